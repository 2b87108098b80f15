/*
 * Names each layout resource with an integer ID, which is passed to setContentView or a
 * LayoutInflater to build a screen, dialog, fragment view or list item. Each field is a
 * compile-time constant. The activity_, dialog_, fragment_ and item_ prefixes only sort related
 * layouts together; they mean nothing to the platform.
 */
package com.hx.castsink;

public final class R$layout {
    public static final int activity_container = 2131492892;
    public static final int activity_error = 2131492893;
    public static final int activity_home = 2131492894;
    public static final int activity_huawei_pin_code = 2131492895;
    public static final int activity_huawei_play = 2131492896;
    public static final int activity_huawei_pwd = 2131492897;
    public static final int activity_setting = 2131492900;
    public static final int app_empty_state_layout = 2131492909;
    /**
     * app_update_dialog_update shares its prefix with the app_update_ drawables and strings, but
     * each resource type has its own separate series of ID values.
     */
    public static final int app_update_dialog_update = 2131492910;
    public static final int dialog_agreement = 2131492927;
    public static final int dialog_agreement_content = 2131492928;
    public static final int dialog_custom_device_name = 2131492929;
    public static final int dialog_perm_warm = 2131492930;
    public static final int dialog_problem = 2131492931;
    public static final int dialog_set_name = 2131492932;
    public static final int fragment_home_hot = 2131492949;
    public static final int fragment_home_tutorials = 2131492950;
    public static final int item_home_hot = 2131492952;
    public static final int item_home_tab = 2131492953;
    public static final int item_huawei_pwd_input = 2131492954;
    public static final int item_problem = 2131492955;
    public static final int item_set_device_name = 2131492956;
    public static final int item_set_tab = 2131492957;
    public static final int layout_loading = 2131492958;
    public static final int tutorials_hw_cast_layout = 2131493094;
    public static final int tutorials_panel_layout = 2131493095;
}
