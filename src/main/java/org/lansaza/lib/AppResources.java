/*
 * Mirrors resource ids of the app's generated org.lansaza.watchface.R into nested holder classes,
 * one per resource kind (attribute, color, id, layout, string, styleable), so code in
 * org.lansaza.lib names them without importing the app's R. Each field reads the R field of the
 * same name. Renaming or removing a resource therefore means changing its line here as well.
 */
package org.lansaza.lib;

/**
 * Resource ids the code names through org.lansaza.lib.AppResources, taken from the app's generated R
 * (aapt generates no R for this package).
 */
public final class AppResources {

    /**
     * Private constructors here and in each nested class keep these holders from being
     * instantiated from outside; only their static fields are meant to be used.
     */
    private AppResources() {
    }

    /**
     * Theme attribute ids, resolved against a theme rather than read as values directly.
     */
    public static final class AttrRes {
        private AttrRes() {
        }

        public static final int colorAccent = org.lansaza.watchface.R.attr.colorAccent;
        public static final int editTextStyle = org.lansaza.watchface.R.attr.editTextStyle;
    }

    /**
     * Color resource ids, resolved through the resources of a context.
     */
    public static final class ColorRes {
        private ColorRes() {
        }

        public static final int kustom_light_primary_text_inverted = org.lansaza.watchface.R.color.kustom_light_primary_text_inverted;
        public static final int kustom_light_secondary_text_inverted = org.lansaza.watchface.R.color.kustom_light_secondary_text_inverted;
    }

    /**
     * View ids, matched against the android:id of views in inflated layouts.
     */
    public static final class IdRes {
        private IdRes() {
        }

        public static final int auto_formula = org.lansaza.watchface.R.id.auto_formula;
        public static final int auto_formula_value = org.lansaza.watchface.R.id.auto_formula_value;
        public static final int auto_spinner = org.lansaza.watchface.R.id.auto_spinner;
        public static final int auto_timer = org.lansaza.watchface.R.id.auto_timer;
        public static final int auto_timer_value = org.lansaza.watchface.R.id.auto_timer_value;
        public static final int auto_title = org.lansaza.watchface.R.id.auto_title;
        public static final int divider = org.lansaza.watchface.R.id.divider;
        public static final int edit = org.lansaza.watchface.R.id.edit;
        public static final int edit_hint_bottom = org.lansaza.watchface.R.id.edit_hint_bottom;
        public static final int edit_hint_top = org.lansaza.watchface.R.id.edit_hint_top;
        public static final int toolbar = org.lansaza.watchface.R.id.toolbar;
        public static final int var_name = org.lansaza.watchface.R.id.var_name;
        public static final int var_value = org.lansaza.watchface.R.id.var_value;
        public static final int x_screen_count = org.lansaza.watchface.R.id.x_screen_count;
        public static final int y_screen_count = org.lansaza.watchface.R.id.y_screen_count;
    }

    /**
     * Layout resource ids; each names a layout file that can be inflated into a view tree.
     */
    public static final class LayoutRes {
        private LayoutRes() {
        }

        public static final int kw_activity_tasker_preset = org.lansaza.watchface.R.layout.kw_activity_tasker_preset;
        public static final int kw_activity_tasker_var = org.lansaza.watchface.R.layout.kw_activity_tasker_var;
        public static final int kw_dialog_global_switch_mode = org.lansaza.watchface.R.layout.kw_dialog_global_switch_mode;
        public static final int kw_dialog_screen_count = org.lansaza.watchface.R.layout.kw_dialog_screen_count;
        public static final int kw_expression_editor = org.lansaza.watchface.R.layout.kw_expression_editor;
    }

    /**
     * String resource ids; the text they resolve to depends on the device configuration, such as
     * its locale.
     */
    public static final class StringRes {
        private StringRes() {
        }

        public static final int dialog_screeen_count = org.lansaza.watchface.R.string.dialog_screeen_count;
        public static final int editor_activity_tasker_preset = org.lansaza.watchface.R.string.editor_activity_tasker_preset;
        public static final int global_add_auto_modes = org.lansaza.watchface.R.string.global_add_auto_modes;
    }

    /**
     * Styleable entries come in two shapes: an int[] listing a view's custom attributes, which is
     * passed to obtainStyledAttributes, and int indexes into the TypedArray that call returns.
     */
    public static final class StyleableRes {
        private StyleableRes() {
        }

        /**
         * The _text index only has meaning within the GlobalVarSwitchModeView array above it.
         */
        public static final int[] GlobalVarSwitchModeView = org.lansaza.watchface.R.styleable.GlobalVarSwitchModeView;
        public static final int GlobalVarSwitchModeView_text = org.lansaza.watchface.R.styleable.GlobalVarSwitchModeView_text;
        /**
         * PreviewToggleOption declares five attributes; read each one from the TypedArray obtained
         * with this array, at its own index from the lines below.
         */
        public static final int[] PreviewToggleOption = org.lansaza.watchface.R.styleable.PreviewToggleOption;
        public static final int PreviewToggleOption_optionIconOff = org.lansaza.watchface.R.styleable.PreviewToggleOption_optionIconOff;
        public static final int PreviewToggleOption_optionIconOn = org.lansaza.watchface.R.styleable.PreviewToggleOption_optionIconOn;
        public static final int PreviewToggleOption_optionKey = org.lansaza.watchface.R.styleable.PreviewToggleOption_optionKey;
        public static final int PreviewToggleOption_optionTextOff = org.lansaza.watchface.R.styleable.PreviewToggleOption_optionTextOff;
        public static final int PreviewToggleOption_optionTextOn = org.lansaza.watchface.R.styleable.PreviewToggleOption_optionTextOn;
    }
}
