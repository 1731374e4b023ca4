/*
 * Defines the JSON property names for touch event entries and converts a preset's flat
 * touch_single settings into a JSON array of such entries. buildTouchActions reads string and enum
 * values through SettingsUtils and writes them into new objects under this class's constants, so
 * changing a constant's value changes the output keys. The result holds at most two entries: the
 * mapped action first, then a SWITCH_GLOBAL entry.
 */
package app.prefs;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.lansaza.lib.options.KustomAction;
import org.lansaza.lib.options.MusicAction;
import org.lansaza.lib.options.TouchAction;

public class TouchEventPrefKeys {

    public static final String fragmentName = "EventListPrefFragment";

    public static final String type = "type";
    public static final String action = "action";
    public static final String target = "target";
    public static final String complicationId = "complication_id";
    public static final String kustomAction = "kustom_action";
    public static final String volumeStream = "volume_stream";
    public static final String volumeAction = "volume_action";
    public static final String volumeSilent = "volume_silent";
    public static final String volumeLevel = "volume_level";
    /**
     * This is the one key whose value is not its field name in snake case: the toggle is written
     * under "switch".
     */
    public static final String switchToggle = "switch";
    public static final String switchText = "switch_text";
    public static final String switchList = "switch_list";
    public static final String intent = "intent";
    public static final String musicAction = "music_action";
    public static final String url = "url";
    public static final String flowId = "flow_id";
    public static final String notification = "notification";
    public static final String scrollDir = "scroll_dir";

    /**
     * Example traces: "LAUNCH_APP" gives one entry; "APP_AND_SWITCH" gives a LAUNCH_APP entry and
     * then a SWITCH_GLOBAL entry; "SWITCH_GLOBAL" gives only the switch entry; "NONE" or an empty
     * setting gives an empty array.
     */
    public static JsonArray buildTouchActions(JsonObject preset) {
        // Build touch actions from the "touch_single" settings
        JsonArray touchActions = new JsonArray();
        {
            String touchSingleAction = org.lansaza.lib.utils.SettingsUtils.getString(preset, "touch_single");
            // TextUtils.isEmpty is true for null and empty strings, so this check also keeps null
            // out of the string switch below, which would throw NullPointerException. NONE and
            // SWITCH_GLOBAL add no action entry here; SWITCH_GLOBAL is handled by the block
            // further down.
            if (!TextUtils.isEmpty(touchSingleAction) && !"NONE".equals(touchSingleAction)
                    && !"SWITCH_GLOBAL".equals(touchSingleAction)) {
                JsonObject action = new JsonObject();
                TouchAction ta;
                // Each _AND_SWITCH value maps to its plain action, and its switch half is added
                // later. Any unlisted value, such as "FOO", still yields an entry, with action
                // NONE.
                switch (touchSingleAction) {
                    case "APP_AND_SWITCH":
                    case "LAUNCH_APP":
                        ta = TouchAction.LAUNCH_APP;
                        break;
                    case "SHORTCUT_AND_SWITCH":
                    case "LAUNCH_SHORTCUT":
                        ta = TouchAction.LAUNCH_SHORTCUT;
                        break;
                    case "OPEN_LINK":
                        ta = TouchAction.OPEN_LINK;
                        break;
                    case "KUSTOM_ACTION":
                    case "KUSTOM_ACTION_AND_SWITCH":
                        ta = TouchAction.KUSTOM_ACTION;
                        break;
                    case "MUSIC":
                    case "MUSIC_AND_SWITCH":
                        ta = TouchAction.MUSIC;
                        break;
                    case "DISABLED":
                        ta = TouchAction.DISABLED;
                        break;
                    default:
                        ta = TouchAction.NONE;
                        break;
                }
                org.lansaza.lib.utils.SettingsUtils.putEnum(TouchEventPrefKeys.action,
                        ta, action);
                // Intent and url are copied whatever the chosen action, so a LAUNCH_APP entry also
                // carries any touch_single_url value.
                action.addProperty(TouchEventPrefKeys.intent,
                        org.lansaza.lib.utils.SettingsUtils.getString(preset,
                                "touch_single_action"));
                action.addProperty(TouchEventPrefKeys.url,
                        org.lansaza.lib.utils.SettingsUtils.getString(preset,
                                "touch_single_url"));

                // The music and Kustom enums are read and passed to putEnum for every action type,
                // not only for MUSIC or KUSTOM_ACTION.
                MusicAction musicAction = org.lansaza.lib.utils.SettingsUtils.getEnum(MusicAction.class,
                        preset, "touch_single_music");
                org.lansaza.lib.utils.SettingsUtils.putEnum(TouchEventPrefKeys.musicAction,
                        musicAction, action);

                KustomAction kAction = org.lansaza.lib.utils.SettingsUtils.getEnum(KustomAction.class,
                        preset, "touch_single_kustom");
                org.lansaza.lib.utils.SettingsUtils.putEnum(TouchEventPrefKeys.kustomAction, kAction, action);
                touchActions.add(action);
            }
            // contains is case sensitive. It matches SWITCH_GLOBAL, every _AND_SWITCH value, and
            // any other value with SWITCH in it.
            if (!TextUtils.isEmpty(touchSingleAction) && touchSingleAction.contains("SWITCH")) {
                String switchToggle = org.lansaza.lib.utils.SettingsUtils.getString(preset,
                        "touch_single_switch");
                JsonObject aSwitch = new JsonObject();
                org.lansaza.lib.utils.SettingsUtils.putEnum(TouchEventPrefKeys.action, TouchAction.SWITCH_GLOBAL, aSwitch);
                // The toggle and the switch list are written even when empty, while switch_text
                // and url are added only when non-empty.
                aSwitch.addProperty(TouchEventPrefKeys.switchToggle, switchToggle);
                String switchText = org.lansaza.lib.utils.SettingsUtils.getString(preset,
                        "touch_single_switch_text");
                if (!TextUtils.isEmpty(switchText)) {
                    aSwitch.addProperty(TouchEventPrefKeys.switchText, switchText);
                }
                // This reads the same touch_single_url as the action entry, so with APP_AND_SWITCH
                // both entries can carry the same url.
                String toggleUrl = org.lansaza.lib.utils.SettingsUtils.getString(preset,
                        "touch_single_url");
                if (!TextUtils.isEmpty(toggleUrl)) {
                    // Stored as the url, so the switch text read above is kept.
                    aSwitch.addProperty(TouchEventPrefKeys.url, toggleUrl);
                }
                aSwitch.addProperty(TouchEventPrefKeys.switchList,
                        org.lansaza.lib.utils.SettingsUtils.getString(preset, "touch_single_switch_list"));
                touchActions.add(aSwitch);
            }
        }
        return touchActions;
    }
}
