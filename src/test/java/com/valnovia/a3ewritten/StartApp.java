/*
 * Boots the app as the launcher would: it resolves the launcher activity from the package
 * manager's launch intent and runs it through setup against a local ExamServer. It then renders
 * the activity's decor view into a PNG file. The server is stopped in finally, so a failure while
 * starting or drawing still frees it.
 */
package com.valnovia.a3ewritten;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import examserver.ExamServer;

/**
 * Starts the app the way its host does (the manifest's Application, then its launcher activity)
 * against the servers' stand-in, and writes a screenshot to target/screenshot.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ExamServer server = ExamServer.start(new File("stubs/server/data"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The class name comes from the launch intent; asSubclass throws ClassCastException if
            // that class is not an Activity.
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            View root = activity.getWindow().getDecorView();
            // Uses the laid-out size after setup(); a width or height of 0 makes createBitmap
            // throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and its folder must already exist or
            // the stream cannot be opened.
            File out = new File("target/screenshot.png");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println(app.getClass().getSimpleName() + " started " + launcher.getSimpleName()
                    + "; screenshot: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
