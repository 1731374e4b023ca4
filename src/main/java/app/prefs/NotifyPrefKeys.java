/*
 * Notification style and icon keys, each the snake-case form of its field name; all five icon keys
 * begin with notify_icon.
 */
package app.prefs;

public class NotifyPrefKeys {

    public static final String fragmentName = "NotifyPrefFragment";

    public static final String notifyStyle = "notify_style";

    // NOTIFY ICON FIELDS
    public static final String notifyIcon = "notify_icon";
    public static final String notifyIconFont = "notify_icon_font";
    public static final String notifyIconText = "notify_icon_text";
    public static final String notifyIconPad = "notify_icon_pad";
    public static final String notifyIconLineSpacing = "notify_icon_line_spacing";
}
