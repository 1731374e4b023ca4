/*
 * Drives one animation of a rendered view. It reads its settings from JSON, can override them from
 * per-option formulas, and writes translation, scale, rotation, alpha or filter changes into a
 * ViewTransform. The constructor parses the settings, compiles the enabled internal formulas,
 * applies their overrides and collects the update flags it depends on. isTriggered is given a set
 * of update flags and decides whether a timed animation starts or reverses, using the shared
 * direction, progress and startTimeMillis. applyTransform then picks the path by type: scroll
 * offset, device tilt, visualizer bar level, or elapsed time. toJson writes the current settings
 * back, leaving out values that equal their defaults.
 */
package org.lansaza.lib.render;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.config.BuildEnv;
import org.lansaza.lib.KContext;
import org.lansaza.lib.animator.Animator;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.options.AnimationAction;
import org.lansaza.lib.options.AnimationAnchor;
import org.lansaza.lib.options.AnimationAxis;
import org.lansaza.lib.options.AnimationCenter;
import org.lansaza.lib.options.AnimationEase;
import org.lansaza.lib.options.AnimationFilter;
import org.lansaza.lib.options.AnimationMode;
import org.lansaza.lib.options.AnimationRule;
import org.lansaza.lib.options.AnimationType;
import org.lansaza.lib.options.VisualizerBars;
import org.lansaza.lib.parser.ExpressionParser;
import org.lansaza.lib.render.view.ViewTransform;
import org.lansaza.lib.utils.SettingsUtils;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.visualizer.VisualizerData;

public class AnimationModule {

    /**
     * Upper bound of the SCALE_INVERTED factor in applyScale: a scale of 100 gives factor 1 and a
     * scale of 0 gives factor 15.
     */
    private static final int MAX_INVERTED_SCALE = 15;
    /**
     * Filled once by the constructor's addDependencies call; isTriggered returns false whenever
     * the incoming flags do not match it.
     */
    private final UpdateFlags dependencies = new UpdateFlags();
    /**
     * When the given context is a RenderModule with a parent, the parent's KContext is stored here
     * instead.
     */
    private final KContext context;
    private AnimationType type = AnimationType.DISABLED;
    private AnimationAction action = AnimationAction.SCROLL;
    private AnimationRule rule = AnimationRule.CENTER;
    private AnimationCenter center = AnimationCenter.CENTER;
    private AnimationAnchor anchor = AnimationAnchor.MODULE_CENTER;
    private AnimationAxis axis = AnimationAxis.XY;
    private AnimationEase ease = AnimationEase.NORMAL;
    private AnimationMode mode = AnimationMode.NORMAL;
    private AnimationFilter filter = AnimationFilter.DESATURATE;
    /**
     * Degrees, converted with Math.toRadians before use.
     */
    private float angle = 0.0f;
    /**
     * Percent: values are divided by 100/speed, so 100 leaves them unchanged, 50 halves them and
     * 200 doubles them.
     */
    private float speed = 100.0f;
    private float amount = 100.0f;
    private float limit = 0.0f;
    /**
     * Duration and delay count in units of 100 ms, so the default 10 means 1000 ms in
     * getCycleLength.
     */
    private float duration = 10.0f;
    private float delay = 0.0f;
    /**
     * Number of bars taken from VisualizerBars.bars(); toJson and the overrides turn it back with
     * VisualizerBars.fromInt.
     */
    private int vbars = 0;
    private int vbaridx = 0;
    private String trigger = "";
    private String formula = "";
    private Animator animator = null;

    /**
     * Start of the current timed cycle. setDirection and resetCycleStart may move it into the past
     * so progress continues smoothly.
     */
    private long startTimeMillis = 0;
    /**
     * Set only by toggleDirection; isTriggered ignores updates until one full cycle has passed
     * since then.
     */
    private long lastTriggerTime = 0;
    // 0 => Inactive
    // 1 => Forward
    // -1 => Backward
    private int direction = 0;
    // [0 - 100]
    private float progress = 0;

    /**
     * Per-key integer bitmasks read by hasToggleFlag; replaced in the constructor by the JSON
     * object, which hasToggleFlag and toJson allow to be null.
     */
    private JsonObject internalToggles = new JsonObject();
    /**
     * Null unless the JSON has internal_formulas; maps option names to the parsers that
     * applyFormulaOverrides evaluates.
     */
    private HashMap<String, ExpressionParser> internalFormulas = null;
    /**
     * Created lazily by prepareFormula and used only for the FORMULA type.
     */
    private ExpressionParser formulaParser;

    /**
     * Filled by anchor.getAnchor at the start of each gravity branch and read straight after.
     */
    Point anchorPoint = new Point();

    public AnimationModule(@NonNull KContext context, @Nullable JsonObject json) {
        if (context instanceof RenderModule && ((RenderModule) context).getParent() != null) {
            context = ((RenderModule) context).getParent().getKContext();
        }
        this.context = context;

        // Without JSON every field keeps its default (type DISABLED) and the constructor returns
        // before addDependencies, so dependencies stays without flags.
        if (json == null) {
            return;
        }

        type = SettingsUtils.getEnum(AnimationType.class, json, "type");
        action = SettingsUtils.getEnum(AnimationAction.class, json, "action");
        rule = SettingsUtils.getEnum(AnimationRule.class, json, "rule");
        center = SettingsUtils.getEnum(AnimationCenter.class, json, "center");
        anchor = SettingsUtils.getEnum(AnimationAnchor.class, json, "anchor");
        axis = SettingsUtils.getEnum(AnimationAxis.class, json, "axis");
        ease = SettingsUtils.getEnum(AnimationEase.class, json, "ease");
        mode = SettingsUtils.getEnum(AnimationMode.class, json, "mode");
        filter = SettingsUtils.getEnum(AnimationFilter.class, json, "filter");
        speed = (float) SettingsUtils.getDouble(json, "speed", 100);
        amount = (float) SettingsUtils.getDouble(json, "amount", 100);
        angle = (float) SettingsUtils.getDouble(json, "angle", 0);
        duration = (float) SettingsUtils.getDouble(json, "duration", 10);
        delay = (float) SettingsUtils.getDouble(json, "delay", 0);
        limit = (float) SettingsUtils.getDouble(json, "limit", 0);
        // Stored as a bar count rather than as the enum value.
        vbars = SettingsUtils.getEnum(VisualizerBars.class, json, "vbars").bars();
        vbaridx = SettingsUtils.getInt(json, "vbaridx", 0);
        trigger = SettingsUtils.getStringOrDefault(json, "trigger", "");
        formula = SettingsUtils.getStringOrDefault(json, "formula", "");
        JsonArray animator = SettingsUtils.getArray(json, "animator");
        if (animator != null) {
            this.animator = new Animator(context, animator);
        }

        internalToggles = SettingsUtils.getObject(json, "internal_toggles");

        JsonObject formulas = SettingsUtils.getObject(json, "internal_formulas");
        if (formulas != null) {
            internalFormulas = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : formulas.entrySet()) {
                // A formula is compiled only when its toggle has both bits of 10 set: 10, 11 and
                // 14 pass, while 8 and 2 fail. Other entries are ignored and are not written back
                // by toJson.
                if (hasToggleFlag(entry.getKey(), 10)) {
                    ExpressionParser parser = new ExpressionParser(this.context);
                    parser.setExpression(entry.getValue().getAsString());
                    internalFormulas.put(entry.getKey(), parser);
                }
            }
            // Runs before addDependencies because that method reads type and trigger, which
            // formulas may override.
            applyFormulaOverrides();
        }

        // The FeatureFlags collected here are discarded; only the update flags are kept.
        addDependencies(dependencies, new FeatureFlags());
    }

    /**
     * Maps the current scroll offset to a transform. SCROLL_Y works on the vertical offset and
     * screen count, and every other type here works on the horizontal ones.
     */
    private void applyScroll(ViewTransform transform, View view) {
        final KContext.KContextState state = context.getState();
        final int screen = center.getScreen(context, (this.type == AnimationType.SCROLL_Y));
        final boolean reversed = (this.type == AnimationType.SCROLL_Y);
        // Translation happens only for scroll actions while the rule reports this screen as
        // active; otherwise the gravity or fade branches may apply.
        if (action.isScroll() && rule.isActive(screen, state, reversed)) {
            if (this.type == AnimationType.SCROLL_Y) {
                // Y axis
                int height = state.getHeight();
                int screenHeight = state.getYScreens();
                // Without screens the per-screen width below would divide by zero, so nothing is
                // applied.
                if (screenHeight == 0) {
                    return;
                }
                // Example: height 1000, 4 screens, offset 0.5, action SCROLL and screen 2 give
                // -500 + 250*2 = 0. Inverted actions start from -height and fall back to the else
                // branch, which adds the remaining screens (screenHeight - screen).
                float newPosition = action == AnimationAction.SCROLL ? -height * state.getYOffset() : -height + height * state.getYOffset();
                if (screen >= 0 && action == AnimationAction.SCROLL) {
                    newPosition = newPosition + ((float) height / screenHeight) * screen;
                } else if (screen <= screenHeight) {
                    newPosition = newPosition + ((float) height / screenHeight) * (screenHeight - screen);
                }
                // A speed of 0 divides by infinity and yields a translation of 0.
                newPosition = newPosition / (100f / speed);
                if (limit > 0) {
                    // The limit is scaled by the context and clamps the offset symmetrically, so
                    // limit 0 means no clamping.
                    float clamp = (float) context.scaleValue(limit);
                    newPosition = MathUtils.clampFloat(-clamp, clamp, newPosition);
                }
                // On the vertical axis sine feeds x and cosine feeds y, so angle 0 would be pure
                // vertical and 90 pure horizontal.
                if (angle != 0) {
                    float xPos = (float) (newPosition * Math.sin(Math.toRadians(angle)));
                    float yPos = (float) (newPosition * Math.cos(Math.toRadians(angle)));
                    transform.translate(xPos, yPos);
                } else {
                    transform.translate(0, newPosition);
                }
            } else {
                // x axis
                int width = state.getWidth();
                int screenWidth = state.getXScreens();
                if (screenWidth == 0) {
                    return;
                }
                float newPosition = action == AnimationAction.SCROLL ? -width * state.getXOffset() : -width + width * state.getXOffset();
                if (screen >= 0 && action == AnimationAction.SCROLL) {
                    newPosition = newPosition + ((float) width / screenWidth) * screen;
                } else if (screen <= screenWidth) {
                    newPosition = newPosition + ((float) width / screenWidth) * (screenWidth - screen);
                }
                newPosition = newPosition / (100f / speed);
                if (limit > 0) {
                    float clamp = (float) context.scaleValue(limit);
                    newPosition = MathUtils.clampFloat(-clamp, clamp, newPosition);
                }
                // On the horizontal axis the roles of sine and cosine swap, so angle 90 turns the
                // movement vertical.
                if (angle != 0) {
                    float xPos = (float) (newPosition * Math.cos(Math.toRadians(angle)));
                    float yPos = (float) (newPosition * Math.sin(Math.toRadians(angle)));
                    transform.translate(xPos, yPos);
                } else {
                    transform.translate(newPosition, 0);
                }
            }
        } else if (action.hasGravity()) {
            anchor.getAnchor(state, view, anchorPoint, false);
            int x = anchorPoint.x;
            int y = anchorPoint.y;
            if (action.isScale()) {
                // The rule's amount is floored at 100 - amount, so amount 30 never scales below 70
                // percent.
                applyScale(
                        transform,
                        Math.max(100 - amount, rule.getAmount(screen, state, speed, true, reversed)),
                        x,
                        y
                );
            } else if (action == AnimationAction.ROTATE || action == AnimationAction.ROTATE_INVERTED
                    || action == AnimationAction.FLIP_VERTICAL || action == AnimationAction.FLIP_HORIZONTAL) {
                float rawProgress = rule.getAmount(screen, state, speed, false, reversed);
                // Keeps the rule's value at least 100 - amount away from zero, keeping its sign.
                // Multiplying by 3.6 turns percent into degrees: amount 100 and raw 25 give 90
                // degrees, raw -50 gives -180.
                float percent = rawProgress >= 0 ? Math.max(100 - amount, rawProgress) : Math.min(-100 + amount, rawProgress);
                float rotate = percent * 3.6f;
                if (action == AnimationAction.FLIP_HORIZONTAL) {
                    transform.rotate3D(rotate, 0f, 0f, x, y);
                } else if (action == AnimationAction.FLIP_VERTICAL) {
                    transform.rotate3D(0f, rotate, 0f, x, y);
                } else if (action == AnimationAction.ROTATE_INVERTED) {
                    transform.rotate(-rotate, x, y);
                } else {
                    transform.rotate(rotate, x, y);
                }
            } else if (action == AnimationAction.ADVANCED) {
                if (animator != null) {
                    float rawProgress = rule.getAmount(screen, state, speed, false, reversed);
                    // The animator gets the distance from full effect and the sign as direction; a
                    // raw value of exactly 0 is passed as direction -1.
                    animator.apply(transform, x, y, 100 - Math.abs(rawProgress), rawProgress > 0 ? +1 : -1);
                }
            }
        } else if (action.isFade() || action.hasFilter()) {
            // Floored at 100 - amount. Inverted fade and colour actions flip the value afterwards,
            // so they reach 100 - (100 - amount) at most.
            float alpha = Math.max(100 - amount, rule.getAmount(screen, state, speed, true, reversed));
            if (action == AnimationAction.FADE_INVERTED || action == AnimationAction.COLOR_INVERTED) {
                alpha = 100 - alpha;
            }
            if (action.isFade()) {
                transform.setAlpha(alpha);
            } else {
                transform.applyFilter(filter, alpha);
            }
        }
    }

    /**
     * Turns a 0-100 progress into a transform; used by the timed and visualizer paths. Scroll
     * actions here move horizontally unless angle is set.
     */
    private void applyProgress(ViewTransform transform, View view, float progress) {
        final KContext.KContextState state = context.getState();
        if (action == AnimationAction.SCROLL || action == AnimationAction.SCROLL_INVERTED) {
            // Example: translate range 400, speed 100 and progress 50 give 400/100 * 1 * 50 = 200
            // pixels.
            float newPosition = (state.getTranslateRange() / 100f) * speed / 100f * progress;
            if (limit > 0) {
                float clamp = (float) context.scaleValue(limit);
                newPosition = MathUtils.clampFloat(-clamp, clamp, newPosition);
            }
            if (action == AnimationAction.SCROLL_INVERTED) {
                newPosition = -newPosition;
            }
            if (angle != 0) {
                float xPos = (float) (newPosition * Math.cos(Math.toRadians(angle)));
                float yPos = (float) (newPosition * Math.sin(Math.toRadians(angle)));
                transform.translate(xPos, yPos);
            } else {
                transform.translate(newPosition, 0);
            }
        } else if (action.hasGravity()) {
            anchor.getAnchor(state, view, anchorPoint, false);
            int x = anchorPoint.x;
            int y = anchorPoint.y;
            if (action.isScale()) {
                // Shrinks from 100 percent toward 100 - amount: amount 40 at progress 50 gives 80,
                // which means factor 0.8.
                applyScale(transform, 100 - (progress / 100f) * amount, x, y);
            } else if (action == AnimationAction.ROTATE || action == AnimationAction.ROTATE_INVERTED
                    || action == AnimationAction.FLIP_VERTICAL || action == AnimationAction.FLIP_HORIZONTAL) {
                // Amount 100 at progress 100 gives a full 360-degree turn.
                float rotate = (progress / 100f) * amount * 3.6f;
                if (action == AnimationAction.FLIP_HORIZONTAL) {
                    transform.rotate3D(rotate, 0f, 0f, x, y);
                } else if (action == AnimationAction.FLIP_VERTICAL) {
                    transform.rotate3D(0f, rotate, 0f, x, y);
                } else if (action == AnimationAction.ROTATE_INVERTED) {
                    transform.rotate(-rotate, x, y);
                } else {
                    transform.rotate(rotate, x, y);
                }
            } else if (action == AnimationAction.ADVANCED) {
                if (animator != null) {
                    // Uses the field direction, which is 0 once a non-looping cycle has finished.
                    animator.apply(transform, x, y, (progress / 100f) * amount, direction);
                }
            }
        } else if (action.isFade() || action.hasFilter()) {
            // Plain FADE and COLOR count down from 100 as progress rises; the inverted variants
            // rise with progress, the opposite of the convention in applyScroll.
            float alpha = (progress / 100f) * amount;
            if (action == AnimationAction.FADE || action == AnimationAction.COLOR) {
                alpha = 100 - alpha;
            }
            if (action.isFade()) {
                transform.setAlpha(alpha);
            } else {
                transform.applyFilter(filter, alpha);
            }

        }
    }

    /**
     * Advances progress from wall-clock time while direction is non-zero and handles the end of a
     * cycle. When idle it re-applies the last progress, so the view holds its final state.
     */
    private void applyTimed(ViewTransform transform, View view) {
        if (direction != 0) {
            final long mills = System.currentTimeMillis();
            // Example: delay 2 (200 ms), duration 10 (1000 ms), 700 ms after start gives 500 ms of
            // play and progress 50. Before the delay has passed the negative value clamps to 0.
            long millsFromStart = mills - (startTimeMillis + (int) (delay * 100));
            progress = MathUtils.clampFloat(0, 100, 100f / (duration * 100f) * millsFromStart);
            // If going backward from 100 to 0
            if (direction == -1) {
                progress = 100 - progress;
            }
            // Cycle completed?
            if (mills - startTimeMillis > getCycleLength()) {
                // LOOP_2W reverses, LOOP_FW always restarts forward, and any other looping type
                // keeps its direction. Types that do not loop stop and keep progress at the value
                // it reached.
                if (type.isLoop()) {
                    if (type == AnimationType.LOOP_2W) {
                        direction = -direction;
                    } else if (type == AnimationType.LOOP_FW) {
                        direction = 1;
                    }
                    resetCycleStart();
                } else {
                    direction = 0;
                }
            }
        }
        // The easing sees the raw progress and the current direction, so it can differ between
        // playing forward and playing backward.
        applyProgress(transform, view, ease.apply(progress, direction));
    }

    /**
     * Maps device orientation from the state's axis readings to the transform, scaled by speed and
     * optionally clamped by limit.
     */
    private void applyGyro(ViewTransform transform, View view) {
        final KContext.KContextState state = context.getState();
        if (action == AnimationAction.SCROLL || action == AnimationAction.SCROLL_INVERTED) {
            // Pixels per degree: a reading of 360 moves the view across the whole translate range.
            float propSpeed = (state.getTranslateRange() / 360f);
            float x, y;
            if (axis != AnimationAxis.Z) {
                x = propSpeed * axis.getX(state);
                y = propSpeed * axis.getY(state);
            } else {
                // The Z axis feeds only the horizontal offset.
                x = propSpeed * state.getZRotation();
                y = 0f;
            }
            x = x / (100f / speed);
            y = y / (100f / speed);
            if (limit > 0) {
                float clamp = (float) context.scaleValue(limit);
                x = MathUtils.clampFloat(-clamp, clamp, x);
                y = MathUtils.clampFloat(-clamp, clamp, y);
            }
            if (action == AnimationAction.SCROLL_INVERTED) {
                x = -x;
                y = -y;
            }
            if (angle != 0) {
                // A non-zero angle mixes both components through its sine and cosine; at angle 0
                // the plain offsets are used.
                float xPos = (float) (x * Math.cos(Math.toRadians(angle)) + y * Math.sin(Math.toRadians(angle)));
                float yPos = (float) (x * Math.sin(Math.toRadians(angle)) + y * Math.cos(Math.toRadians(angle)));
                transform.translate(xPos, yPos);
            } else {
                transform.translate(x, y);
            }
        } else if (action.hasGravity()) {
            anchor.getAnchor(state, view, anchorPoint, false);
            int x = anchorPoint.x;
            int y = anchorPoint.y;
            if (action.isScale()) {
                // The tilt is clamped to 0-180 and 0.5555556 (100/180) turns it into percent: 90
                // degrees at speed 100 gives 50, so the view is scaled to 50 percent.
                float percent = MathUtils.clampFloat(0, 180, Math.abs(axis.getAverage(state)) / (100f / speed)) * 0.5555556f;
                applyScale(transform, 100 - percent, x, y);
            } else if (action == AnimationAction.ROTATE || action == AnimationAction.ROTATE_INVERTED
                    || action == AnimationAction.FLIP_VERTICAL || action == AnimationAction.FLIP_HORIZONTAL) {
                // The rotation is capped at 1.8 times amount degrees either way: amount 100 allows
                // plus or minus 180.
                float rotate = MathUtils.clampFloat(-amount * 1.8f, amount * 1.8f, axis.getAverage(state) / (100f / speed));
                if (action == AnimationAction.FLIP_HORIZONTAL) {
                    transform.rotate3D(rotate, 0f, 0f, x, y);
                } else if (action == AnimationAction.FLIP_VERTICAL) {
                    transform.rotate3D(0f, rotate, 0f, x, y);
                } else if (action == AnimationAction.ROTATE_INVERTED) {
                    transform.rotate(-rotate, x, y);
                } else {
                    transform.rotate(rotate, x, y);
                }
            } else if (action == AnimationAction.ADVANCED) {
                if (animator != null) {
                    // The magnitude of the clamped value goes to the animator and its sign becomes
                    // the direction; 0 counts as -1.
                    float rawAmount = MathUtils.clampFloat(-100, 100, axis.getAverage(state) / (100f / speed));
                    animator.apply(
                            transform,
                            x, y,
                            Math.abs(rawAmount),
                            rawAmount > 0 ? +1 : -1
                    );
                }
            }
        } else if (action.isFade() || action.hasFilter()) {
            // Same 0-180 to percent mapping as scaling: no tilt gives alpha 100 and 180 degrees
            // gives 0.
            float alpha = 100 - (MathUtils.clampFloat(0, 180, Math.abs(axis.getAverage(state)) / (100f / speed)) * 0.5555556f);
            if (action == AnimationAction.FADE_INVERTED || action == AnimationAction.COLOR_INVERTED) {
                alpha = 100 - alpha;
            }
            if (action.isFade()) {
                transform.setAlpha(alpha);
            } else {
                transform.applyFilter(filter, alpha);
            }
        }
    }

    /**
     * The level of the chosen bar, times 100, becomes the progress; without visualizer data the
     * transform is left untouched.
     */
    private void applyVisualizer(ViewTransform transform, View view) {
        VisualizerData data = context.getState().getVisualizerData();
        if (data != null) {
            applyProgress(transform, view, (float) (data.getBarValue(this.vbaridx, this.vbars) * 100.0));
        }
    }

    /**
     * The formula's result is trimmed and upper-cased with Locale.ROOT so the enum lookup does not
     * depend on the device locale. Unknown names and null results fall back to defVal.
     */
    private <T extends Enum<T>> T getEnumOption(Class<T> clazz, String key, T defVal) {
        if (internalFormulas != null && internalFormulas.containsKey(key)) {
            try {
                return Enum.valueOf(clazz, String.valueOf(internalFormulas.get(key).evaluate().trim().toUpperCase(Locale.ROOT)));
            } catch (IllegalArgumentException | NullPointerException ignore) {
            }
        }
        return defVal;
    }

    /**
     * A result that parseFloatOr cannot read keeps defVal.
     */
    private float getFloatOption(String key, float defVal) {
        if (internalFormulas != null && internalFormulas.containsKey(key)) {
            return MathUtils.parseFloatOr(internalFormulas.get(key).evaluate(), defVal);
        }
        return defVal;
    }

    private String getStringOption(String key, String defVal) {
        if (internalFormulas != null && internalFormulas.containsKey(key)) {
            return internalFormulas.get(key).evaluate();
        }
        return defVal;
    }

    /**
     * Every type other than the scroll, gyro and visualizer ones, DISABLED included, goes through
     * the timed path, whose output depends on the direction and progress set by isTriggered or
     * toggleDirection.
     */
    protected void applyTransform(ViewTransform transform, View view) {
        switch (type) {
            case SWITCH:
            case LOOP_FW:
            case LOOP_2W:
            case VISIBILITY:
            case UNLOCK:
            case FORMULA:
            case DISABLED:
            default:
                applyTimed(transform, view);
                break;
            case SCROLL:
            case SCROLL_Y:
                applyScroll(transform, view);
                break;
            case GYRO:
                applyGyro(transform, view);
                break;
            case VISUALIZER:
                applyVisualizer(transform, view);
                break;
        }
    }

    /**
     * Cycle length in ms, (delay + duration) * 100, never below 1 so the modulo in resetCycleStart
     * cannot divide by zero. Delay 2 and duration 10 give 1200.
     */
    private float getCycleLength() {
        return Math.max(1, (delay + duration) * 100);
    }

    /**
     * True only when every bit of flag is set; a missing key reads as 0 and so fails for any
     * non-zero flag.
     */
    private boolean hasToggleFlag(String key, int flag) {
        return internalToggles != null && (SettingsUtils.getInt(internalToggles, key, 0) & flag) == flag;
    }

    public AnimationAction getAction() {
        return action;
    }

    /**
     * scale is a percent. Actions other than the four scale variants leave the transform
     * unchanged. Inverted: 15 - scale*14/100, so 100 gives 1, 50 gives 8 and 0 gives 15.
     */
    private void applyScale(ViewTransform transform, float scale, float x, float y) {
        if (action == AnimationAction.SCALE) {
            transform.scale(scale / 100f, scale / 100f, x, y);
        } else if (action == AnimationAction.SCALE_X) {
            transform.scale(scale / 100f, 1f, x, y);
        } else if (action == AnimationAction.SCALE_Y) {
            transform.scale(1f, scale / 100f, x, y);
        } else if (action == AnimationAction.SCALE_INVERTED) {
            float s = (MAX_INVERTED_SCALE - ((scale * (MAX_INVERTED_SCALE - 1)) / 100f));
            transform.scale(s, s, x, y);
        }
    }

    public AnimationType getType() {
        return type;
    }

    /**
     * Always adds the same two base flags, then the type-specific ones. SWITCH takes the trigger
     * variable's flags from the globals, timed types add flag 8, and FORMULA takes the flags of
     * its compiled expression. Every internal formula adds its own flags too.
     */
    public void addDependencies(UpdateFlags flags, FeatureFlags featuresFlags) {
        flags.addFlags(1048576L);
        flags.addFlags(524288L);
        if (type == AnimationType.SWITCH && !TextUtils.isEmpty(trigger)) {
            GlobalsContext gCtx = context.getGlobals();
            if (gCtx != null) {
                flags.add(gCtx.getUpdateFlags(trigger));
                featuresFlags.add(gCtx.getFeatureFlags(trigger));
            }
        } else if (type.isLoop()) {
            flags.addFlags(8L);
        } else if (type == AnimationType.VISIBILITY || type == AnimationType.UNLOCK) {
            flags.addFlags(8L);
        } else if (type == AnimationType.FORMULA) {
            // Must run first because formulaParser is null until prepareFormula creates it.
            prepareFormula();
            flags.add(formulaParser.getUpdateFlags());
            featuresFlags.add(formulaParser.getFeatureFlags());
        }
        if (internalFormulas != null) {
            for (ExpressionParser parser : internalFormulas.values()) {
                flags.add(parser.getUpdateFlags());
                featuresFlags.add(parser.getFeatureFlags());
            }
        }
    }

    /**
     * Non-zero direction means a timed cycle is running.
     */
    public boolean isActive() {
        return direction != 0;
    }

    /**
     * Values equal to their defaults are left out, and type is always written. Fields hold any
     * values from formula overrides, so those are what get saved.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", this.type.toString());
        SettingsUtils.putEnum("action", action, json);
        SettingsUtils.putEnum("rule", rule, json);
        SettingsUtils.putEnum("center", center, json);
        SettingsUtils.putEnum("anchor", anchor, json);
        SettingsUtils.putEnum("axis", axis, json);
        SettingsUtils.putEnum("ease", ease, json);
        SettingsUtils.putEnum("mode", mode, json);
        SettingsUtils.putEnum("filter", filter, json);
        SettingsUtils.putEnum("vbars", VisualizerBars.fromInt(vbars), json);
        if (vbaridx != 0) json.addProperty("vbaridx", vbaridx);
        if (animator != null) {
            json.add("animator", animator.toJson());
        }
        if (speed != 100) json.addProperty("speed", speed);
        if (amount != 100) json.addProperty("amount", amount);
        if (angle != 0) json.addProperty("angle", angle);
        if (duration != 10) json.addProperty("duration", duration);
        if (delay != 0) json.addProperty("delay", delay);
        if (limit != 0) json.addProperty("limit", limit);
        if (!TextUtils.isEmpty(trigger)) json.addProperty("trigger", trigger);
        if (!TextUtils.isEmpty(formula)) json.addProperty("formula", formula);
        if (internalToggles != null && internalToggles.size() > 0) {
            json.add("internal_toggles", internalToggles);
        }
        // Only formulas that passed the toggle check were ever parsed, so only those are written
        // back.
        if (internalFormulas != null && internalFormulas.size() > 0) {
            JsonObject formulas = new JsonObject();
            for (String key : internalFormulas.keySet()) {
                ExpressionParser parser = internalFormulas.get(key);
                if (parser != null) {
                    formulas.addProperty(key, parser.getExpression().toString());
                }
            }
            json.add("internal_formulas", formulas);
        }
        return json;
    }

    /**
     * From idle or backward it plays forward, otherwise backward. Recording the time makes
     * isTriggered ignore updates for one cycle.
     */
    public void toggleDirection() {
        lastTriggerTime = System.currentTimeMillis();
        if (direction == 1) {
            setDirection(-1);
        } else {
            setDirection(1);
        }
    }

    /**
     * Returns true when it started or reversed a timed animation. Order: cooldown after
     * toggleDirection, then the dependency match, and only then re-evaluation of the formula
     * overrides, so overrides refresh only on matching updates.
     */
    public boolean isTriggered(UpdateFlags flags) {
        if (lastTriggerTime != 0 && System.currentTimeMillis() - lastTriggerTime < getCycleLength()) {
            return false;
        }
        if (!dependencies.matches(flags)) {
            return false;
        }
        applyFormulaOverrides();
        if (type == AnimationType.SWITCH && !TextUtils.isEmpty(trigger)) {
            GlobalsContext gCtx = context.getGlobals();
            if (gCtx != null) {
                final GlobalVar triggerVar = gCtx.getGlobalVar(trigger);
                if (triggerVar != null) {
                    // A true trigger drives progress toward 100 and a false one toward 0.
                    return tryChangeDirection(triggerVar.getBooleanValue(context) ? 100 : 0);
                }
            }
        } else if (type == AnimationType.VISIBILITY) {
            KContext.KContextState state = context.getState();
            // A visible view is driven back to 0 and a hidden one toward 100.
            // BuildEnv.skipInteractiveCheck drops the interactive requirement.
            boolean isVisible = state.hasRenderFlag(KContext.RenderFlag.VISIBLE) && (BuildEnv.skipInteractiveCheck() || state.hasRenderFlag(KContext.RenderFlag.INTERACTIVE));
            return tryChangeDirection(isVisible ? 0 : 100);
        } else if (type == AnimationType.UNLOCK) {
            boolean isUnlocked = context.getState().hasRenderFlag(KContext.RenderFlag.INTERACTIVE);
            return tryChangeDirection(isUnlocked ? 0 : 100);
        } else if (type.isLoop()) {
            // Loops only start here; once running, applyTimed handles each new cycle and this
            // branch returns false.
            if (direction == 0) {
                // Start the animation with the direction one
                direction = 1;
                resetCycleStart();
                return true;
            }
        } else if (type == AnimationType.FORMULA) {
            prepareFormula();
            String res = StringUtils.lowerCase(StringUtils.trim(formulaParser.evaluate()));
            // An empty result, "0" or "b" drives toward 0; "r" resets; anything else drives toward
            // 100.
            if (!TextUtils.isEmpty(res) && !res.equals("0") && !res.equals("b")) {
                if (res.equals("r")) {
                    // Force restart
                    startTimeMillis = System.currentTimeMillis() - (long) getCycleLength();
                    progress = 0;
                    direction = 0;
                } else {
                    return tryChangeDirection(100);
                }
            } else {
                return tryChangeDirection(0);
            }
        }
        return false;
    }

    /**
     * From idle the cycle starts now. Reversing mid-cycle mirrors the elapsed time: with a 1000 ms
     * cycle reversed 300 ms in, the start moves to now - 700. Progress is then 70, flipped to 30,
     * so it continues from where it was. The same direction leaves the start unchanged.
     */
    private void setDirection(int newDirection) {
        if (direction == 0) {
            startTimeMillis = System.currentTimeMillis();
        } else if (direction != newDirection) {
            // Switching in the middle of an animation
            final long mills = System.currentTimeMillis();
            long millsFromStart = mills - startTimeMillis;
            startTimeMillis = System.currentTimeMillis() - (long) (getCycleLength() - millsFromStart);
        }
        direction = newDirection;
    }

    private boolean tryChangeDirection(int controlValue) {
        // controlValue is the target progress, 0 or 100: above it means moving backward, at or
        // below it forward.
        int newDirection = progress > controlValue ? -1 : 1;
        // Nothing changes if the animation is already heading that way or already sits at the
        // target, e.g. progress 0 with target 0.
        if (direction != newDirection && progress != controlValue) {
            setDirection(newDirection);
            return true;
        }
        return false;
    }

    /**
     * The parser is created once; its expression is set again on each call.
     */
    private void prepareFormula() {
        if (formulaParser == null) {
            formulaParser = new ExpressionParser(this.context);
        }
        formulaParser.setExpression(formula);
    }

    /**
     * Each option takes its formula's value when a formula for it exists and gives a valid result,
     * and keeps its current value otherwise. Overriding type can switch the path that
     * applyTransform takes.
     */
    private void applyFormulaOverrides() {
        if (internalFormulas != null) {
            type = getEnumOption(AnimationType.class, "type", type);
            action = getEnumOption(AnimationAction.class, "action", action);
            rule = getEnumOption(AnimationRule.class, "rule", rule);
            center = getEnumOption(AnimationCenter.class, "center", center);
            anchor = getEnumOption(AnimationAnchor.class, "anchor", anchor);
            axis = getEnumOption(AnimationAxis.class, "axis", axis);
            ease = getEnumOption(AnimationEase.class, "ease", ease);
            mode = getEnumOption(AnimationMode.class, "mode", mode);
            filter = getEnumOption(AnimationFilter.class, "filter", filter);
            vbars = getEnumOption(VisualizerBars.class, "vbars", VisualizerBars.fromInt(vbars)).bars();
            // The result is truncated, so 2.7 selects bar 2.
            vbaridx = (int) getFloatOption("vbaridx", vbaridx);
            speed = getFloatOption("speed", speed);
            amount = getFloatOption("amount", amount);
            angle = getFloatOption("angle", angle);
            duration = getFloatOption("duration", duration);
            delay = getFloatOption("delay", delay);
            limit = getFloatOption("limit", limit);
            trigger = getStringOption("trigger", trigger);
        }
    }

    /**
     * Aligns the start to a whole multiple of the cycle length on the wall clock, so loops with
     * equal cycle lengths share a phase. At 10500 ms with a 1000 ms cycle the start becomes 10000,
     * and the cycle resumes 500 ms in.
     */
    private void resetCycleStart() {
        final long millis = System.currentTimeMillis();
        startTimeMillis = millis - (millis % (long) getCycleLength());
    }
}
