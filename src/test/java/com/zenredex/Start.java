/*
 * Launches the manifest's launcher activity under Robolectric with native graphics and draws its
 * window into a 480x800 bitmap. It saves that bitmap as target/screen.png and prints the texts on
 * the screen and on any dialog that is showing. StandInServer is started on its DEFAULT_PORT
 * before the activity is built, and the main looper is idled so that posted work runs before
 * drawing.
 */
package com.zenredex;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import stubserver.StandInServer;

/**
 * The program's start (not part of the test run): starts the stand-in server, launches the
 * manifest's launcher activity as Android does, saves the screen as target/screen.png and prints
 * the texts on it. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        StandInServer.start(StandInServer.DEFAULT_PORT);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.loltw");
        // The class comes from the launch intent's component, so whichever activity the manifest
        // marks as launcher is built.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " " + AppTestBase.texts(screen));
        // A showing dialog is drawn onto the same canvas after the screen, so the saved image
        // shows it on top of the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.getWindow().getDecorView().draw(canvas);
            System.out.println("Dialog: " + AppTestBase.texts(dialog.getWindow().getDecorView()));
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }
}
