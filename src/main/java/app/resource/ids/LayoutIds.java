/*
 * Maps layout names to fixed integer constants. As compile-time constants they are inlined into
 * every reading class, so callers must be rebuilt after any value change. Values rise in
 * alphabetical declaration order and are unique within the class.
 */
package app.resource.ids;

/**
 * Holds only static constants and keeps no state, so no instance is needed to read them.
 */
public final class LayoutIds {

    /**
     * Starts a 28-field unbroken run in which each line adds one, from 2131427328 here to
     * abc_tooltip at 2131427355.
     */
    public static final int abc_action_bar_title_item = 2131427328;
    public static final int abc_action_bar_up_container = 2131427329;
    public static final int abc_action_menu_item_layout = 2131427330;
    public static final int abc_action_menu_layout = 2131427331;
    public static final int abc_action_mode_bar = 2131427332;
    public static final int abc_action_mode_close_item_material = 2131427333;
    public static final int abc_activity_chooser_view = 2131427334;
    public static final int abc_activity_chooser_view_list_item = 2131427335;
    public static final int abc_alert_dialog_button_bar_material = 2131427336;
    public static final int abc_alert_dialog_material = 2131427337;
    public static final int abc_alert_dialog_title_material = 2131427338;
    public static final int abc_cascading_menu_item_layout = 2131427339;
    public static final int abc_dialog_title_material = 2131427340;
    public static final int abc_expanded_menu_layout = 2131427341;
    public static final int abc_list_menu_item_checkbox = 2131427342;
    public static final int abc_list_menu_item_icon = 2131427343;
    public static final int abc_list_menu_item_layout = 2131427344;
    public static final int abc_list_menu_item_radio = 2131427345;
    public static final int abc_popup_menu_header_item_layout = 2131427346;
    public static final int abc_popup_menu_item_layout = 2131427347;
    public static final int abc_screen_content_include = 2131427348;
    public static final int abc_screen_simple = 2131427349;
    public static final int abc_screen_simple_overlay_action_mode = 2131427350;
    public static final int abc_screen_toolbar = 2131427351;
    public static final int abc_search_dropdown_item_icons_2line = 2131427352;
    public static final int abc_search_view = 2131427353;
    public static final int abc_select_dialog_material = 2131427354;
    public static final int abc_tooltip = 2131427355;
    /**
     * Stands alone at 2131427359, four above the previous field, so 2131427356 to 2131427358
     * belong to no field in this class.
     */
    public static final int custom_dialog = 2131427359;
    /**
     * After a jump of 45, the last run of ten consecutive values starts here and ends at
     * 2131427413 on the final field, the largest layout value.
     */
    public static final int notification_action = 2131427404;
    public static final int notification_action_tombstone = 2131427405;
    public static final int notification_template_custom_big = 2131427406;
    public static final int notification_template_icon_group = 2131427407;
    public static final int notification_template_part_chronometer = 2131427408;
    public static final int notification_template_part_time = 2131427409;
    public static final int select_dialog_item_material = 2131427410;
    public static final int select_dialog_multichoice_material = 2131427411;
    public static final int select_dialog_singlechoice_material = 2131427412;
    public static final int support_simple_spinner_dropdown_item = 2131427413;
}
