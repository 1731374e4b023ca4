package org.lansaza.lib.utils;

import androidx.annotation.Nullable;

import org.lansaza.lib.options.TextReplaceOptions;

import java.util.EnumSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's string helpers, on top of commons-lang3's (isEmpty, equals, trim, join, ...).
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    /**
     * @return null for a null or empty text, the text otherwise
     */
    @Nullable
    public static String emptyToNull(@Nullable String text) {
        return isEmpty(text) ? null : text;
    }

    /**
     * Removes control characters; line breaks are kept only when {@code keepNewLines} (else they
     * become spaces).
     */
    public static String clean(@Nullable String text, boolean keepNewLines) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r') {
                sb.append(keepNewLines ? c : ' ');
            } else if (c == '\t') {
                sb.append(' ');
            } else if (!Character.isISOControl(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Joins the first {@code lines} entries (all when 0 or less) with the separator.
     */
    public static String join(String[] items, String separator, int lines) {
        int end = lines > 0 ? Math.min(lines, items.length) : items.length;
        return join(items, separator, 0, end);
    }

    /**
     * A resource name from a file name or label: extension dropped, characters other than letters,
     * digits and underscores turned into underscores, lower case if {@code lowerCase}; e.g.
     * "My Icon.png" gives "my_icon".
     */
    public static String normalizeResourceName(@Nullable String name, boolean lowerCase) {
        if (name == null) return "";
        String result = name.trim();
        int dot = result.lastIndexOf('.');
        if (dot > 0) result = result.substring(0, dot);
        result = result.replaceAll("[^A-Za-z0-9_]", "_");
        return lowerCase ? result.toLowerCase(Locale.ROOT) : result;
    }

    /**
     * A label from an identifier, e.g. "ic_arrow-left" gives "Ic Arrow Left".
     */
    public static String toLabel(@Nullable String name) {
        if (isEmpty(name)) return "";
        String[] words = name.replace('_', ' ').replace('-', ' ').trim().split("\\s+");
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(capitalize(word.toLowerCase(Locale.ROOT)));
        }
        return sb.toString();
    }

    /**
     * Replaces every match of {@code search} in the text: a regular expression with REGEXP, plain
     * text otherwise; case sensitive only with MATCH_CASE.
     */
    public static String replace(@Nullable String text, String search, String replacement,
                                 @Nullable EnumSet<TextReplaceOptions> options) {
        if (isEmpty(text) || isEmpty(search)) return text;
        boolean regexp = options != null && options.contains(TextReplaceOptions.REGEXP);
        boolean matchCase = options != null && options.contains(TextReplaceOptions.MATCH_CASE);
        int flags = matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        Pattern pattern = Pattern.compile(regexp ? search : Pattern.quote(search), flags);
        String repl = regexp ? replacement : Matcher.quoteReplacement(replacement);
        return pattern.matcher(text).replaceAll(repl);
    }
}
