/*
 * Starts the ExamServer, opens the app's first screen and renders its decor view into
 * target/launch.png. It then prints every visible non-empty text on that screen. If the launcher
 * activity is already finishing, the activity that TestSupport.follow returns for it is drawn
 * instead. The server is stopped whatever happens.
 */
package com.velranex.etesttool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import examserver.ExamServer;

/**
 * The start: runs the app from its manifest's launcher under Robolectric against the stand-in
 * server, writes the first screen to target/launch.png and prints its texts.
 * Run with: mvn -B -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        ExamServer server = TestSupport.startServer();
        try {
            Activity launcher = TestSupport.launch();
            // A launcher that is finishing has handed off to another activity, so drawing it would
            // capture a screen that is going away.
            Activity screen = launcher.isFinishing() ? TestSupport.follow(launcher) : launcher;
            View root = screen.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode lets draw
            // produce real pixels. A width or height of zero would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/launch.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // The quality argument of 100 has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName() + ", picture: " + png.getPath());
            printTexts(root);
        } finally {
            // Stopping the server in finally means a failed launch or file write doesn't leave it
            // running for later tests.
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // Returning here also skips the hidden view's whole subtree, because the recursion below
        // is never reached.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass with text counts, buttons included. Empty texts are skipped so
        // blank lines aren't printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
