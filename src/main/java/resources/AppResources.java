/*
 * Re-exports ids of drawables and strings from org.lansaza.watchface.R under three nested holder
 * classes, so code in the resources package can refer to them by short names. Each constant copies
 * the id of the same-named entry in the app's R, so the two always hold the same int. No state,
 * logic or call order is involved; the only coupling is that every referenced entry must exist in
 * the app's generated R, or this file stops compiling.
 */
package resources;

/**
 * Resource ids the code names through resources.AppResources, taken from the app's generated R
 * (aapt generates no R for this package).
 */
public final class AppResources {

    /**
     * The private constructor blocks instantiation, since the class is only a namespace. The
     * nested holders use the same pattern.
     */
    private AppResources() {
    }

    /**
     * Holds drawable ids. The entries are listed alphabetically by name, so a new entry goes in
     * its sorted place.
     */
    public static final class DrawableRes {
        private DrawableRes() {
        }

        /**
         * Each initializer reads a field of org.lansaza.watchface.R.drawable with the identical
         * name. Renaming or deleting that drawable in the app's resources breaks compilation here
         * rather than at run time.
         */
        public static final int ic_animations = org.lansaza.watchface.R.drawable.ic_animations;
        public static final int ic_canvas = org.lansaza.watchface.R.drawable.ic_canvas;
        public static final int ic_folder = org.lansaza.watchface.R.drawable.ic_folder;
        public static final int ic_function_si = org.lansaza.watchface.R.drawable.ic_function_si;
        public static final int ic_permission_bglocation = org.lansaza.watchface.R.drawable.ic_permission_bglocation;
        public static final int ic_permission_bluetooth = org.lansaza.watchface.R.drawable.ic_permission_bluetooth;
        public static final int ic_permission_calendar = org.lansaza.watchface.R.drawable.ic_permission_calendar;
        public static final int ic_permission_call = org.lansaza.watchface.R.drawable.ic_permission_call;
        public static final int ic_permission_fingerprint = org.lansaza.watchface.R.drawable.ic_permission_fingerprint;
        public static final int ic_permission_location = org.lansaza.watchface.R.drawable.ic_permission_location;
        public static final int ic_permission_storage = org.lansaza.watchface.R.drawable.ic_permission_storage;
        public static final int ic_series = org.lansaza.watchface.R.drawable.ic_series;
        public static final int ic_stack_folder = org.lansaza.watchface.R.drawable.ic_stack_folder;
    }

    /**
     * Also holds drawable ids, but a separate set from DrawableRes. The two classes overlap only
     * in ic_folder, so code may reach the same drawable through either holder.
     */
    public static final class Drawables {
        private Drawables() {
        }

        /**
         * Same id as DrawableRes.ic_folder, because both read
         * org.lansaza.watchface.R.drawable.ic_folder. Changing one reference without the other
         * would let the two names point at different drawables.
         */
        public static final int ic_folder = org.lansaza.watchface.R.drawable.ic_folder;
        public static final int ic_permission_data_usage = org.lansaza.watchface.R.drawable.ic_permission_data_usage;
        public static final int ic_permission_record_audio = org.lansaza.watchface.R.drawable.ic_permission_record_audio;
        public static final int ic_permission_signal = org.lansaza.watchface.R.drawable.ic_permission_signal;
        public static final int ic_permission_unread = org.lansaza.watchface.R.drawable.ic_permission_unread;
    }

    /**
     * Despite its name, this class holds string resource ids taken from
     * org.lansaza.watchface.R.string, not option values. Like the drawable holders, it is sorted
     * alphabetically by field name.
     */
    public static final class OptionStrings {
        private OptionStrings() {
        }

        /**
         * The names are grouped only by prefix: action_, app_, flow_, function_, module_, option_,
         * permission_, process_ and touch_. That grouping comes from the alphabetical sort, not
         * from any separate structure.
         */
        public static final int action_filter = org.lansaza.watchface.R.string.action_filter;
        public static final int action_none = org.lansaza.watchface.R.string.action_none;
        public static final int app_name_short = org.lansaza.watchface.R.string.app_name_short;
        /**
         * The flow_ entries are one flow_action_ string followed by flow_param_document_ strings.
         * The document-output and document-type variants sit together because they share their
         * prefixes.
         */
        public static final int flow_action_file_picker = org.lansaza.watchface.R.string.flow_action_file_picker;
        public static final int flow_param_document_filter_name_type_contains = org.lansaza.watchface.R.string.flow_param_document_filter_name_type_contains;
        public static final int flow_param_document_folder = org.lansaza.watchface.R.string.flow_param_document_folder;
        public static final int flow_param_document_output = org.lansaza.watchface.R.string.flow_param_document_output;
        public static final int flow_param_document_output_name_filter = org.lansaza.watchface.R.string.flow_param_document_output_name_filter;
        public static final int flow_param_document_output_newest = org.lansaza.watchface.R.string.flow_param_document_output_newest;
        public static final int flow_param_document_output_oldest = org.lansaza.watchface.R.string.flow_param_document_output_oldest;
        public static final int flow_param_document_output_rnd = org.lansaza.watchface.R.string.flow_param_document_output_rnd;
        public static final int flow_param_document_recursive = org.lansaza.watchface.R.string.flow_param_document_recursive;
        public static final int flow_param_document_type = org.lansaza.watchface.R.string.flow_param_document_type;
        public static final int flow_param_document_type_file = org.lansaza.watchface.R.string.flow_param_document_type_file;
        public static final int flow_param_document_type_image = org.lansaza.watchface.R.string.flow_param_document_type_image;
        /**
         * The function_system_ block holds an arg_param string, a desc string and a title string.
         * Between desc and title, the sort places a run of example_ strings, one per field.
         */
        public static final int function_system_arg_param = org.lansaza.watchface.R.string.function_system_arg_param;
        public static final int function_system_desc = org.lansaza.watchface.R.string.function_system_desc;
        public static final int function_system_example_alarmd = org.lansaza.watchface.R.string.function_system_example_alarmd;
        public static final int function_system_example_alarmdt = org.lansaza.watchface.R.string.function_system_example_alarmdt;
        public static final int function_system_example_alarmon = org.lansaza.watchface.R.string.function_system_example_alarmon;
        public static final int function_system_example_alarmt = org.lansaza.watchface.R.string.function_system_example_alarmt;
        public static final int function_system_example_ambient = org.lansaza.watchface.R.string.function_system_example_ambient;
        public static final int function_system_example_aver = org.lansaza.watchface.R.string.function_system_example_aver;
        public static final int function_system_example_build = org.lansaza.watchface.R.string.function_system_example_build;
        public static final int function_system_example_dark_theme = org.lansaza.watchface.R.string.function_system_example_dark_theme;
        public static final int function_system_example_dark_wp = org.lansaza.watchface.R.string.function_system_example_dark_wp;
        public static final int function_system_example_landscape = org.lansaza.watchface.R.string.function_system_example_landscape;
        public static final int function_system_example_lmode = org.lansaza.watchface.R.string.function_system_example_lmode;
        public static final int function_system_example_lnchname = org.lansaza.watchface.R.string.function_system_example_lnchname;
        public static final int function_system_example_lnchpkg = org.lansaza.watchface.R.string.function_system_example_lnchpkg;
        public static final int function_system_example_locked = org.lansaza.watchface.R.string.function_system_example_locked;
        public static final int function_system_example_manufacturer = org.lansaza.watchface.R.string.function_system_example_manufacturer;
        public static final int function_system_example_mcount = org.lansaza.watchface.R.string.function_system_example_mcount;
        public static final int function_system_example_mindex = org.lansaza.watchface.R.string.function_system_example_mindex;
        public static final int function_system_example_mindex2 = org.lansaza.watchface.R.string.function_system_example_mindex2;
        public static final int function_system_example_model = org.lansaza.watchface.R.string.function_system_example_model;
        public static final int function_system_example_pkgname = org.lansaza.watchface.R.string.function_system_example_pkgname;
        public static final int function_system_example_pkgver = org.lansaza.watchface.R.string.function_system_example_pkgver;
        public static final int function_system_example_pkgvern = org.lansaza.watchface.R.string.function_system_example_pkgvern;
        public static final int function_system_example_powersave = org.lansaza.watchface.R.string.function_system_example_powersave;
        public static final int function_system_example_rheight = org.lansaza.watchface.R.string.function_system_example_rheight;
        public static final int function_system_example_ringer = org.lansaza.watchface.R.string.function_system_example_ringer;
        public static final int function_system_example_rratio = org.lansaza.watchface.R.string.function_system_example_rratio;
        public static final int function_system_example_rwidth = org.lansaza.watchface.R.string.function_system_example_rwidth;
        public static final int function_system_example_sbright = org.lansaza.watchface.R.string.function_system_example_sbright;
        public static final int function_system_example_screen = org.lansaza.watchface.R.string.function_system_example_screen;
        public static final int function_system_example_screenc = org.lansaza.watchface.R.string.function_system_example_screenc;
        public static final int function_system_example_sdensity = org.lansaza.watchface.R.string.function_system_example_sdensity;
        public static final int function_system_example_sdpi = org.lansaza.watchface.R.string.function_system_example_sdpi;
        public static final int function_system_example_sheight = org.lansaza.watchface.R.string.function_system_example_sheight;
        public static final int function_system_example_skpi = org.lansaza.watchface.R.string.function_system_example_skpi;
        public static final int function_system_example_swidth = org.lansaza.watchface.R.string.function_system_example_swidth;
        public static final int function_system_example_sysc1 = org.lansaza.watchface.R.string.function_system_example_sysc1;
        public static final int function_system_example_sysc2 = org.lansaza.watchface.R.string.function_system_example_sysc2;
        public static final int function_system_example_sysc3 = org.lansaza.watchface.R.string.function_system_example_sysc3;
        public static final int function_system_example_uptime = org.lansaza.watchface.R.string.function_system_example_uptime;
        public static final int function_system_example_vola = org.lansaza.watchface.R.string.function_system_example_vola;
        public static final int function_system_example_volr = org.lansaza.watchface.R.string.function_system_example_volr;
        /**
         * The two wallpaper_color entries differ only by their numeric suffix, and each maps to
         * its own string id in the app's R.
         */
        public static final int function_system_example_wallpaper_color_1 = org.lansaza.watchface.R.string.function_system_example_wallpaper_color_1;
        public static final int function_system_example_wallpaper_color_2 = org.lansaza.watchface.R.string.function_system_example_wallpaper_color_2;
        public static final int function_system_example_wpzoomed = org.lansaza.watchface.R.string.function_system_example_wpzoomed;
        public static final int function_system_title = org.lansaza.watchface.R.string.function_system_title;
        /**
         * The module_ entries come as title and description pairs, except module_root_layer_title,
         * which has no description entry here.
         */
        public static final int module_movie_description = org.lansaza.watchface.R.string.module_movie_description;
        public static final int module_movie_title = org.lansaza.watchface.R.string.module_movie_title;
        public static final int module_overlap_layer_description = org.lansaza.watchface.R.string.module_overlap_layer_description;
        public static final int module_overlap_layer_title = org.lansaza.watchface.R.string.module_overlap_layer_title;
        public static final int module_root_layer_title = org.lansaza.watchface.R.string.module_root_layer_title;
        public static final int module_series_description = org.lansaza.watchface.R.string.module_series_description;
        public static final int module_series_title = org.lansaza.watchface.R.string.module_series_title;
        public static final int module_stack_layer_description = org.lansaza.watchface.R.string.module_stack_layer_description;
        public static final int module_stack_layer_title = org.lansaza.watchface.R.string.module_stack_layer_title;
        /**
         * The option_ entries each map one named choice of a setting to its string id. Only the
         * choices listed here are reachable through this holder.
         */
        public static final int option_bitmapscalemode_center_fit = org.lansaza.watchface.R.string.option_bitmapscalemode_center_fit;
        public static final int option_curvedtextmode_auto = org.lansaza.watchface.R.string.option_curvedtextmode_auto;
        public static final int option_replace_regex = org.lansaza.watchface.R.string.option_replace_regex;
        public static final int option_touch_target_phone = org.lansaza.watchface.R.string.option_touch_target_phone;
        public static final int option_touch_target_watch = org.lansaza.watchface.R.string.option_touch_target_watch;
        public static final int option_visiblemode_if_ambient = org.lansaza.watchface.R.string.option_visiblemode_if_ambient;
        public static final int option_visiblemode_if_not_ambient = org.lansaza.watchface.R.string.option_visiblemode_if_not_ambient;
        /**
         * Most permission_ entries come as a name plus a _rationale or _desc companion string.
         * permission_request and permission_unread_state stand on their own, and location has both
         * a plain and a background pair.
         */
        public static final int permission_bt = org.lansaza.watchface.R.string.permission_bt;
        public static final int permission_bt_rationale = org.lansaza.watchface.R.string.permission_bt_rationale;
        public static final int permission_calendar = org.lansaza.watchface.R.string.permission_calendar;
        public static final int permission_calendar_rationale = org.lansaza.watchface.R.string.permission_calendar_rationale;
        public static final int permission_call = org.lansaza.watchface.R.string.permission_call;
        public static final int permission_call_rationale = org.lansaza.watchface.R.string.permission_call_rationale;
        public static final int permission_external_storage = org.lansaza.watchface.R.string.permission_external_storage;
        public static final int permission_external_storage_rationale = org.lansaza.watchface.R.string.permission_external_storage_rationale;
        public static final int permission_fingerprint = org.lansaza.watchface.R.string.permission_fingerprint;
        public static final int permission_fingerprint_desc = org.lansaza.watchface.R.string.permission_fingerprint_desc;
        public static final int permission_location = org.lansaza.watchface.R.string.permission_location;
        public static final int permission_location_background = org.lansaza.watchface.R.string.permission_location_background;
        public static final int permission_location_background_rationale = org.lansaza.watchface.R.string.permission_location_background_rationale;
        public static final int permission_location_rationale = org.lansaza.watchface.R.string.permission_location_rationale;
        public static final int permission_phone_state = org.lansaza.watchface.R.string.permission_phone_state;
        public static final int permission_phone_state_rationale = org.lansaza.watchface.R.string.permission_phone_state_rationale;
        public static final int permission_record_audio = org.lansaza.watchface.R.string.permission_record_audio;
        public static final int permission_record_audio_rationale = org.lansaza.watchface.R.string.permission_record_audio_rationale;
        public static final int permission_request = org.lansaza.watchface.R.string.permission_request;
        public static final int permission_unread_rationale = org.lansaza.watchface.R.string.permission_unread_rationale;
        public static final int permission_unread_state = org.lansaza.watchface.R.string.permission_unread_state;
        public static final int permission_usagestats = org.lansaza.watchface.R.string.permission_usagestats;
        public static final int permission_usagestats_desc = org.lansaza.watchface.R.string.permission_usagestats_desc;
        /**
         * The process_ strings and touch_start_delay are plain string ids like the others. Nothing
         * in this class ties them to a process or a delay value; it only forwards the ids.
         */
        public static final int process_editor = org.lansaza.watchface.R.string.process_editor;
        public static final int process_service = org.lansaza.watchface.R.string.process_service;
        public static final int touch_start_delay = org.lansaza.watchface.R.string.touch_start_delay;
    }
}
