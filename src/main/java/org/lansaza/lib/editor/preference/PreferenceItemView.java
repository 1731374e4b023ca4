package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.render.RenderModule;

/**
 * One row of an editor section: shows and edits the setting {@code key} of the section's module.
 * Subclasses say how the value is shown and what a click does.
 *
 * @param <T> the subclass, returned by the chained setters
 */
@SuppressLint("ViewConstructor")
public abstract class PreferenceItemView<T extends PreferenceItemView<T>> extends LinearLayout {

    private final BasePrefFragment fragment;
    private final String key;
    private final TextView titleView;
    private CharSequence title = "";
    @Nullable
    private Collection<String> enumFilter;
    @Nullable
    private GlobalType globalType;
    private boolean defaultApplied = false;

    public PreferenceItemView(@NonNull BasePrefFragment fragment, @NonNull String key) {
        super(fragment.requireContext());
        this.fragment = fragment;
        this.key = key;
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.kw_preference_item, this, true);
        titleView = findViewById(R.id.title);
        setOnClickListener(v -> onPreferenceClick(v.getId()));
    }

    @NonNull
    public String getKey() {
        return key;
    }

    @NonNull
    public CharSequence getTitle() {
        return title;
    }

    @SuppressWarnings("unchecked")
    public T setTitle(@NonNull CharSequence title) {
        this.title = title;
        invalidate();
        return (T) this;
    }

    /**
     * Limits the enum values offered to these names, null for all.
     */
    @SuppressWarnings("unchecked")
    public T setEnumFilter(@Nullable Collection<String> enumFilter) {
        this.enumFilter = enumFilter;
        return (T) this;
    }

    @Nullable
    protected Collection<String> getEnumFilter() {
        return enumFilter;
    }

    @Nullable
    protected RenderModule getModule() {
        return fragment.getModule();
    }

    /**
     * Stores a new value through the section (in the module); the module tells the section, which
     * refreshes the row.
     */
    protected void setValue(Object value) {
        fragment.setSettingValue(key, value);
        invalidate();
    }

    @NonNull
    protected String getStringValue() {
        String value = fragment.getSettingValue(key);
        return value != null ? value : "";
    }

    @Nullable
    protected <E extends Enum<E>> E getEnumValue(@NonNull Class<E> enumClass) {
        return fragment.getSettingEnum(enumClass, key);
    }

    /**
     * @return the values of a multiple choice, stored as a JSON array of constant names; names
     * the enum does not have are skipped
     */
    @NonNull
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Iterable<Enum> getEnumValues(@Nullable Class<? extends Enum> enumClass) {
        List<Enum> result = new ArrayList<>();
        String value = getStringValue();
        if (enumClass == null || TextUtils.isEmpty(value)) {
            return result;
        }
        try {
            JsonElement parsed = JsonParser.parseString(value);
            JsonArray array = parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
            if (parsed.isJsonPrimitive()) {
                array.add(parsed);
            }
            for (JsonElement element : array) {
                try {
                    result.add(Enum.valueOf((Class) enumClass, element.getAsString().toUpperCase(Locale.ROOT)));
                } catch (IllegalArgumentException ignored) {
                    // Not a value of this enum
                }
            }
        } catch (RuntimeException ignored) {
            // Not JSON: no values
        }
        return result;
    }

    /**
     * Sets the type of global this setting can be linked to, null when none.
     */
    protected void setGlobalType(@Nullable GlobalType globalType) {
        this.globalType = globalType;
    }

    /**
     * Fills what the row needs once its subclass is set up.
     */
    protected void applyDefaultValue() {
    }

    public boolean isEditable() {
        return true;
    }

    public boolean isGlobalTypeAvailable() {
        return globalType != null;
    }

    protected CharSequence getDisplayValue() {
        return getStringValue();
    }

    /**
     * @return what a formula given to this setting must return, empty when anything goes
     */
    protected String getFormulaTip() {
        return "";
    }

    /**
     * The row (or one of its views, by id) was clicked.
     */
    protected abstract void onPreferenceClick(int id);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!defaultApplied) {
            defaultApplied = true;
            applyDefaultValue();
        }
        invalidate();
    }

    @Override
    public void invalidate() {
        // The constructor of this class runs before the subclass's, so the title view may not be
        // found yet.
        if (titleView != null) {
            titleView.setText(title);
        }
        super.invalidate();
    }
}
