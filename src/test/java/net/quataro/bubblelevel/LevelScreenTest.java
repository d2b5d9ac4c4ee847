package net.quataro.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        activity = Robolectric.buildActivity(LevelActivity.class).setup().get();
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
        assertEquals(1d, Math.hypot(bubble.bubbleOffsetX, bubble.bubbleOffsetY), 1e-9);
    }

    @Test
    public void edgeReadingsMoveTheBar() {
        tilt(-0.5f, 9.7f, 1f);
        assertEquals(Orientation.TOP, simulation.orientation);
        assertTrue(simulation.levelDrawable.bubbleRatio < 0);
        tilt(9.7f, 0.5f, 1f);
        assertEquals(Orientation.LEFT, simulation.orientation);
        assertTrue(simulation.levelDrawable.bubbleRatio > 0);
        assertEquals("3.0°", activity.label.getText().toString());
    }

    @Test
    public void aTouchMakesTheReadingTheZeroOfItsOrientation() {
        tilt(-1f, 1f, 9.7f);
        activity.levelView.onTouch(activity.levelView, null);
        BubbleDrawable bubble = simulation.bubbleDrawable;
        assertEquals(bubble.bubbleOffsetX, bubble.crossX, 0);
        assertEquals(bubble.bubbleOffsetY, bubble.crossY, 0);

        tilt(-0.5f, 9.7f, 1f);
        activity.levelView.onTouch(activity.levelView, null);
        LevelBarDrawable bar = simulation.levelDrawable;
        double zero = bar.bubbleRatio;
        tilt(0f, -9.7f, 1f);
        assertEquals(0d, bar.markerRatio, 0);
        tilt(0f, 9.7f, 1f);
        assertEquals(zero, bar.markerRatio, 0);
    }

    @Test
    public void lockedReadingsAreIgnored() {
        tilt(-1f, 1f, 9.7f);
        double x = simulation.bubbleDrawable.bubbleOffsetX;
        shadowOf(activity).clickMenuItem(R.id.lock);
        tilt(1f, 1f, 9.7f);
        assertEquals(x, simulation.bubbleDrawable.bubbleOffsetX, 0);
    }

    @Test
    public void losingFocusPausesDrawing() {
        assertTrue(simulation.handler.hasCallbacks(simulation));
        activity.levelView.onWindowFocusChanged(false);
        assertTrue(simulation.paused);
        assertFalse(simulation.handler.hasCallbacks(simulation));
        activity.levelView.onWindowFocusChanged(true);
        assertTrue(simulation.handler.hasCallbacks(simulation));
    }
}
