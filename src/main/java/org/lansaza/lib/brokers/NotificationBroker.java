/*
 * Reads and acts on the notifications SBNService holds: counts, titles, texts, icons, opening
 * through content intents, dismissal, and a listener reconnect. The constructor binds through
 * BoundService and announces NOTIFICATIONS_FLAGS once connected; afterwards SBNService's
 * ACTION_NOTIFICATIONS_CHANGED broadcast, added to the foreground filter, is turned into the same
 * flag so views read again. Reads return empty strings, 0 or null while unbound or when a remote
 * call fails.
 */
package org.lansaza.lib.brokers;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.music.NotificationService;
import org.lansaza.lib.services.ISBNService;
import org.lansaza.lib.services.SBNService;

/**
 * The notifications SBNService serves (posted to NotificationService).
 */
public class NotificationBroker extends Broker {

    private static final String TAG = AppLog.getTag(NotificationBroker.class);

    private final BoundService<ISBNService> mService;

    protected NotificationBroker(BrokerManager brokerManager) {
        super(brokerManager);
        mService = new BoundService<>(getContext(), SBNService.class, ISBNService.Stub::asInterface)
                .setOnConnected(() -> notifyChange(UpdateFlags.NOTIFICATIONS_FLAGS));
        mService.bind();
    }

    @Override
    protected void configureFilters(IntentFilter fgFilter, IntentFilter bgFilter) {
        fgFilter.addAction(SBNService.ACTION_NOTIFICATIONS_CHANGED);
    }

    @Override
    protected void onBroadcast(UpdateFlags flags, Intent intent) {
        // Only this action maps to NOTIFICATIONS_FLAGS; any other intent reaching the callback
        // leaves the flags unchanged.
        if (SBNService.ACTION_NOTIFICATIONS_CHANGED.equals(intent.getAction())) {
            flags.add(UpdateFlags.NOTIFICATIONS_FLAGS);
        }
    }

    /**
     * Asks SBNService to restart and rebind the notification listener
     */
    public void reconnect() {
        ISBNService service = mService.get();
        // A no-op while unbound; the restart and rebind run inside SBNService.
        if (service != null) {
            try {
                service.reconnect();
            } catch (RemoteException e) {
                AppLog.warnWithException(TAG, "Unable to reconnect", e);
            }
        }
    }

    /**
     * Opens the notification at an index (counting every one, newest first) through its content
     * intent, as a tap on it in the shade does
     *
     * @return true if it had one to send
     */
    public boolean open(int index) {
        ISBNService service = mService.get();
        try {
            // No binding or no content intent gives false without logging.
            PendingIntent intent = service != null ? service.getNotificationContentIntent(index, true) : null;
            if (intent != null) {
                intent.send();
                return true;
            }
        } catch (RemoteException | PendingIntent.CanceledException e) {
            AppLog.warnWithException(TAG, "Unable to open notification " + index, e);
        }
        return false;
    }

    /**
     * Dismisses the notification at an index (counting every one, newest first), or all of them
     * with a negative index
     *
     * @return true if there was one to dismiss
     */
    public boolean dismiss(int index) {
        ISBNService service = mService.get();
        try {
            StatusBarNotification[] all = service != null ? service.getNotifications() : null;
            // An index at or past the end returns false before anything is dismissed, e.g. index 3
            // with 3 notifications.
            if (all == null || index >= all.length) {
                return false;
            }
            for (int i = 0; i < all.length; i++) {
                // A negative index matches every i, so -1 with 3 notifications dismisses all three
                // and returns true; an empty array with -1 dismisses nothing and returns false
                // through length 0.
                if (index < 0 || i == index) {
                    NotificationService.dismissNotification(all[i]);
                }
            }
            return all.length > 0;
        } catch (RemoteException e) {
            AppLog.warnWithException(TAG, "Unable to dismiss notification " + index, e);
            return false;
        }
    }

    public int getCount(boolean includeFlagged) {
        ISBNService service = mService.get();
        try {
            // includeFlagged is passed through unchanged; which notifications count is decided by
            // SBNService.
            return service != null ? service.getNotificationsCount(includeFlagged) : 0;
        } catch (RemoteException e) {
            return 0;
        }
    }

    public int getCount(String pkg) {
        ISBNService service = mService.get();
        try {
            return service != null ? service.getNotificationsCountByPkg(pkg) : 0;
        } catch (RemoteException e) {
            return 0;
        }
    }

    @NonNull
    public String getTitle(int index, boolean includeFlagged) {
        ISBNService service = mService.get();
        try {
            String s = service != null ? service.getNotificationTitle(index, includeFlagged) : null;
            // A missing binding and a null title both become an empty string, keeping the NonNull
            // contract.
            return s != null ? s : "";
        } catch (RemoteException e) {
            return "";
        }
    }

    @NonNull
    public String getText(int index, boolean includeFlagged) {
        ISBNService service = mService.get();
        try {
            String s = service != null ? service.getNotificationText(index, includeFlagged) : null;
            return s != null ? s : "";
        } catch (RemoteException e) {
            return "";
        }
    }

    /**
     * The image of the notification at an index: its small icon when small is set, else its large
     * icon
     */
    @Nullable
    public Bitmap getBitmap(int index, boolean small) {
        ISBNService service = mService.get();
        if (service == null) {
            return null;
        }
        try {
            // The large icon already arrives as a bitmap; only the small icon, an Icon, has to be
            // rendered here.
            if (!small) {
                return service.getNotificationLargeIconBitmap(index, true);
            }
            Icon icon = service.getNotificationSmallIcon(index, true);
            // loadDrawable resolves the icon with this broker's context and may return null, which
            // yields null.
            Drawable drawable = icon != null ? icon.loadDrawable(getContext()) : null;
            if (drawable == null) {
                return null;
            }
            // Drawables without an intrinsic size report -1; clamping to 1 keeps createBitmap from
            // throwing, so such an icon renders into a 1x1 bitmap.
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // The bounds must cover the bitmap before drawing, or the drawable paints into
            // whatever bounds it had before.
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        } catch (RemoteException e) {
            AppLog.warnWithException(TAG, "Unable to read notification icon", e);
            return null;
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
    }

    @Override
    protected void release() {
        // Ends the binding the constructor started.
        mService.unbind();
    }
}
