package resources;

/**
 * Resource ids the code names through resources.R, taken from the app's generated R
 * (aapt generates no R for this package).
 */
public final class R {

    private R() {
    }

    public static final class DrawableRes {
        private DrawableRes() {
        }

        public static final int ic_function_mu = org.lansaza.watchface.R.drawable.ic_function_mu;
        public static final int ic_function_nc = org.lansaza.watchface.R.drawable.ic_function_nc;
    }

    public static final class OptionStrings {
        private OptionStrings() {
        }

        public static final int function_math_arg_example_abs = org.lansaza.watchface.R.string.function_math_arg_example_abs;
        public static final int function_math_arg_example_acos = org.lansaza.watchface.R.string.function_math_arg_example_acos;
        public static final int function_math_arg_example_asin = org.lansaza.watchface.R.string.function_math_arg_example_asin;
        public static final int function_math_arg_example_atan = org.lansaza.watchface.R.string.function_math_arg_example_atan;
        public static final int function_math_arg_example_ceil = org.lansaza.watchface.R.string.function_math_arg_example_ceil;
        public static final int function_math_arg_example_cos = org.lansaza.watchface.R.string.function_math_arg_example_cos;
        public static final int function_math_arg_example_d2h = org.lansaza.watchface.R.string.function_math_arg_example_d2h;
        public static final int function_math_arg_example_floor = org.lansaza.watchface.R.string.function_math_arg_example_floor;
        public static final int function_math_arg_example_h2d = org.lansaza.watchface.R.string.function_math_arg_example_h2d;
        public static final int function_math_arg_example_ln = org.lansaza.watchface.R.string.function_math_arg_example_ln;
        public static final int function_math_arg_example_log = org.lansaza.watchface.R.string.function_math_arg_example_log;
        public static final int function_math_arg_example_max = org.lansaza.watchface.R.string.function_math_arg_example_max;
        public static final int function_math_arg_example_min = org.lansaza.watchface.R.string.function_math_arg_example_min;
        public static final int function_math_arg_example_pow = org.lansaza.watchface.R.string.function_math_arg_example_pow;
        public static final int function_math_arg_example_rnd = org.lansaza.watchface.R.string.function_math_arg_example_rnd;
        public static final int function_math_arg_example_round = org.lansaza.watchface.R.string.function_math_arg_example_round;
        public static final int function_math_arg_example_round2 = org.lansaza.watchface.R.string.function_math_arg_example_round2;
        public static final int function_math_arg_example_sin = org.lansaza.watchface.R.string.function_math_arg_example_sin;
        public static final int function_math_arg_example_sqrt = org.lansaza.watchface.R.string.function_math_arg_example_sqrt;
        public static final int function_math_arg_example_tan = org.lansaza.watchface.R.string.function_math_arg_example_tan;
        public static final int function_math_arg_mode = org.lansaza.watchface.R.string.function_math_arg_mode;
        public static final int function_math_arg_values = org.lansaza.watchface.R.string.function_math_arg_values;
        public static final int function_math_desc = org.lansaza.watchface.R.string.function_math_desc;
        public static final int function_math_title = org.lansaza.watchface.R.string.function_math_title;
        public static final int function_network_arg_type = org.lansaza.watchface.R.string.function_network_arg_type;
        public static final int function_network_desc = org.lansaza.watchface.R.string.function_network_desc;
        public static final int function_network_example_airplane = org.lansaza.watchface.R.string.function_network_example_airplane;
        public static final int function_network_example_audiodev_addr = org.lansaza.watchface.R.string.function_network_example_audiodev_addr;
        public static final int function_network_example_audiodev_batt = org.lansaza.watchface.R.string.function_network_example_audiodev_batt;
        public static final int function_network_example_audiodev_count = org.lansaza.watchface.R.string.function_network_example_audiodev_count;
        public static final int function_network_example_audiodev_name = org.lansaza.watchface.R.string.function_network_example_audiodev_name;
        public static final int function_network_example_bt = org.lansaza.watchface.R.string.function_network_example_bt;
        public static final int function_network_example_cell = org.lansaza.watchface.R.string.function_network_example_cell;
        public static final int function_network_example_cid = org.lansaza.watchface.R.string.function_network_example_cid;
        public static final int function_network_example_csig = org.lansaza.watchface.R.string.function_network_example_csig;
        public static final int function_network_example_csig_dual = org.lansaza.watchface.R.string.function_network_example_csig_dual;
        public static final int function_network_example_csiga = org.lansaza.watchface.R.string.function_network_example_csiga;
        public static final int function_network_example_csigd = org.lansaza.watchface.R.string.function_network_example_csigd;
        public static final int function_network_example_dtype = org.lansaza.watchface.R.string.function_network_example_dtype;
        public static final int function_network_example_dtypes = org.lansaza.watchface.R.string.function_network_example_dtypes;
        public static final int function_network_example_if_ip = org.lansaza.watchface.R.string.function_network_example_if_ip;
        public static final int function_network_example_if_ip_1 = org.lansaza.watchface.R.string.function_network_example_if_ip_1;
        public static final int function_network_example_if_name = org.lansaza.watchface.R.string.function_network_example_if_name;
        public static final int function_network_example_lac = org.lansaza.watchface.R.string.function_network_example_lac;
        public static final int function_network_example_operator = org.lansaza.watchface.R.string.function_network_example_operator;
        public static final int function_network_example_operator_dual = org.lansaza.watchface.R.string.function_network_example_operator_dual;
        public static final int function_network_example_sim_carrier = org.lansaza.watchface.R.string.function_network_example_sim_carrier;
        public static final int function_network_example_sim_count = org.lansaza.watchface.R.string.function_network_example_sim_count;
        public static final int function_network_example_sim_data_default = org.lansaza.watchface.R.string.function_network_example_sim_data_default;
        public static final int function_network_example_sim_voice_default = org.lansaza.watchface.R.string.function_network_example_sim_voice_default;
        public static final int function_network_example_ssid = org.lansaza.watchface.R.string.function_network_example_ssid;
        public static final int function_network_example_wifi = org.lansaza.watchface.R.string.function_network_example_wifi;
        public static final int function_network_example_wrssi = org.lansaza.watchface.R.string.function_network_example_wrssi;
        public static final int function_network_example_wsig = org.lansaza.watchface.R.string.function_network_example_wsig;
        public static final int function_network_example_wspeed = org.lansaza.watchface.R.string.function_network_example_wspeed;
        public static final int function_network_title = org.lansaza.watchface.R.string.function_network_title;
    }

    public static final class attr {
        private attr() {
        }

        public static final int colorAccent = org.lansaza.watchface.R.attr.colorAccent;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_action_warning = org.lansaza.watchface.R.drawable.ic_action_warning;
        public static final int ic_function_bi = org.lansaza.watchface.R.drawable.ic_function_bi;
        public static final int ic_launcher = org.lansaza.watchface.R.drawable.ic_launcher;
        public static final int ic_settings_icon_advanced = org.lansaza.watchface.R.drawable.ic_settings_icon_advanced;
        public static final int ic_settings_icon_bug_report = org.lansaza.watchface.R.drawable.ic_settings_icon_bug_report;
        public static final int ic_settings_icon_dark_mode = org.lansaza.watchface.R.drawable.ic_settings_icon_dark_mode;
        public static final int ic_settings_icon_general = org.lansaza.watchface.R.drawable.ic_settings_icon_general;
        public static final int ic_settings_icon_go_pro = org.lansaza.watchface.R.drawable.ic_settings_icon_go_pro;
        public static final int ic_settings_icon_location = org.lansaza.watchface.R.drawable.ic_settings_icon_location;
        public static final int ic_settings_icon_notification_mode = org.lansaza.watchface.R.drawable.ic_settings_icon_notification_mode;
        public static final int ic_settings_icon_set_wallpaper = org.lansaza.watchface.R.drawable.ic_settings_icon_set_wallpaper;
        public static final int ic_settings_icon_support = org.lansaza.watchface.R.drawable.ic_settings_icon_support;
        public static final int ic_settings_icon_weather = org.lansaza.watchface.R.drawable.ic_settings_icon_weather;
        public static final int ic_settings_icon_widget = org.lansaza.watchface.R.drawable.ic_settings_icon_widget;
        public static final int ic_touch = org.lansaza.watchface.R.drawable.ic_touch;
        public static final int ic_watch = org.lansaza.watchface.R.drawable.ic_watch;
    }

    public static final class id {
        private id() {
        }

        public static final int appbar = org.lansaza.watchface.R.id.appbar;
        public static final int changelog_text = org.lansaza.watchface.R.id.changelog_text;
        public static final int list_item_progress = org.lansaza.watchface.R.id.list_item_progress;
        public static final int onboarding_button = org.lansaza.watchface.R.id.onboarding_button;
        public static final int onboarding_dots = org.lansaza.watchface.R.id.onboarding_dots;
        public static final int onboarding_pager = org.lansaza.watchface.R.id.onboarding_pager;
        public static final int support_permission_location = org.lansaza.watchface.R.id.support_permission_location;
    }

    public static final class layout {
        private layout() {
        }

        public static final int k_changelog_entry_card = org.lansaza.watchface.R.layout.k_changelog_entry_card;
        public static final int k_changelog_entry_header = org.lansaza.watchface.R.layout.k_changelog_entry_header;
        public static final int k_changelog_entry_text = org.lansaza.watchface.R.layout.k_changelog_entry_text;
        public static final int k_onboarding_activity = org.lansaza.watchface.R.layout.k_onboarding_activity;
        public static final int k_onboarding_slide_add_widget = org.lansaza.watchface.R.layout.k_onboarding_slide_add_widget;
        public static final int k_onboarding_slide_app_moved_to_sd = org.lansaza.watchface.R.layout.k_onboarding_slide_app_moved_to_sd;
        public static final int k_onboarding_slide_battery = org.lansaza.watchface.R.layout.k_onboarding_slide_battery;
        public static final int k_onboarding_slide_community = org.lansaza.watchface.R.layout.k_onboarding_slide_community;
        public static final int k_onboarding_slide_emergency_unlock = org.lansaza.watchface.R.layout.k_onboarding_slide_emergency_unlock;
        public static final int k_onboarding_slide_permissions = org.lansaza.watchface.R.layout.k_onboarding_slide_permissions;
        public static final int k_onboarding_slide_pick_storage = org.lansaza.watchface.R.layout.k_onboarding_slide_pick_storage;
        public static final int k_onboarding_slide_terms = org.lansaza.watchface.R.layout.k_onboarding_slide_terms;
        public static final int k_onboarding_slide_welcome = org.lansaza.watchface.R.layout.k_onboarding_slide_welcome;
    }

    public static final class string {
        private string() {
        }

        public static final int action_accept = org.lansaza.watchface.R.string.action_accept;
        public static final int action_close = org.lansaza.watchface.R.string.action_close;
        public static final int action_pick_folder = org.lansaza.watchface.R.string.action_pick_folder;
        public static final int app_name = org.lansaza.watchface.R.string.app_name;
        public static final int editor_settings_notification = org.lansaza.watchface.R.string.editor_settings_notification;
        public static final int error = org.lansaza.watchface.R.string.error;
        public static final int error_no_wp_support = org.lansaza.watchface.R.string.error_no_wp_support;
        public static final int intro_app_moved_to_sd_desc = org.lansaza.watchface.R.string.intro_app_moved_to_sd_desc;
        public static final int intro_app_moved_to_sd_title = org.lansaza.watchface.R.string.intro_app_moved_to_sd_title;
        public static final int intro_emergency_unlock = org.lansaza.watchface.R.string.intro_emergency_unlock;
        public static final int intro_emergency_unlock_desc = org.lansaza.watchface.R.string.intro_emergency_unlock_desc;
        public static final int option_animationcenter_center_minus = org.lansaza.watchface.R.string.option_animationcenter_center_minus;
        public static final int option_animationcenter_center_plus = org.lansaza.watchface.R.string.option_animationcenter_center_plus;
        public static final int option_animationcenter_screen = org.lansaza.watchface.R.string.option_animationcenter_screen;
        public static final int preset_variant_widget_name = org.lansaza.watchface.R.string.preset_variant_widget_name;
        public static final int privacy_policy_content = org.lansaza.watchface.R.string.privacy_policy_content;
        public static final int settings_advanced = org.lansaza.watchface.R.string.settings_advanced;
        public static final int settings_battery_optimization_warning = org.lansaza.watchface.R.string.settings_battery_optimization_warning;
        public static final int settings_battery_optimization_warning_desc = org.lansaza.watchface.R.string.settings_battery_optimization_warning_desc;
        public static final int settings_category_settings = org.lansaza.watchface.R.string.settings_category_settings;
        public static final int settings_general = org.lansaza.watchface.R.string.settings_general;
        public static final int settings_gopro = org.lansaza.watchface.R.string.settings_gopro;
        public static final int settings_gopro_desc = org.lansaza.watchface.R.string.settings_gopro_desc;
        public static final int settings_location = org.lansaza.watchface.R.string.settings_location;
        public static final int settings_privacy_policy = org.lansaza.watchface.R.string.settings_privacy_policy;
        public static final int settings_theme = org.lansaza.watchface.R.string.settings_theme;
        public static final int settings_touch_delay_warning = org.lansaza.watchface.R.string.settings_touch_delay_warning;
        public static final int settings_touch_delay_warning_desc = org.lansaza.watchface.R.string.settings_touch_delay_warning_desc;
        public static final int settings_wallpaper_picker = org.lansaza.watchface.R.string.settings_wallpaper_picker;
        public static final int settings_wallpaper_picker_desc = org.lansaza.watchface.R.string.settings_wallpaper_picker_desc;
        public static final int settings_watch = org.lansaza.watchface.R.string.settings_watch;
        public static final int settings_weather = org.lansaza.watchface.R.string.settings_weather;
        public static final int settings_weather_chance_of_rain = org.lansaza.watchface.R.string.settings_weather_chance_of_rain;
        public static final int settings_weather_days = org.lansaza.watchface.R.string.settings_weather_days;
        public static final int settings_weather_forecast = org.lansaza.watchface.R.string.settings_weather_forecast;
        public static final int settings_weather_forecast_hourly = org.lansaza.watchface.R.string.settings_weather_forecast_hourly;
        public static final int settings_weather_hours = org.lansaza.watchface.R.string.settings_weather_hours;
        public static final int settings_weather_plugin_invalid = org.lansaza.watchface.R.string.settings_weather_plugin_invalid;
        public static final int settings_weather_plugin_outdated = org.lansaza.watchface.R.string.settings_weather_plugin_outdated;
        public static final int settings_weather_precipitations = org.lansaza.watchface.R.string.settings_weather_precipitations;
        public static final int settings_weather_provider = org.lansaza.watchface.R.string.settings_weather_provider;
        public static final int storage_picker_desc = org.lansaza.watchface.R.string.storage_picker_desc;
        public static final int support = org.lansaza.watchface.R.string.support;
        public static final int support_onboarding_add_widget_title = org.lansaza.watchface.R.string.support_onboarding_add_widget_title;
        public static final int support_onboarding_community_text = org.lansaza.watchface.R.string.support_onboarding_community_text;
        public static final int support_onboarding_community_title = org.lansaza.watchface.R.string.support_onboarding_community_title;
        public static final int support_onboarding_permissions_text = org.lansaza.watchface.R.string.support_onboarding_permissions_text;
        public static final int support_onboarding_permissions_title = org.lansaza.watchface.R.string.support_onboarding_permissions_title;
        public static final int support_onboarding_welcome_letsgo = org.lansaza.watchface.R.string.support_onboarding_welcome_letsgo;
        public static final int support_onboarding_welcome_text = org.lansaza.watchface.R.string.support_onboarding_welcome_text;
        public static final int support_onboarding_welcome_title = org.lansaza.watchface.R.string.support_onboarding_welcome_title;
        public static final int widget_add_first = org.lansaza.watchface.R.string.widget_add_first;
    }
}
