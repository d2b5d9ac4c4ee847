package net.quataro.bubblelevel;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.orientation.Orientation;
import net.quataro.bubblelevel.view.LevelView;

/**
 * The launcher: shows the level and hands it each accelerometer reading.
 */
public class LevelActivity extends AppCompatActivity implements SensorEventListener {
    /**
     * The level screen now shown; the drawables and the simulation read their resources through it.
     */
    public static LevelActivity current;
    public LevelView levelView;
    public SensorManager sensorManager;
    public Orientation orientation = Orientation.LANDING;

    public static int resolveThemeColor(Context context, int colorResId) {
        return context.getResources().getColor(colorResId, context.getTheme());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        setContentView(R.layout.level);
        levelView = findViewById(R.id.level);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = this;
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    public Orientation getOrientation() {
        return orientation;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Gravity along the screen's normal means the device lies flat; else the edge it stands on
        // is the one along which gravity pulls most.
        Orientation o;
        if (Math.abs(z) >= Math.max(Math.abs(x), Math.abs(y))) {
            o = Orientation.LANDING;
        } else if (Math.abs(y) >= Math.abs(x)) {
            o = y > 0 ? Orientation.TOP : Orientation.BOTTOM;
        } else {
            o = x > 0 ? Orientation.LEFT : Orientation.RIGHT;
        }
        if (o != orientation) {
            orientation = o;
            levelView.refreshFromActivity();
        }
        levelView.setOrientation(x, y, z);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
