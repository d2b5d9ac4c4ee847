package app.orientation;

/**
 * How the device is held: on one of its edges (the bar level) or lying flat (the bubble level).
 */
public enum Orientation {
    TOP, BOTTOM, LEFT, RIGHT, LANDING
}
