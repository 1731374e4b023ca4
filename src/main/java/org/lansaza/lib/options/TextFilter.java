/*
 * Applies a set of text filters to a string, each one changing the text in turn.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.EnumSet;
import java.util.Locale;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.OptionLabels;
import org.lansaza.lib.utils.StringUtils;
import org.lansaza.time.text.RomanText;
import org.lansaza.time.text.TextFormatter;

public enum TextFilter implements EnumLocalizer {
    LO,
    UP,
    N2W,
    CAP,
    NS,
    REV,
    NF,
    ROMAN;


    /**
     * Runs in a fixed order, whatever the order of the set; with both UP and LO, lower case wins,
     * and NS followed by REV turns "ab c" into "cba".
     */
    public static String apply(EnumSet<TextFilter> filters, String rawText, Locale locale) {
        // An empty set returns the input unchanged, even null; otherwise null or empty text gives
        // an empty string.
        if (filters.isEmpty()) {
            return rawText;
        }

        if (TextUtils.isEmpty(rawText)) {
            return "";
        }
        if (filters.contains(N2W)) {
            // Runs first, so the words it produces pass through the case filters.
            rawText = TextFormatter.convertNumbersToText(locale.getLanguage(), rawText);
        }
        if (filters.contains(UP)) {
            rawText = rawText.toUpperCase(locale);
        }
        if (filters.contains(LO)) {
            rawText = rawText.toLowerCase(locale);
        }
        if (filters.contains(CAP)) {
            rawText = StringUtils.capitalize(rawText);
        }
        if (filters.contains(NS)) {
            // Removes every space character; trim then strips other leading or trailing
            // whitespace.
            rawText = rawText.replaceAll(" +", "").trim();
        }
        if (filters.contains(REV)) {
            StringBuilder b = new StringBuilder(rawText);
            rawText = b.reverse().toString();
        }
        if (filters.contains(NF)) {
            rawText = TextFormatter.formatNumbers(locale, rawText);
        }
        if (filters.contains(ROMAN)) {
            rawText = RomanText.toRoman(rawText);
        }

        return rawText;
    }

    @Override
    public String label(@Nullable Context ctx) {
        return OptionLabels.getLabel(ctx, this);
    }
}
