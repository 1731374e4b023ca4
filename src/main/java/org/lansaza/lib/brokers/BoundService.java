package org.lansaza.lib.brokers;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import androidx.annotation.Nullable;

import org.lansaza.lib.AppLog;

/**
 * A binding from a broker to one of the app's services (CoreService, SBNService): binds on
 * first use and hands out the service interface once connected, null before.
 */
public class BoundService<T extends IInterface> {

    /**
     * Turns the binder into the service interface, e.g. {@code ICoreService.Stub::asInterface}
     */
    public interface Converter<T> {
        T asInterface(IBinder binder);
    }

    private static final String TAG = AppLog.getTag(BoundService.class);

    private final Context mContext;
    private final Class<? extends Service> mServiceClass;
    private final Converter<T> mConverter;
    private volatile T mService;
    private boolean mBound = false;
    /** The binding answered (connected) since bind */
    private volatile boolean mAnswered = false;
    @Nullable
    private Runnable mOnConnected;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            synchronized (this) {
                mService = mConverter.asInterface(binder);
                mAnswered = true;
                notifyAll();
            }
            AppLog.info(TAG, "Connected to " + mServiceClass.getSimpleName());
            Runnable r = mOnConnected;
            if (r != null) {
                r.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public BoundService(Context context, Class<? extends Service> serviceClass, Converter<T> converter) {
        mContext = context.getApplicationContext();
        mServiceClass = serviceClass;
        mConverter = converter;
    }

    /**
     * Runs each time the service connects
     */
    public BoundService<T> setOnConnected(@Nullable Runnable onConnected) {
        mOnConnected = onConnected;
        return this;
    }

    public synchronized void bind() {
        if (!mBound) {
            try {
                mBound = mContext.bindService(new Intent(mContext, mServiceClass), mConnection,
                        Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                AppLog.warnWithException(TAG, "Unable to bind " + mServiceClass.getSimpleName(), e);
            }
        }
    }

    /**
     * The service interface, null until connected (binding starts if needed)
     */
    @Nullable
    public T get() {
        if (mService == null) {
            bind();
        }
        return mService;
    }

    /**
     * The service interface, waiting up to the timeout for a binding still under way. Not on the
     * main thread, which delivers the connection: there it answers at once, as {@link #get()}.
     */
    @Nullable
    public T await(long timeoutMillis) {
        T service = get();
        if (service != null || !mBound || Looper.getMainLooper().isCurrentThread()) {
            return service;
        }
        synchronized (mConnection) {
            if (!mAnswered) {
                try {
                    mConnection.wait(timeoutMillis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return mService;
    }

    public synchronized void unbind() {
        if (mBound) {
            try {
                mContext.unbindService(mConnection);
            } catch (IllegalArgumentException ignored) {
            }
            mBound = false;
            mAnswered = false;
            mService = null;
        }
    }
}
