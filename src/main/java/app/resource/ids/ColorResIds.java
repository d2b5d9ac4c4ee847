/*
 * Re-exposes the app's color resource ids as plain static int fields, each taken from the matching
 * R.color entry, so that drawing code can reach them through one class and package.
 */
package app.resource.ids;

import net.quataro.bubblelevel.R;

public final class ColorResIds {
    public static final int background = R.color.background;
    public static final int bubble_border = R.color.bubble_border;
    public static final int bubble_reflect = R.color.bubble_reflect;
    public static final int level_border = R.color.level_border;
    public static final int level_border_reflect = R.color.level_border_reflect;
    public static final int level_liquid = R.color.level_liquid;
    public static final int level_liquid_reflect = R.color.level_liquid_reflect;
    public static final int marker_stroke = R.color.marker_stroke;
}
