/*
 * Static, read-only accessors over the notifications that NotificationService reports as active.
 * Each call rebuilds the list from the service, drops null entries and, unless includeFlagged is
 * set, ongoing or no-clear ones, then sorts them newest first by post time. Index arguments
 * address that sorted list, so the same index can name a different notification after any post or
 * removal. Out-of-range indexes yield empty text, 0 or null instead of throwing.
 */
package org.lansaza.lib.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the notifications NotificationService holds. Index 0 is the newest; "flagged"
 * notifications (ongoing or not clearable) are only counted when includeFlagged is set.
 */
public final class NotificationInfo {

    /**
     * Only static methods; no instances.
     */
    private NotificationInfo() {
    }

    /**
     * Whether a posted notification counts as one item: group summaries only repeat their
     * children, so they are left out.
     */
    public static boolean isMusicNotification(@Nullable StatusBarNotification sbn) {
        // Any notification without the group summary bit counts, so a summary posted beside its
        // children is skipped, while a lone normal notification is kept.
        return sbn != null && (sbn.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) == 0;
    }

    private static boolean isFlagged(StatusBarNotification sbn) {
        int flags = sbn.getNotification().flags;
        // Either flag alone is enough to mark a notification as flagged.
        return (flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR)) != 0;
    }

    @NonNull
    private static List<StatusBarNotification> list(boolean includeFlagged) {
        List<StatusBarNotification> result = new ArrayList<>();
        // A new list is built on each call, so callers may sort or change it freely.
        for (StatusBarNotification sbn : NotificationService.getServiceActiveNotifications()) {
            if (sbn != null && (includeFlagged || !isFlagged(sbn))) {
                result.add(sbn);
            }
        }
        // Comparing b to a sorts in descending order: post times 100, 300, 200 end up as 300, 200,
        // 100 at indexes 0, 1, 2.
        result.sort((a, b) -> Long.compare(b.getPostTime(), a.getPostTime()));
        return result;
    }

    @Nullable
    private static StatusBarNotification get(int index, boolean includeFlagged) {
        List<StatusBarNotification> list = list(includeFlagged);
        // A negative or too large index gives null, which the public getters turn into their
        // default values.
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    @NonNull
    private static String extra(StatusBarNotification sbn, String key) {
        // Accepting null lets callers pass the result of get() straight through.
        if (sbn == null) {
            return "";
        }
        CharSequence cs = sbn.getNotification().extras.getCharSequence(key);
        return cs != null ? cs.toString() : "";
    }

    @NonNull
    public static StatusBarNotification[] getNotifications() {
        // Always includes flagged notifications.
        return list(true).toArray(new StatusBarNotification[0]);
    }

    public static int getCount(boolean includeFlagged) {
        return list(includeFlagged).size();
    }

    public static int getCountByPkg(String pkg) {
        // The count comes from the service itself, not from list(), so the flagged filter does not
        // apply here.
        return NotificationService.getNotificationCount(pkg);
    }

    /**
     * Index (as text) of the newest notification of a package, "" when it has none
     */
    @NonNull
    public static String getFirstIndex(String pkg) {
        // Flagged notifications are included, so the index only matches getters called with
        // includeFlagged true.
        List<StatusBarNotification> list = list(true);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPackageName().equals(pkg)) {
                // The index is returned as text, e.g. "0" for the newest notification.
                return String.valueOf(i);
            }
        }
        return "";
    }

    @NonNull
    public static String getPackage(int index, boolean includeFlagged) {
        StatusBarNotification sbn = get(index, includeFlagged);
        return sbn != null ? sbn.getPackageName() : "";
    }

    @NonNull
    public static String getTitle(int index, boolean includeFlagged) {
        StatusBarNotification sbn = get(index, includeFlagged);
        // The big title is preferred; the plain title is used when the big one is missing or
        // empty.
        String title = extra(sbn, Notification.EXTRA_TITLE_BIG);
        return !TextUtils.isEmpty(title) ? title : extra(sbn, Notification.EXTRA_TITLE);
    }

    @NonNull
    public static String getText(int index, boolean includeFlagged) {
        return extra(get(index, includeFlagged), Notification.EXTRA_TEXT);
    }

    /**
     * The long text: big text, else the inbox lines, else the text
     */
    @NonNull
    public static String getDesc(int index, boolean includeFlagged) {
        StatusBarNotification sbn = get(index, includeFlagged);
        if (sbn == null) {
            return "";
        }
        String big = extra(sbn, Notification.EXTRA_BIG_TEXT);
        if (!TextUtils.isEmpty(big)) {
            return big;
        }
        CharSequence[] lines = sbn.getNotification().extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        if (lines != null && lines.length > 0) {
            // Inbox lines are joined with newlines: ["a", "b"] gives "a\nb".
            return TextUtils.join("\n", Arrays.asList(lines));
        }
        return extra(sbn, Notification.EXTRA_TEXT);
    }

    public static int getLinesCount(int index, boolean includeFlagged) {
        StatusBarNotification sbn = get(index, includeFlagged);
        if (sbn == null) {
            return 0;
        }
        Bundle extras = sbn.getNotification().extras;
        CharSequence[] lines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        // An inbox array is counted as it is, so an empty array gives 0 without looking at the
        // text.
        if (lines != null) {
            return lines.length;
        }
        // Otherwise the long text is counted by newlines: "x\ny" gives 2, and split drops trailing
        // empty parts, so "x\n" gives 1.
        String desc = getDesc(index, includeFlagged);
        return desc.isEmpty() ? 0 : desc.split("\n").length;
    }

    public static long getTime(int index, boolean includeFlagged) {
        StatusBarNotification sbn = get(index, includeFlagged);
        return sbn != null ? sbn.getPostTime() : 0L;
    }

    @Nullable
    public static Icon getLargeIcon(int index, boolean includeFlagged) {
        StatusBarNotification sbn = get(index, includeFlagged);
        return sbn != null ? sbn.getNotification().getLargeIcon() : null;
    }

    @Nullable
    public static Icon getSmallIcon(int index, boolean includeFlagged) {
        StatusBarNotification sbn = get(index, includeFlagged);
        return sbn != null ? sbn.getNotification().getSmallIcon() : null;
    }

    public static int getSmallIconResId(int index, boolean includeFlagged) {
        StatusBarNotification sbn = get(index, includeFlagged);
        // This is the notification's int icon field; 0 when there is no notification.
        return sbn != null ? sbn.getNotification().icon : 0;
    }

    @Nullable
    public static Bitmap getLargeIconBitmap(Context context, int index, boolean includeFlagged) {
        Icon icon = getLargeIcon(index, includeFlagged);
        if (icon == null) {
            return null;
        }
        Drawable drawable = icon.loadDrawable(context);
        if (drawable == null) {
            return null;
        }
        // A bitmap-backed drawable hands back its own bitmap directly, with no drawing step.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so the size is raised to at least 1x1 to
        // keep createBitmap valid.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Nullable
    public static PendingIntent getContentIntent(int index, boolean includeFlagged) {
        StatusBarNotification sbn = get(index, includeFlagged);
        // The notification may itself carry no content intent, so null can come back even for a
        // valid index.
        return sbn != null ? sbn.getNotification().contentIntent : null;
    }

    @Nullable
    public static PendingIntent getDeleteIntent(int index, boolean includeFlagged) {
        StatusBarNotification sbn = get(index, includeFlagged);
        return sbn != null ? sbn.getNotification().deleteIntent : null;
    }
}
