package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the AlertView library (not served by any registry): an AlertDialog listing the
 * destructive then the other entries as items (position counted over both), plus an optional
 * cancel button reporting position -1. Every click dismisses the dialog.
 */
public class AlertView {
    public enum Style {
        ActionSheet, Alert
    }

    public static final int CANCELPOSITION = -1;

    private final AlertDialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
            Context context, Style style, final OnItemClickListener onItemClickListener) {
        List<String> items = new ArrayList<String>();
        if (destructive != null) {
            items.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            items.addAll(Arrays.asList(others));
        }
        // The style is ignored here; the AlertView library lays out ActionSheet and Alert
        // differently.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // An AlertDialog shows either a message or a list, so with items the message joins the title.
        if (items.isEmpty()) {
            builder.setTitle(title).setMessage(msg);
        } else if (msg != null) {
            builder.setTitle(title != null ? title + "\n" + msg : msg);
        } else {
            builder.setTitle(title);
        }
        if (!items.isEmpty()) {
            builder.setItems(items.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    d.dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(AlertView.this, which);
                    }
                }
            });
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    d.dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(AlertView.this, CANCELPOSITION);
                    }
                }
            });
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
