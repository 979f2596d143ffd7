/*
 * Holds integer identifiers for drawable resources, one static final int field per name, which
 * other code reads to refer to a drawable by number. Most fields get their value where they are
 * declared. Seven are blank finals that the static initializer at the end assigns. Every value is
 * unique and the values ascend in declaration order, with gaps between some neighbours. There are
 * no methods and no other state, so reading one of the seven blank finals is what triggers class
 * initialization and fills them in.
 */
package app.res.drawable;

/**
 * Being final, the class cannot be extended; code reads each field statically, as in
 * DrawableIds.abc_ic_clear_material, without an instance.
 */
public final class DrawableIds {
  /**
   * A field initialized in its declaration is a compile-time constant, so the compiler copies its
   * value into every class that reads it; after changing a value, those readers must be recompiled
   * or they keep the old number.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08005c;

  public static final int abc_action_bar_item_background_material = 0x7f08005d;

  public static final int abc_btn_borderless_material = 0x7f08005e;

  public static final int abc_btn_check_material = 0x7f08005f;

  public static final int abc_btn_check_material_anim = 0x7f080060;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080061;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080062;

  public static final int abc_btn_colored_material = 0x7f080063;

  public static final int abc_btn_default_mtrl_shape = 0x7f080064;

  public static final int abc_btn_radio_material = 0x7f080065;

  public static final int abc_btn_radio_material_anim = 0x7f080066;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080067;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080068;

  /**
   * This field and the next get consecutive values, 0x7f080069 and 0x7f08006a, so a value follows
   * the field's position in the list rather than the digits in its name.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080069;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08006a;

  public static final int abc_cab_background_internal_bg = 0x7f08006b;

  public static final int abc_cab_background_top_material = 0x7f08006c;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f08006d;

  public static final int abc_control_background_material = 0x7f08006e;

  public static final int abc_dialog_material_background = 0x7f08006f;

  public static final int abc_edit_text_material = 0x7f080070;

  public static final int abc_ic_ab_back_material = 0x7f080071;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080072;

  public static final int abc_ic_clear_material = 0x7f080073;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080074;

  public static final int abc_ic_go_search_api_material = 0x7f080075;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080076;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080077;

  public static final int abc_ic_menu_overflow_material = 0x7f080078;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080079;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08007a;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08007b;

  public static final int abc_ic_search_api_material = 0x7f08007c;

  public static final int abc_ic_voice_search_api_material = 0x7f08007d;

  public static final int abc_item_background_holo_dark = 0x7f08007e;

  public static final int abc_item_background_holo_light = 0x7f08007f;

  public static final int abc_list_divider_material = 0x7f080080;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080081;

  public static final int abc_list_focused_holo = 0x7f080082;

  public static final int abc_list_longpressed_holo = 0x7f080083;

  public static final int abc_list_pressed_holo_dark = 0x7f080084;

  public static final int abc_list_pressed_holo_light = 0x7f080085;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080086;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080087;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080088;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080089;

  public static final int abc_list_selector_holo_dark = 0x7f08008a;

  public static final int abc_list_selector_holo_light = 0x7f08008b;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08008c;

  public static final int abc_popup_background_mtrl_mult = 0x7f08008d;

  public static final int abc_ratingbar_indicator_material = 0x7f08008e;

  public static final int abc_ratingbar_material = 0x7f08008f;

  public static final int abc_ratingbar_small_material = 0x7f080090;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080091;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080092;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080093;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080094;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080095;

  public static final int abc_seekbar_thumb_material = 0x7f080096;

  public static final int abc_seekbar_tick_mark_material = 0x7f080097;

  public static final int abc_seekbar_track_material = 0x7f080098;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080099;

  public static final int abc_spinner_textfield_background_material = 0x7f08009a;

  /**
   * Numbering jumps from 0x7f08009a to 0x7f08009d, so no field here holds 0x7f08009b or
   * 0x7f08009c; a field added in such a gap must still not reuse any value already in the class.
   */
  public static final int abc_switch_thumb_material = 0x7f08009d;

  public static final int abc_switch_track_mtrl_alpha = 0x7f08009e;

  public static final int abc_tab_indicator_material = 0x7f08009f;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f0800a0;

  public static final int abc_text_cursor_material = 0x7f0800a1;

  /**
   * Another jump, from 0x7f0800a1 to 0x7f0800a5, skips three values.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f0800a5;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f0800a6;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0800a7;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0800a8;

  public static final int abc_textfield_search_material = 0x7f0800a9;

  public static final int abc_vector_test = 0x7f0800aa;

  /**
   * The sequence jumps from 0x7f0800aa to 0x7f0800b9, so the order stays ascending but not
   * contiguous.
   */
  public static final int avd_hide_password = 0x7f0800b9;

  public static final int avd_show_password = 0x7f0800ba;

  public static final int btn_checkbox_checked_mtrl = 0x7f0800c7;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800c8;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f0800c9;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800ca;

  public static final int btn_radio_off_mtrl = 0x7f0800cb;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800cc;

  public static final int btn_radio_on_mtrl = 0x7f0800cd;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800ce;

  /**
   * The widest jump in the class, from 0x7f0800ce to 0x7f08015e.
   */
  public static final int design_fab_background = 0x7f08015e;

  public static final int design_ic_visibility = 0x7f08015f;

  public static final int design_ic_visibility_off = 0x7f080160;

  /**
   * A blank final with no value here, so the static initializer must assign it exactly once or the
   * class does not compile. Because it is not a compile-time constant, readers fetch it at run
   * time, and it cannot serve as a switch case label or an annotation argument.
   */
  public static final int design_password_eye;

  public static final int design_snackbar_background = 0x7f080162;

  public static final int ic_clock_black_24dp = 0x7f0801bf;

  public static final int ic_keyboard_black_24dp = 0x7f0801d1;

  public static final int ic_mtrl_checked_circle = 0x7f0801d8;

  public static final int ic_mtrl_chip_checked_black = 0x7f0801d9;

  public static final int ic_mtrl_chip_checked_circle = 0x7f0801da;

  public static final int ic_mtrl_chip_close_circle = 0x7f0801db;

  public static final int material_cursor_drawable = 0x7f0801f8;

  /**
   * Blank final, set to 0x7f0801f9 in the static initializer, which places it between its
   * neighbours 0x7f0801f8 and 0x7f0801fa.
   */
  public static final int material_ic_calendar_black_24dp;

  public static final int material_ic_clear_black_24dp = 0x7f0801fa;

  /**
   * Blank final, set to 0x7f0801fb, between 0x7f0801fa and 0x7f0801fc.
   */
  public static final int material_ic_edit_black_24dp;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0801fc;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0801fd;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0801fe;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0801ff;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080200;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080201;

  public static final int mtrl_dialog_background = 0x7f08022b;

  /**
   * Blank final, set to 0x7f08022c, one above mtrl_dialog_background.
   */
  public static final int mtrl_dropdown_arrow;

  /**
   * Blank final, set to 0x7f08022d, one below mtrl_ic_arrow_drop_up.
   */
  public static final int mtrl_ic_arrow_drop_down;

  public static final int mtrl_ic_arrow_drop_up = 0x7f08022e;

  /**
   * Blank final, set to 0x7f08022f, between 0x7f08022e and 0x7f080230.
   */
  public static final int mtrl_ic_cancel;

  public static final int mtrl_ic_error = 0x7f080230;

  public static final int mtrl_navigation_bar_item_background = 0x7f080231;

  public static final int mtrl_popupmenu_background = 0x7f080232;

  public static final int mtrl_popupmenu_background_dark = 0x7f080233;

  public static final int mtrl_tabs_default_indicator = 0x7f080234;

  /**
   * Blank final, set to 0x7f080238, inside the gap between 0x7f080234 and 0x7f08023d.
   */
  public static final int navigation_empty_icon;

  public static final int notification_action_background = 0x7f08023d;

  public static final int notification_bg = 0x7f08023e;

  public static final int notification_bg_low = 0x7f08023f;

  public static final int notification_bg_low_normal = 0x7f080240;

  public static final int notification_bg_low_pressed = 0x7f080241;

  public static final int notification_bg_normal = 0x7f080242;

  public static final int notification_bg_normal_pressed = 0x7f080243;

  public static final int notification_icon_background = 0x7f080244;

  public static final int notification_template_icon_bg = 0x7f080245;

  public static final int notification_template_icon_low_bg = 0x7f080246;

  public static final int notification_tile_bg = 0x7f080247;

  public static final int notify_panel_notification_icon_bg = 0x7f080248;

  /**
   * Numbering jumps from 0x7f080248 to 0x7f080274.
   */
  public static final int test_custom_background = 0x7f080274;

  /**
   * Another jump, from 0x7f080274 to 0x7f08027e; the last two fields then take consecutive values.
   */
  public static final int tooltip_frame_dark = 0x7f08027e;

  public static final int tooltip_frame_light = 0x7f08027f;

  static {
    // The static initializer runs once, when the class is initialized, and assigns the seven blank
    // finals before any outside read can see them. Each must be assigned exactly once here, and
    // none may be read by simple name before its assignment.
    design_password_eye = 0x7f080161;
    material_ic_calendar_black_24dp = 0x7f0801f9;
    material_ic_edit_black_24dp = 0x7f0801fb;
    mtrl_dropdown_arrow = 0x7f08022c;
    mtrl_ic_arrow_drop_down = 0x7f08022d;
    mtrl_ic_cancel = 0x7f08022f;
    // This last assignment fits between the values of the fields declared around
    // navigation_empty_icon, so the ascending order holds for the late-assigned fields too.
    navigation_empty_icon = 0x7f080238;
  }
}
