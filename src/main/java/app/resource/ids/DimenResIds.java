/*
 * Gathers the dimension resource ids for borders, padding, thickness and spacing as static int
 * fields, each read from the matching R.dimen entry when this class is first loaded.
 */
package app.resource.ids;

import net.quataro.bubblelevel.R;

public final class DimenResIds {
    public static final int angle_thickness = R.dimen.angle_thickness;
    public static final int bubble_padding = R.dimen.bubble_padding;
    public static final int level1d_border_width = R.dimen.level1d_border_width;
    public static final int level2d_border_width = R.dimen.level2d_border_width;
    public static final int marker_spacing = R.dimen.marker_spacing;
    public static final int marker_thickness = R.dimen.marker_thickness;
}
