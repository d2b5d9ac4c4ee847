/*
 * Resource ID constants. has_rate_dialog, has_star_rating and show_label are assigned in the
 * static block, so unlike the inline ones they are not constant expressions and cannot be switch
 * case labels.
 */
package app.resource.ids;

public final class BoolResIds {
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    public static final int config_materialPreferenceIconSpaceReserved = 2131034115;
    public static final int has_rate_dialog;
    public static final int has_star_rating;
    public static final int mtrl_btn_textappearance_all_caps = 2131034121;
    public static final int show_label;

    static {
        has_rate_dialog = 2131034119;
        has_star_rating = 2131034120;
        show_label = 2131034124;
    }
}
