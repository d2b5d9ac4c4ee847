/*
 * Robolectric tests of the level screen. Accelerometer readings sent through the shadow sensor
 * manager drive the simulation, which picks an orientation, places the bubble, draws to a canvas
 * and writes the angle label. start adds an accelerometer before building the activity, then
 * creates and sizes the surface by hand before reading the simulation. tilt delivers one reading
 * and advances the main looper 40 ms so a frame runs. The drawing tests use native graphics so
 * that pixels can be read back from a bitmap.
 */
package net.quataro.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import app.consent.simulation.Simulation;
import app.level.drawable.BubbleDrawable;
import app.level.drawable.LevelBarDrawable;
import app.orientation.Orientation;

@RunWith(RobolectricTestRunner.class)
public class LevelScreenTest {
    LevelActivity activity;
    Simulation simulation;

    static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Sends a reading through the sensor manager to the registered level screen.
     */
    static void tilt(float x, float y, float z) {
        Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, y, z}).build());
        // One frame later the simulation has drawn the reading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
    }

    @Before
    public void start() {
        // Added before the activity is built, so that getDefaultSensor in tilt finds an
        // accelerometer.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        activity = Robolectric.buildActivity(LevelActivity.class).setup().get();
        // Robolectric makes no real surface, so the callbacks are called by hand, sizing the
        // surface 480 by 800.
        activity.levelView.surfaceCreated(activity.levelView.getHolder());
        activity.levelView.surfaceChanged(activity.levelView.getHolder(), 0, 480, 800);
        simulation = activity.levelView.simulation;
    }

    @Test
    public void flatReadingsMoveTheBubbleToTheHigherSide() {
        tilt(-1f, 1f, 9.7f);
        BubbleDrawable bubble = simulation.bubbleDrawable;
        assertEquals(Orientation.LANDING, simulation.orientation);
        assertTrue(bubble.bubbleOffsetX < 0 && bubble.bubbleOffsetY < 0);
        // Far past the range, the bubble stops at the ring.
        tilt(5f, 5f, 5f);
        // A hypotenuse of exactly 1 shows that the offsets are scaled so that the ring's radius is
        // 1.
        assertEquals(1d, Math.hypot(bubble.bubbleOffsetX, bubble.bubbleOffsetY), 1e-9);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void edgeReadingsDrawTheBubbleAgainstTheUpperWallAtTheHigherEnd() {
        // On each edge, one side held higher: the device's top or right, as its reading says.
        Object[][] edges = {{Orientation.TOP, -1.5f, 9.7f}, {Orientation.BOTTOM, 1.5f, -9.7f},
                {Orientation.LEFT, 9.7f, 1.5f}, {Orientation.RIGHT, -9.7f, 1.5f}};
        // Each row gives the expected orientation, then x and y; z is kept small so that the
        // device stands on an edge.
        for (Object[] edge : edges) {
            float x = (float) edge[1];
            float y = (float) edge[2];
            tilt(x, y, 0.3f);
            assertEquals(edge[0], simulation.orientation);
            Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            simulation.draw(new Canvas(screen));
            // On the screen, up as the holder sees it is the reading's larger axis, and the higher
            // end lies along the smaller one (the device's y axis points up the screen).
            boolean upright = Math.abs(y) > Math.abs(x);
            // For TOP, x -1.5 and y 9.7: upright, so up is (0, -1) in pixels and the higher end
            // lies toward negative x. For LEFT, x 9.7 and y 1.5: up is (1, 0) and the higher end
            // lies toward negative y.
            int upX = upright ? 0 : (int) Math.signum(x);
            int upY = upright ? (int) -Math.signum(y) : 0;
            LevelBarDrawable bar = simulation.levelDrawable;
            // The distance the bubble's centre may move from the tube's middle: half the width
            // left beside the bubble, less the border, scaled by the current ratio.
            double travel = Math.abs(bar.bubbleRatio) * ((bar.levelWidth - bar.levelSize) / 2 - bar.borderWidth);
            int alongX = upright ? (int) (Math.signum(x) * travel) : 0;
            int alongY = upright ? 0 : (int) (-Math.signum(y) * travel);
            // A quarter of the bubble size from the tube's axis, on the upper side, falls within
            // the bubble.
            int quarter = (int) (bar.levelSize / 4);
            int bubble = screen.getPixel(240 + alongX + upX * quarter, 400 + alongY + upY * quarter);
            assertEquals(edge[0].toString(), simulation.backgroundColor, bubble);
            // Below it, across the tube's axis, only liquid.
            assertNotEquals(simulation.backgroundColor, screen.getPixel(240 + alongX - upX * quarter, 400 + alongY - upY * quarter));
        }
        // An edge reading with a small y part; the label is signed, with one decimal and a degree
        // sign.
        tilt(9.7f, 0.5f, 1f);
        assertEquals("-3.0°", activity.label.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTouchMakesTheReadingTheZeroOfItsOrientation() {
        tilt(-1f, 1f, 9.7f);
        // A null event is enough for onTouch to set the zero; lying flat, the cross moves to where
        // the bubble is.
        activity.levelView.onTouch(activity.levelView, null);
        BubbleDrawable bubble = simulation.bubbleDrawable;
        assertEquals(bubble.bubbleOffsetX, bubble.crossX, 0);
        assertEquals(bubble.bubbleOffsetY, bubble.crossY, 0);

        tilt(-0.5f, 9.7f, 1f);
        activity.levelView.onTouch(activity.levelView, null);
        LevelBarDrawable bar = simulation.levelDrawable;
        double zero = bar.bubbleRatio;
        // On the opposite edge the marker sits at 0, and back on the first edge it returns to the
        // stored value, so each orientation keeps its own zero.
        tilt(0f, -9.7f, 1f);
        assertEquals(0d, bar.markerRatio, 0);
        tilt(0f, 9.7f, 1f);
        assertEquals(zero, bar.markerRatio, 0);

        // Zeroed at the end of the travel on a short, wide surface, whose height caps the tube:
        // the marker stands under the bubble's center, inside the tube.
        tilt(5f, 9.7f, 1f);
        activity.levelView.onTouch(activity.levelView, null);
        activity.levelView.surfaceChanged(activity.levelView.getHolder(), 0, 480, 60);
        Bitmap screen = Bitmap.createBitmap(480, 60, Bitmap.Config.ARGB_8888);
        simulation.draw(new Canvas(screen));
        double travel = (bar.levelWidth - bar.levelSize) / 2 - bar.borderWidth;
        // Black at 240 plus the full travel, on row 45 of 60 and below the centre row 30, is taken
        // as the marker inside the tube.
        assertEquals(Color.BLACK, screen.getPixel((int) (240 + travel), 45));
    }

    @Test
    public void lockedReadingsAreIgnoredUntilTheSurfaceIsMadeAgain() {
        tilt(-1f, 1f, 9.7f);
        double x = simulation.bubbleDrawable.bubbleOffsetX;
        String label = activity.label.getText().toString();
        // The lock item is in the appcompat toolbar's menu, found by the action bar id.
        Menu menu = ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        menu.performIdentifierAction(R.id.lock, 0);
        assertTrue(menu.findItem(R.id.lock).isChecked());
        tilt(1f, 1f, 9.7f);
        assertEquals(x, simulation.bubbleDrawable.bubbleOffsetX, 0);
        // Stood on an edge while locked: the orientation and the label stay.
        tilt(0f, 9.7f, 1f);
        assertEquals(Orientation.LANDING, simulation.orientation);
        assertEquals(label, activity.label.getText().toString());

        // Back from another screen: a new, unlocked simulation, and the item follows it.
        activity.levelView.surfaceDestroyed(activity.levelView.getHolder());
        activity.levelView.surfaceCreated(activity.levelView.getHolder());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.findItem(R.id.lock).isChecked());
        tilt(1f, 1f, 9.7f);
        // Read through levelView because the test's simulation field still holds the replaced
        // simulation.
        assertTrue(activity.levelView.simulation.bubbleDrawable.bubbleOffsetX > 0);
    }

    @Test
    public void losingFocusPausesDrawing() {
        // The simulation is a Runnable posted to its handler; while the window has focus, a frame
        // is pending.
        assertTrue(simulation.handler.hasCallbacks(simulation));
        activity.levelView.onWindowFocusChanged(false);
        assertTrue(simulation.paused);
        // Losing focus removes the pending frame as well as setting paused; regaining focus posts
        // it again.
        assertFalse(simulation.handler.hasCallbacks(simulation));
        activity.levelView.onWindowFocusChanged(true);
        assertTrue(simulation.handler.hasCallbacks(simulation));
    }
}
