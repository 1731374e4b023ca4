/*
 * Parses keyframes from JSON into a list sorted by position. At draw time it turns a progress
 * value into translate, scale, rotate, alpha and desaturate steps on a view transform. The
 * constructor fills and sorts the list once. apply asks getValue about each property, getValue
 * walks the sorted list, and get supplies a property's default where nothing was found. toJson
 * writes the list back in sorted order with defaults filled in, so a round trip can reorder frames
 * and add values that were missing.
 */
package org.lansaza.lib.animator;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.lansaza.lib.KContext;
import org.lansaza.lib.options.AnimationFilter;
import org.lansaza.lib.options.AnimatorProperty;
import org.lansaza.lib.render.view.ViewTransform;
import org.lansaza.lib.utils.SettingsUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The keyframes of an advanced animation. The JSON is an array of keyframes, each
 * {"property": AnimatorProperty, "position": 0 to 100, "value": number}. At a given progress every
 * property with keyframes takes the value found linearly between the keyframes around it,
 * starting from the property's default value at position 0.
 */
public class Animator {

    private final KContext context;
    private final List<Keyframe> keyframes = new ArrayList<>();

    public Animator(@NonNull KContext context, @NonNull JsonArray json) {
        this.context = context;
        // Elements that are not JSON objects are skipped without error. A missing position becomes
        // 0 and a missing value becomes the property's default.
        for (JsonElement element : json) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject frame = element.getAsJsonObject();
            AnimatorProperty property = SettingsUtils.getEnum(AnimatorProperty.class, frame, "property");
            float position = (float) SettingsUtils.getDouble(frame, "position", 0);
            float value = (float) SettingsUtils.getDouble(frame, "value", property.getDefaultValue());
            keyframes.add(new Keyframe(property, position, value));
        }
        // getValue depends on this ascending order. List.sort is stable, so keyframes that share a
        // position keep their JSON order.
        keyframes.sort((a, b) -> Float.compare(a.position, b.position));
    }

    /**
     * Applies every animated property at the given progress (0 to 100) around the anchor point
     * (x, y). A negative direction mirrors the offsets and the rotation.
     */
    public void apply(ViewTransform transform, int x, int y, float progress, int direction) {
        Map<AnimatorProperty, Float> values = new EnumMap<>(AnimatorProperty.class);
        for (AnimatorProperty property : AnimatorProperty.values()) {
            Float value = getValue(property, progress);
            if (value != null) {
                values.put(property, value);
            }
        }
        // When no property has keyframes, the transform is left untouched.
        if (values.isEmpty()) {
            return;
        }
        // Mirroring flips both offsets and the sign of the rotation, but not the scale factors or
        // the pivot centre offsets.
        float mirror = direction < 0 ? -1f : 1f;

        float dx = (float) context.scaleValue(get(values, AnimatorProperty.X_OFFSET)) * mirror;
        float dy = (float) context.scaleValue(get(values, AnimatorProperty.Y_OFFSET)) * mirror;
        if (dx != 0 || dy != 0) {
            transform.translate(dx, dy);
        }

        // The two factors multiply: SCALE_X at 2 and SCALE_XY at 0.5 give 1, so no scale call is
        // made.
        float scaleX = get(values, AnimatorProperty.SCALE_X) * get(values, AnimatorProperty.SCALE_XY);
        float scaleY = get(values, AnimatorProperty.SCALE_Y) * get(values, AnimatorProperty.SCALE_XY);
        if (scaleX != 1f || scaleY != 1f) {
            // The pivot follows the moved anchor: the anchor, plus the offset, plus the scaled
            // centre offset.
            float px = x + dx + (float) context.scaleValue(get(values, AnimatorProperty.SCALE_X_CENTER));
            float py = y + dy + (float) context.scaleValue(get(values, AnimatorProperty.SCALE_Y_CENTER));
            transform.scale(scaleX, scaleY, px, py);
        }

        float rotate = get(values, AnimatorProperty.ROTATE) * mirror;
        if (rotate != 0) {
            float px = x + dx + (float) context.scaleValue(get(values, AnimatorProperty.ROTATE_X_CENTER));
            float py = y + dy + (float) context.scaleValue(get(values, AnimatorProperty.ROTATE_Y_CENTER));
            transform.rotate(rotate, px, py);
        }

        if (values.containsKey(AnimatorProperty.OPACITY)) {
            // Starts at 0, so the value is the share of opacity taken away: 100 is invisible.
            transform.setAlpha(100f - get(values, AnimatorProperty.OPACITY));
        }
        float desaturate = get(values, AnimatorProperty.DESATURATE);
        if (desaturate != 0) {
            transform.applyFilter(AnimationFilter.DESATURATE, desaturate);
        }
    }

    public JsonArray toJson() {
        JsonArray json = new JsonArray();
        for (Keyframe keyframe : keyframes) {
            JsonObject frame = new JsonObject();
            SettingsUtils.putEnum("property", keyframe.property, frame);
            frame.addProperty("position", keyframe.position);
            frame.addProperty("value", keyframe.value);
            json.add(frame);
        }
        return json;
    }

    /**
     * Falls back to the default, so apply can combine animated properties with ones that have no
     * keyframes.
     */
    private static float get(Map<AnimatorProperty, Float> values, AnimatorProperty property) {
        Float value = values.get(property);
        return value != null ? value : property.getDefaultValue();
    }

    /**
     * The value of a property at the progress, or null when it has no keyframes. Past the last
     * keyframe the last value holds.
     */
    private Float getValue(AnimatorProperty property, float progress) {
        // Interpolation starts at position 0 with the default value, so the first keyframe is
        // approached from there.
        float fromPosition = 0;
        float fromValue = property.getDefaultValue();
        boolean found = false;
        for (Keyframe keyframe : keyframes) {
            if (keyframe.property != property) {
                continue;
            }
            found = true;
            // The walk stops at the first keyframe at or past the progress. Example: with
            // keyframes (20, 4) and (60, 12), progress 40 gives span 40, fraction 0.5 and value 8.
            // Progress 60 gives fraction 1 and value 12.
            if (keyframe.position >= progress) {
                float span = keyframe.position - fromPosition;
                // A keyframe at position 0, or at the same position as the previous one, leaves no
                // span to divide by, so its own value is returned.
                if (span <= 0) {
                    return keyframe.value;
                }
                float fraction = (progress - fromPosition) / span;
                return fromValue + (keyframe.value - fromValue) * fraction;
            }
            fromPosition = keyframe.position;
            fromValue = keyframe.value;
        }
        // Null tells apply that the property is not animated. When keyframes were found but none
        // lies past the progress, the last value holds.
        return found ? fromValue : null;
    }

    private static final class Keyframe {
        final AnimatorProperty property;
        final float position;
        final float value;

        Keyframe(AnimatorProperty property, float position, float value) {
            this.property = property;
            this.position = position;
            this.value = value;
        }
    }
}
