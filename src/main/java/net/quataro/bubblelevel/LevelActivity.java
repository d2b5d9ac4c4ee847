/*
 * The bubble level's screen. While resumed it listens to the accelerometer, works out which edge
 * of the device faces down, and passes each reading to LevelView, whose simulation gives the angle
 * shown in the label. The orientation is kept here and exposed through getOrientation, and the
 * static current field points at the activity created or resumed most recently. The options menu
 * opens LevelSettings and toggles the simulation's lock, which freezes the orientation, tilt and
 * label updates.
 */
package net.quataro.bubblelevel;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.consent.settings.AngleMode;
import app.orientation.Orientation;
import app.resource.ids.BoolResIds;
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
    public TextView label;
    public AngleMode angleMode = AngleMode.ANGLE;
    public boolean showLabel;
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
        label = findViewById(R.id.label);
        // Read once at creation; when false the label's text is never updated.
        showLabel = getResources().getBoolean(BoolResIds.show_label);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again so an instance that comes back to the front becomes current once more.
        current = this;
        // Read on each resume so a change made in LevelSettings takes effect on return. No stored
        // value gives ANGLE, and a stored string that is not an AngleMode name makes valueOf
        // throw.
        angleMode = AngleMode.valueOf(PreferenceManager.getDefaultSharedPreferences(this)
                .getString("pref_angle", AngleMode.ANGLE.name()));
        // Paired with unregisterListener in onPause, so no readings arrive while the screen is
        // hidden.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.level, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // A surface made again brings a new, unlocked simulation; the item follows it.
        menu.findItem(R.id.lock).setChecked(levelView.simulation != null && levelView.simulation.locked);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, LevelSettings.class));
            return true;
        }
        // With no simulation yet, the lock item falls through to the default handling.
        if (item.getItemId() == R.id.lock && levelView.simulation != null) {
            // A checkable menu item is not toggled by the system, so it is flipped here and the
            // lock follows it.
            item.setChecked(!item.isChecked());
            levelView.simulation.locked = item.isChecked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public Orientation getOrientation() {
        return orientation;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // While locked, the display keeps its last orientation and label.
        if (levelView.simulation != null && levelView.simulation.locked) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Gravity along the screen's normal means the device lies flat; else the edge it stands on
        // is the one along which gravity pulls most.
        Orientation o;
        // Example: (x, y, z) = (0.5, 9.6, 1.2) gives |z| below |y| and |y| at least |x|, with y
        // positive, so TOP. Ties go to LANDING first and then to the y axis.
        if (Math.abs(z) >= Math.max(Math.abs(x), Math.abs(y))) {
            o = Orientation.LANDING;
        } else if (Math.abs(y) >= Math.abs(x)) {
            o = y > 0 ? Orientation.TOP : Orientation.BOTTOM;
        } else {
            o = x > 0 ? Orientation.LEFT : Orientation.RIGHT;
        }
        // The view is refreshed only when the orientation changes, not on every reading.
        if (o != orientation) {
            orientation = o;
            levelView.refreshFromActivity();
        }
        // Every unlocked reading passes the raw tilt on.
        levelView.setTilt(x, y, z);
        // Shows nothing until a simulation exists.
        if (levelView.simulation != null && showLabel) {
            label.setText(angleMode.format(levelView.simulation.angle()));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
