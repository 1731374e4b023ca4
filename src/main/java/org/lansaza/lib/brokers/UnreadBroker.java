package org.lansaza.lib.brokers;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Telephony;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;

/**
 * Unread counts: text messages and missed calls, read from the system providers (needs the
 * matching permissions; without them the counts are 0). Counts are re-read when the providers
 * change while visible.
 */
public class UnreadBroker extends Broker {

    private static final String TAG = AppLog.getTag(UnreadBroker.class);

    private int mUnreadSms = -1;
    private int mMissedCalls = -1;
    private boolean mObserving = false;

    private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            mUnreadSms = -1;
            mMissedCalls = -1;
            notifyChange(UpdateFlags.NOTIFICATIONS_FLAGS);
        }
    };

    protected UnreadBroker(BrokerManager brokerManager) {
        super(brokerManager);
    }

    public int getUnreadSmsCount() {
        if (mUnreadSms < 0) {
            mUnreadSms = count(Telephony.Sms.Inbox.CONTENT_URI, Telephony.Sms.READ + "=?", new String[]{"0"});
        }
        return mUnreadSms;
    }

    public int getMissedCallsCount() {
        if (mMissedCalls < 0) {
            mMissedCalls = count(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
                    new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE), "1"});
        }
        return mMissedCalls;
    }

    private int count(Uri uri, String selection, String[] args) {
        try (Cursor c = getContext().getContentResolver().query(uri, new String[]{"_id"}, selection, args, null)) {
            return c != null ? c.getCount() : 0;
        } catch (Exception e) {
            AppLog.warnWithException(TAG, "Unable to count " + uri, e);
            return 0;
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        try {
            if (visible && !mObserving) {
                getContext().getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, mObserver);
                getContext().getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mObserver);
                mObserving = true;
            } else if (!visible && mObserving) {
                getContext().getContentResolver().unregisterContentObserver(mObserver);
                mObserving = false;
            }
        } catch (Exception e) {
            AppLog.warnWithException(TAG, "Unable to observe unread counts", e);
        }
    }

    @Override
    protected void release() {
        onVisibilityChanged(false);
    }
}
