package app.consent.settings;

import java.util.Locale;

import net.quataro.bubblelevel.R;

/**
 * The ways a tilt can be shown; pref_angle stores the name of one.
 */
public enum AngleMode {
    ANGLE(R.string.angle_mode_angle) {
        @Override
        public String format(double degrees) {
            return String.format(Locale.US, "%.1f°", degrees);
        }
    },
    PERCENT(R.string.angle_mode_percent) {
        @Override
        public String format(double degrees) {
            return String.format(Locale.US, "%.1f %%", 100 * Math.tan(Math.toRadians(degrees)));
        }
    },
    INCLINATION(R.string.angle_mode_inclination) {
        @Override
        public String format(double degrees) {
            return String.format(Locale.US, "%.0f mm/m", 1000 * Math.tan(Math.toRadians(degrees)));
        }
    };

    private final int label;

    AngleMode(int label) {
        this.label = label;
    }

    /**
     * The string resource that names this mode.
     */
    public int getLabel() {
        return label;
    }

    public abstract String format(double degrees);
}
