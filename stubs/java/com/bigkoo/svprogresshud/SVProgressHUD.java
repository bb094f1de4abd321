/*
 * One Dialog is built on the first show and reused after that. Each show call first cancels any
 * pending auto-dismiss, then sets the spinner's visibility and the status text, so a plain show
 * that follows a success message stops that message from closing itself. dismiss also cancels the
 * pending timer.
 */
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the SVProgressHUD library (not served by any registry): a small non-cancelable
 * Dialog with a spinner and a status line; success/error show only the status and dismiss
 * themselves after a second. show calls on a finishing Activity are ignored.
 */
public class SVProgressHUD {
    private static final long AUTO_DISMISS_MS = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView statusView;

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    public void show() {
        display(true, null, false);
    }

    public void showWithStatus(String status) {
        display(true, status, false);
    }

    public void showSuccessWithStatus(String status) {
        display(false, status, true);
    }

    /**
     * In this stub an error looks exactly like a success, with no icon, unlike the library, which
     * shows distinct success and error images.
     */
    public void showErrorWithStatus(String status) {
        display(false, status, true);
    }

    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException ignored) {
            // window already gone with its activity
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private boolean finishing() {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    private void display(boolean spinning, String status, boolean autoDismiss) {
        handler.removeCallbacks(dismissTask);
        if (finishing()) {
            return;
        }
        if (dialog == null) {
            build();
        }
        progressBar.setVisibility(spinning ? View.VISIBLE : View.GONE);
        statusView.setText(status);
        statusView.setVisibility(status != null ? View.VISIBLE : View.GONE);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        if (autoDismiss) {
            handler.postDelayed(dismissTask, AUTO_DISMISS_MS);
        }
    }

    private void build() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        statusView = new TextView(context);
        statusView.setGravity(Gravity.CENTER);
        statusView.setPadding(0, pad / 2, 0, 0);
        layout.addView(progressBar);
        layout.addView(statusView);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }
}
