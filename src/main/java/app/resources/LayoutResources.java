/*
 * Holds int identifiers for layout assets as public static final fields, following the same
 * pattern as the drawable table. Some values are inline compile-time constants that are copied
 * into callers at compile time; the rest are blank finals set once by the static initializer and
 * read at run time. Every value shares the upper half 0x7f0c, and the lower halves rise in
 * declaration order without repeating.
 */
package app.resources;

public final class LayoutResources {

    // RESOURCE IDENTIFIERS
    // --------------------
    
    public static final int abc_action_bar_title_item;
    public static final int abc_action_bar_up_container = 0x7f0c0001;
    public static final int abc_action_menu_item_layout;
    public static final int abc_action_menu_layout;
    public static final int abc_action_mode_bar = 0x7f0c0004;
    public static final int abc_action_mode_close_item_material;
    public static final int abc_activity_chooser_view = 0x7f0c0006;
    public static final int abc_activity_chooser_view_list_item = 0x7f0c0007;
    public static final int abc_alert_dialog_button_bar_material = 0x7f0c0008;
    public static final int abc_alert_dialog_material = 0x7f0c0009;
    public static final int abc_alert_dialog_title_material = 0x7f0c000a;
    public static final int abc_cascading_menu_item_layout;
    public static final int abc_dialog_title_material;
    public static final int abc_expanded_menu_layout;
    public static final int abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_icon;
    public static final int abc_list_menu_item_layout;
    public static final int abc_list_menu_item_radio;
    public static final int abc_popup_menu_header_item_layout;
    public static final int abc_popup_menu_item_layout;
    public static final int abc_screen_content_include = 0x7f0c0014;
    public static final int abc_screen_simple;
    public static final int abc_screen_simple_overlay_action_mode;
    public static final int abc_screen_toolbar;
    public static final int abc_search_dropdown_item_icons_2line;
    public static final int abc_search_view;
    public static final int abc_select_dialog_material = 0x7f0c001a;
    public static final int abc_tooltip;
    /**
     * After the unbroken run from 0x0000 to 0x001b, the values jump to 0x0020 here and then to
     * 0x0056, so the numbers are sparse and cannot serve as contiguous indexes.
     */
    public static final int custom_dialog = 0x7f0c0020;
    public static final int notification_action = 0x7f0c0056;
    public static final int notification_action_tombstone = 0x7f0c0057;
    public static final int notification_template_custom_big = 0x7f0c005e;
    public static final int notification_template_icon_group = 0x7f0c005f;
    public static final int notification_template_part_chronometer = 0x7f0c0063;
    public static final int notification_template_part_time = 0x7f0c0064;
    public static final int select_dialog_item_material = 0x7f0c0079;
    public static final int select_dialog_multichoice_material = 0x7f0c007a;
    public static final int select_dialog_singlechoice_material = 0x7f0c007b;
    /**
     * Highest value in the table, 0x007c, one past select_dialog_singlechoice_material; the static
     * block fills it in.
     */
    public static final int support_simple_spinner_dropdown_item;
    
    static {
        // Runs once during class initialization. Each line supplies a value left out of the inline
        // sequence above, such as 0x0002 and 0x0003 between 0x0001 and 0x0004.
        abc_action_bar_title_item = 0x7f0c0000;
        abc_action_menu_item_layout = 0x7f0c0002;
        abc_action_menu_layout = 0x7f0c0003;
        abc_action_mode_close_item_material = 0x7f0c0005;
        abc_cascading_menu_item_layout = 0x7f0c000b;
        abc_dialog_title_material = 0x7f0c000c;
        abc_expanded_menu_layout = 0x7f0c000d;
        abc_list_menu_item_checkbox = 0x7f0c000e;
        abc_list_menu_item_icon = 0x7f0c000f;
        abc_list_menu_item_layout = 0x7f0c0010;
        abc_list_menu_item_radio = 0x7f0c0011;
        abc_popup_menu_header_item_layout = 0x7f0c0012;
        abc_popup_menu_item_layout = 0x7f0c0013;
        abc_screen_simple = 0x7f0c0015;
        abc_screen_simple_overlay_action_mode = 0x7f0c0016;
        abc_screen_toolbar = 0x7f0c0017;
        abc_search_dropdown_item_icons_2line = 0x7f0c0018;
        abc_search_view = 0x7f0c0019;
        abc_tooltip = 0x7f0c001b;
        support_simple_spinner_dropdown_item = 0x7f0c007c;
    }
    
}
