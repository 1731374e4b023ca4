/*
 * String constants for animation JSON entries, plus two static helpers that reshape preset JSON.
 * migrateEaseKeys moves each animation's "mode" value to "ease", and extractAnimations turns the
 * "internal_animations" member into an array and removes it from the preset. On one preset object,
 * migrateEaseKeys must run before extractAnimations, because the latter deletes the member the
 * former reads.
 */
package app.prefs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class AnimationPrefKeys {

    public static final String fragmentName = "AnimationRListPrefFragment";

    public static final String type = "type";
    public static final String action = "action";
    public static final String rule = "rule";
    public static final String center = "center";
    public static final String anchor = "anchor";
    public static final String speed = "speed";
    public static final String amount = "amount";
    public static final String angle = "angle";
    public static final String axis = "axis";
    public static final String duration = "duration";
    public static final String limit = "limit";
    public static final String delay = "delay";
    public static final String filter = "filter";
    public static final String trigger = "trigger";
    public static final String ease = "ease";
    public static final String mode = "mode";
    public static final String formula = "formula";
    public static final String animator = "animator";
    public static final String vbars = "vbars";
    public static final String vbaridx = "vbaridx";

    // INTERNAL TOGGLES FIELDS
    public static final String internalToggles = "internal_toggles";

    // INTERNAL FORMULAS FIELDS
    public static final String internalFormulas = "internal_formulas";

    /**
     * Returns the "internal_animations" object obtained from SettingsUtils, or null when that call
     * yields null. An existing "ease" is overwritten, and "mode" is removed even when it is
     * absent, so an animation with only "ease" keeps it. Example:
     * {"fade":{"mode":"LINEAR","ease":"IN"}} ends as {"fade":{"ease":"LINEAR"}}.
     */
    public static JsonObject migrateEaseKeys(JsonObject internalAnimations) {

        JsonObject newInternalAnimations = org.lansaza.lib.utils.SettingsUtils.getObject(internalAnimations, "internal_animations");
        JsonObject newAnimation;
        if (newInternalAnimations != null) {
            // Copy each animation's "mode" value into "ease", then drop "mode"
            for (Map.Entry<String, JsonElement> animationItem : newInternalAnimations.entrySet()) {
                newAnimation = org.lansaza.lib.utils.SettingsUtils.getObject(newInternalAnimations, animationItem.getKey());

                if (newAnimation != null) {
                    if (newAnimation.has("mode")) {
                        newAnimation.add("ease", newAnimation.get("mode"));
                    }
                    newAnimation.remove("mode");
                }
            }
        }

        return newInternalAnimations;
    }

    /**
     * When the member is an object, its values are appended in the object's iteration order and
     * the keys are dropped. An array is returned as that same instance, and a missing, JSON null
     * or primitive member gives an empty array. Example: {"a":X,"b":Y} gives [X,Y].
     */
    public static JsonArray extractAnimations(JsonObject newPresetJson) {

        JsonArray newAnimations = new JsonArray();
        JsonElement newAnimation = newPresetJson.get("internal_animations");
        JsonObject newAnimations2;

        if (newAnimation != null && newAnimation.isJsonObject()) {
            newAnimations2 = newAnimation.getAsJsonObject();
            if (newAnimations2 != null) {
                for (Map.Entry<String, JsonElement> animationItem : newAnimations2.entrySet()) {
                    newAnimations.add(animationItem.getValue());
                }
            }
        } else if (newAnimation != null && newAnimation.isJsonArray()) {
            newAnimations = newAnimation.getAsJsonArray();
        }
        // This runs on every path, so the member is dropped even when the result is empty. A null
        // preset has already failed at get above with NullPointerException.
        newPresetJson.remove("internal_animations");

        return newAnimations;
    }
}
