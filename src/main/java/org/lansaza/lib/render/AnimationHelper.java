package org.lansaza.lib.render;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.view.ViewTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * The animations of one module ("internal_animations"): what they depend on, whether one is
 * running, and the transform they give its view now.
 */
public class AnimationHelper {
    private final List<AnimationModule> animations = new ArrayList<>();
    private final UpdateFlags usedFlags = new UpdateFlags();
    private final FeatureFlags usedFeatures = new FeatureFlags();
    private final ViewTransform transform = new ViewTransform();

    public AnimationHelper(@NonNull KContext kContext, @NonNull JsonArray array) {
        for (JsonElement e : array) {
            if (e.isJsonObject()) {
                animations.add(new AnimationModule(kContext, e.getAsJsonObject()));
            }
        }
        for (AnimationModule a : animations) {
            a.addDependencies(usedFlags, usedFeatures);
        }
    }

    public List<AnimationModule> getAnimations() {
        return animations;
    }

    /** Adds what the animations depend on. */
    public void fillFlags(@NonNull UpdateFlags flags, @NonNull FeatureFlags features) {
        flags.add(usedFlags);
        features.add(usedFeatures);
    }

    /** True while an animation is moving, so the view must be drawn again soon. */
    public boolean isRunning() {
        for (AnimationModule a : animations) {
            if (a.isActive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets each animation start or turn with the update (its global switched, a loop started...).
     *
     * @return true when one of them changed direction
     */
    public boolean trigger(@NonNull UpdateFlags flags) {
        boolean triggered = false;
        for (AnimationModule a : animations) {
            if (a.isTriggered(flags)) {
                triggered = true;
            }
        }
        return triggered;
    }

    /** True when the update touches what an animation depends on. */
    public boolean matches(@NonNull UpdateFlags flags) {
        return flags.matches(usedFlags);
    }

    /** The transform of all the animations for the view, in their order. */
    @NonNull
    public ViewTransform apply(@NonNull View view) {
        transform.reset();
        for (AnimationModule a : animations) {
            a.applyTransform(transform, view);
        }
        return transform;
    }
}
