/*
 * A preference row that lets the user pick from a list of enum values in a dialog and stores the
 * pick. Labels and values are kept as two parallel lists, loaded from an enum class by
 * setEnumClass and adjusted one entry at a time by setEnumValue. The dialog shows the labels, and
 * the chosen index is mapped back into the values list. Single mode stores one value string, while
 * multi mode stores a JSON array of value strings. On every invalidate the text in valueView is
 * rebuilt from the stored value.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.StringUtils;

/**
 * Preference which uses a list chooser
 */
@SuppressLint("ViewConstructor")
public final class ListPreference extends PreferenceItemView<ListPreference> {

    private static final String TAG = AppLog.getTag(ListPreference.class);

    /**
     * Parallel to values: labels.get(i) is the text shown for values.get(i). Every add, remove or
     * reload touches both lists at the same position, so a dialog index can be used directly on
     * values.
     */
    private final LinkedList<CharSequence> labels = new LinkedList<>();
    private final LinkedList<CharSequence> values = new LinkedList<>();
    /**
     * Starts as the placeholder DefaultList, for which getDisplayValue skips the enum lookup and
     * shows the raw string value.
     */
    private String enumClassName = DefaultList.class.getName();
    private TextView valueView;

    /**
     * Besides switching the dialog type, this also turns off isEditable and isGlobalTypeAvailable.
     */
    private boolean multiSelect = false;

    public ListPreference(@NonNull BasePrefFragment fragment, @NonNull String key) {
        super(fragment, key);
        // Stays null if the inflated row has no R.id.value, and invalidate then skips the text
        // update.
        valueView = (TextView) findViewById(R.id.value);

    }

    /**
     * Default placeholder list
     */
    public static enum DefaultList {
        // Marker
        UNKNOWN,
    }

    /**
     * Reads the dialog's current selection instead of the passed array. Because
     * alwaysCallMultiChoiceCallback is set, this runs on every toggle, so the value is stored at
     * once. For example, values [A, B, C] with indices {0, 2} store ["A","C"], and a null or empty
     * selection stores an empty array. Returning true lets the toggle stand.
     */
    private boolean onMultiChoiceSelected(MaterialDialog dialog,
                                          Integer[] selected, CharSequence[] label) {
        final JsonArray value = new JsonArray();
        final Integer[] selItems = dialog.getSelectedIndices();
        if (selItems != null) {
            for (int i : selItems) {
                value.add(new JsonPrimitive(values.get(i).toString()));
            }
        }
        setValue(value);
        return true;
    }

    /**
     * which indexes the labels array passed to the dialog, and the value at the same position is
     * stored.
     */
    private void onSingleChoiceSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        setValue(values.get(which));
    }

    private void showMultiChoiceDialog() {

        // Pre-checks each row whose value string matches a stored enum value, ignoring case and
        // using only the first match per stored value. Null entries are skipped.
        List<Integer> selectedItems = new ArrayList<>();

        // Find the selected items
        for (Object enumValue : getEnumValues(EnumUtils.getEnumClass(enumClassName))) {
            if (enumValue != null) {
                for (int j = 0; j < values.size(); j++) {
                    CharSequence value = values.get(j);
                    if (value.toString().equalsIgnoreCase(enumValue.toString())) {
                        selectedItems.add(j);
                        break;
                    }
                }
            }
        }

        Integer[] selectedArr = selectedItems.toArray(new Integer[selectedItems.size()]);

        new MaterialDialog.Builder(getContext())
                .title(getTitle())
                .positiveText(android.R.string.ok)
                .items(labels.toArray(new CharSequence[labels.size()]))
                .itemsCallbackMultiChoice(selectedArr, ListPreference.this::onMultiChoiceSelected).alwaysCallMultiChoiceCallback()
                .show();
    }

    private void showSingleChoiceDialog() {
        new MaterialDialog.Builder(getContext())
                .title(getTitle())
                .itemsCallback(ListPreference.this::onSingleChoiceSelected)
                .items(labels.toArray(new CharSequence[labels.size()]))
                .show();
    }

    /**
     * The default is the global type named after the enum class, which may be null when none
     * matches.
     */
    @Override
    protected void applyDefaultValue() {
        setGlobalType(getGlobalType());
    }

    /**
     * Returns the global type matching the enum class, if any
     */
    @Nullable
    private GlobalType getGlobalType() {
        // Takes the simple name after the last '.' and upper-cases it, so "a.b.ClockMode" becomes
        // "CLOCKMODE". A name with no '.' gives index -1 + 1 = 0 and is used whole.
        String lastName = enumClassName.substring(enumClassName.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT);
        try {
            // valueOf throws IllegalArgumentException when no constant has that name, which is
            // mapped to null below.
            return GlobalType.valueOf(lastName);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Multi-select values are reported as not editable.
     */
    @Override
    public boolean isEditable() {
        return !multiSelect;
    }

    @Override
    public boolean isGlobalTypeAvailable() {
        return !multiSelect && getGlobalType() != null;
    }

    /**
     * The enum must implement EnumLocalizer, or the label cast throws. Values are matched by
     * toString(), so adding a present value or removing an absent one changes nothing.
     */
    public ListPreference setEnumValue(@NonNull Enum<? extends Enum> enumValue, boolean selected) {
        String enumValueString = enumValue.toString();
        // Matching is on toString() of the enum against the stored strings.
        int pos = values.indexOf(enumValueString);
        if (selected && pos < 0) {
            values.add(enumValueString);
            labels.add(((EnumLocalizer) enumValue).label(getContext()));
        } else if (!selected && pos >= 0) {
            values.remove(pos);
            labels.remove(pos);
        }
        return this;
    }

    public ListPreference setEnumClass(Class<? extends Enum> enumClass) {
        // Replaces both lists completely, so any earlier setEnumValue changes are lost and such
        // calls must come afterwards. The same filter is given to both lookups so the lists stay
        // aligned.
        enumClassName = enumClass.getName();
        labels.clear();
        Collections.addAll(labels, EnumUtils.getFilteredLabels(getContext(), enumClassName, getEnumFilter()));
        values.clear();
        Collections.addAll(values, EnumUtils.getFilteredValues(enumClassName, getEnumFilter()));
        // Refreshes the shown text, since the enum class used to resolve it has changed.
        invalidate();
        return this;
    }

    public ListPreference setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        invalidate();
        return this;
    }

    @Override
    protected CharSequence getDisplayValue() {
        // The class is resolved by name, and a failure only logs a warning before falling back to
        // the raw string.
        Class<? extends Enum> enumClass = EnumUtils.getEnumClass(enumClassName);
        if (enumClass == null) {
            AppLog.warn(TAG, "Unable to convert to Enum class: " + enumClassName);
        } else if (!DefaultList.class.equals(enumClass)) {
            if (multiSelect) {
                // Joins the stored values with ", ", using the EnumLocalizer label when the enum
                // offers one and StringUtils.toLabel of its name otherwise.
                StringBuilder label = new StringBuilder();
                for (Object enumValue : getEnumValues(enumClass)) {
                    if (label.length() > 0) {
                        label.append(", ");
                    }
                    if ( enumValue instanceof EnumLocalizer ) {
                        label.append(((EnumLocalizer)enumValue).label(getContext()));
                    } else if ( enumValue != null ) {
                        label.append(StringUtils.toLabel(enumValue.toString()));
                    }
                }
                // An empty selection shows the "none" string instead of a blank.
                return TextUtils.isEmpty(label.toString()) ? getResources().getString(R.string.action_none) : label.toString();
            } else {
                Enum enumValue = getEnumValue(enumClass);
                if ( enumValue instanceof EnumLocalizer ) {
                    return ((EnumLocalizer)enumValue).label(getContext());
                } else if ( enumValue != null ) {
                    return StringUtils.toLabel(enumValue.toString());
                }
            }
        }
        // Reached for an unresolvable class, for DefaultList, or when single mode finds no enum
        // value.
        return getStringValue();
    }

    @Override
    protected String getFormulaTip() {
        // For values [A, B] this gives "<enum prefix>: A, B". With no values the tip is empty.
        if (values.size() > 0) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < values.size(); i++) {
                CharSequence value = values.get(i);
                text.append(i > 0 ? ", " + value : value);
            }
            return String.format("%s: %s", getResources().getString(R.string.editor_text_formula_return_enum), text.toString());
        }
        return "";
    }

    @Override
    public void invalidate() {
        // Sets the text before super.invalidate so the redraw that follows shows it.
        if (valueView != null) {
            valueView.setText(getDisplayValue());
        }
        super.invalidate();
    }

    @Override
    protected void onPreferenceClick(int id) {
        if (labels != null) {
            // The dialog type follows the current multiSelect flag at click time.
            if (multiSelect) {
                showMultiChoiceDialog();
            } else {
                showSingleChoiceDialog();
            }
        }
    }
}
