/*
 * Serves as the home screen. It loads two remote images as the backgrounds of the left and right
 * image views, and each of the five menu buttons opens a different screen. Closing the screen with
 * back needs a second press within two seconds.
 */
package com.valnovia.a3ewritten.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valnovia.a3ewritten.R;
import com.valnovia.a3ewritten.basic.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MainActivity extends BaseActivity {

    @Bind(R.id.iv_left)
    ImageView iv_left;
    @Bind(R.id.iv_right)
    ImageView iv_right;

    /**
     * Time in milliseconds of the back press that last showed the exit toast; 0 means no press is
     * pending.
     */
    private long lastBackEventTime;
    /**
     * Window in milliseconds within which the second back press must come.
     */
    private static final int TIME_GAP = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Both image requests share these options, with main_dm as the loading and failure image.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.main_dm)
                .showImageOnFail(R.drawable.main_dm)
                .build();

        // The image is loaded without a target view, and the bitmap is applied by hand in
        // onLoadingComplete. The other callbacks do nothing, so a failed load leaves the
        // background unchanged.
        ImageLoader.getInstance().loadImage("http://app.exam-service.example/upload/urlpng/3EW/urlpng1.png", options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                iv_left.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        ImageLoader.getInstance().loadImage("http://app.exam-service.example/upload/urlpng/3EW/urlpng2.png", options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                iv_right.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    @OnClick(R.id.ib_imitate_exam)
    public void ib_imitate_exam(View v) {
        startActivity(ImitateExamActivity.class);
    }

    @OnClick(R.id.ib_profile)
    public void ib_profile(View v) {
        startActivity(ProfileActivity.class);
    }

    @OnClick(R.id.ib_check_points)
    public void ib_check_points(View v) {
        startActivity(CheckPointsActivity.class);
    }

    @OnClick(R.id.ib_shop)
    public void ib_shop(View v) {
        startActivity(ShopActivity.class);
    }

    @OnClick(R.id.ib_about)
    public void ib_about(View v) {
        startActivity(AboutActivity.class);
    }

    @Override
    public void onBackPressed() {
        try {
            long currentTime = System.currentTimeMillis();
            // Trace with presses at 10000 and 11500 ms: the first stores 10000 and shows the
            // toast. The second comes 1500 ms later, under TIME_GAP, so the field resets and the
            // screen finishes. A second press at 12500 ms would be 2500 ms late and would start a
            // new window instead.
            if (lastBackEventTime == 0) {
                lastBackEventTime = currentTime;
                showShortToast("再按一次退出程序");
            } else if (currentTime > lastBackEventTime && currentTime - lastBackEventTime < TIME_GAP) {
                lastBackEventTime = 0;
                finish();
            } else {
                lastBackEventTime = currentTime;
                showShortToast("再按一次退出程序");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
