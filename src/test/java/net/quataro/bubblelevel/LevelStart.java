/*
 * Starts the app from the package manager's launch intent and casts the result, so the test fails
 * unless the launcher activity is a LevelActivity. It adds an accelerometer and gives the view a
 * 480x800 surface. It then applies a tilt and draws the simulation into an offscreen bitmap of the
 * same size, saved as a PNG. Finally it compares two pixels mirrored about the centre.
 */
package net.quataro.bubblelevel;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;

import app.consent.simulation.Simulation;

/**
 * Starts the app as Android would, from the manifest's launcher activity, feeds it a reading of a
 * slightly tilted flat device, and writes the level screen to target/level-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelStart {
    @Test
    public void startsTheLauncherAndDrawsTheLevel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(LevelScreenTest.sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        // The cast throws ClassCastException if the manifest's launcher activity is not a
        // LevelActivity.
        LevelActivity activity = (LevelActivity) Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch)
                .setup().get();
        // The surface callbacks are called by hand, at the size of the bitmap below, so the centre
        // (240, 400) is the same in both.
        activity.levelView.surfaceCreated(activity.levelView.getHolder());
        activity.levelView.surfaceChanged(activity.levelView.getHolder(), 0, 480, 800);
        LevelScreenTest.tilt(1.2f, -0.8f, 9.7f);

        Simulation simulation = activity.levelView.simulation;
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        simulation.draw(new Canvas(screen));
        // The file path is relative to the working directory, so the folder must exist before the
        // stream opens.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/level-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The bubble sits where the tilt sends it; the mirror point shows only liquid.
        int dx = (int) (simulation.bubbleDrawable.bubbleOffsetX * 200);
        // Example: offsets 0.1 and -0.05 give dx 20 and dy -10, so pixels (220, 410) and (260,
        // 390) are compared. If both offsets are under 0.005, the cast truncates them to 0, both
        // points are the centre, and the assertion fails.
        int dy = (int) (simulation.bubbleDrawable.bubbleOffsetY * 200);
        assertNotEquals(screen.getPixel(240 - dx, 400 - dy), screen.getPixel(240 + dx, 400 + dy));
    }
}
