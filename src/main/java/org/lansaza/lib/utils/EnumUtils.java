package org.lansaza.lib.utils;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Values and labels of option enums named by class name (as stored in preference definitions).
 */
public class EnumUtils {

    private EnumUtils() {
    }

    /**
     * @return the enum class of that name
     * @throws IllegalArgumentException when the name is no enum class
     */
    @SuppressWarnings("unchecked")
    public static Class<? extends Enum> getEnumClass(String className) {
        try {
            Class<?> type = Class.forName(className);
            if (!type.isEnum()) throw new IllegalArgumentException(className + " is not an enum");
            return (Class<? extends Enum>) type;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unknown enum " + className, e);
        }
    }

    /**
     * @return the constant names of the enum
     */
    public static String[] getEnumKeys(String className) {
        return getFilteredValues(className, null);
    }

    /**
     * @return the labels of the enum's constants, in order
     */
    public static String[] getEnumLabels(Context context, String className) {
        return getFilteredLabels(context, className, null);
    }

    /**
     * @return the constant names kept by the filter (names of the constants to keep, null for all)
     */
    public static String[] getFilteredValues(String className, @Nullable Collection<String> filter) {
        List<String> result = new ArrayList<>();
        for (Enum<?> value : getEnumClass(className).getEnumConstants()) {
            if (filter == null || filter.contains(value.name())) result.add(value.name());
        }
        return result.toArray(new String[0]);
    }

    /**
     * @return the labels of the constants kept by the filter: their localized label when they have
     * one, else the constant name as words
     */
    public static String[] getFilteredLabels(Context context, String className, @Nullable Collection<String> filter) {
        List<String> result = new ArrayList<>();
        for (Enum<?> value : getEnumClass(className).getEnumConstants()) {
            if (filter != null && !filter.contains(value.name())) continue;
            result.add(value instanceof EnumLocalizer
                    ? ((EnumLocalizer) value).label(context)
                    : StringUtils.toLabel(value.name()));
        }
        return result.toArray(new String[0]);
    }
}
