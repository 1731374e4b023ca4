/*
 * Exposes what is playing (state, cover, title, artist, album, position, duration) and forwards
 * media keys by calling SBNService through a BoundService binding that the constructor starts.
 * Each reader calls mService.get() and, while the binding is not connected or a remote call fails,
 * returns a neutral value instead: STOPPED, null, an empty string or 0. Once the binding connects,
 * MUSIC_PROGRESS_STATUS_FLAGS is announced so views drawn with those neutral values read again;
 * release unbinds.
 */
package org.lansaza.lib.brokers;

import android.graphics.Bitmap;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.music.MediaState;
import org.lansaza.lib.services.ISBNService;
import org.lansaza.lib.services.SBNService;

/**
 * What is playing, as SBNService holds it (fed by NotificationService from media sessions).
 */
public class MusicBroker extends Broker {

    private static final String TAG = AppLog.getTag(MusicBroker.class);

    private final BoundService<ISBNService> mService;

    protected MusicBroker(BrokerManager brokerManager) {
        super(brokerManager);
        mService = new BoundService<>(getContext(), SBNService.class, ISBNService.Stub::asInterface)
                .setOnConnected(() -> notifyChange(UpdateFlags.MUSIC_PROGRESS_STATUS_FLAGS));
        mService.bind();
    }

    @NonNull
    public MediaState getState() {
        ISBNService service = mService.get();
        if (service != null) {
            try {
                // The service gives the state as a MediaState ordinal; any value outside
                // 0..length-1, e.g. -1, falls through to STOPPED instead of throwing
                // ArrayIndexOutOfBoundsException.
                int state = service.getMusicState();
                if (state >= 0 && state < MediaState.values().length) {
                    return MediaState.values()[state];
                }
            } catch (RemoteException e) {
                AppLog.warnWithException(TAG, "Unable to read music state", e);
            }
        }
        return MediaState.STOPPED;
    }

    public boolean isPlaying() {
        return getState() == MediaState.PLAYING;
    }

    @Nullable
    public Bitmap getAlbumArt() {
        ISBNService service = mService.get();
        if (service != null) {
            try {
                // A RemoteException from this call is logged and the method falls through to null,
                // the same result as having no binding.
                return service.getMusicCover();
            } catch (RemoteException e) {
                AppLog.warnWithException(TAG, "Unable to read cover", e);
            }
        }
        return null;
    }

    @NonNull
    public String getTitle() {
        ISBNService service = mService.get();
        try {
            // Two remote calls are made, one for the null test and one for the value; a missing
            // service or title gives an empty string, and a failing call is swallowed without
            // logging.
            return service != null && service.getMusicTitle() != null ? service.getMusicTitle() : "";
        } catch (RemoteException e) {
            return "";
        }
    }

    @NonNull
    public String getArtist() {
        ISBNService service = mService.get();
        try {
            // Same pattern as getTitle: empty string without a service, without an artist, or on a
            // failed call.
            return service != null && service.getMusicArtist() != null ? service.getMusicArtist() : "";
        } catch (RemoteException e) {
            return "";
        }
    }

    @NonNull
    public String getAlbum() {
        ISBNService service = mService.get();
        try {
            return service != null && service.getMusicAlbum() != null ? service.getMusicAlbum() : "";
        } catch (RemoteException e) {
            return "";
        }
    }

    public long getPosition() {
        ISBNService service = mService.get();
        try {
            // 0 comes back both while unbound and on a remote failure, so a caller can't tell
            // these apart from a track at its start.
            return service != null ? service.getMusicTrackPosition() : 0L;
        } catch (RemoteException e) {
            return 0L;
        }
    }

    public long getDuration() {
        ISBNService service = mService.get();
        try {
            return service != null ? service.getMusicTrackDuration() : 0L;
        } catch (RemoteException e) {
            return 0L;
        }
    }

    /**
     * Sends a media key (KeyEvent.KEYCODE_MEDIA_*) to the player
     */
    public void sendMediaEvent(int keyCode) {
        ISBNService service = mService.get();
        // Without a connected service the key is dropped without logging; nothing is kept to send
        // later.
        if (service != null) {
            try {
                service.sendMediaEvent(keyCode);
            } catch (RemoteException e) {
                AppLog.warnWithException(TAG, "Unable to send media event", e);
            }
        }
    }

    /**
     * Nothing to pause or resume here: every value is read from the service when asked for.
     */
    @Override
    protected void onVisibilityChanged(boolean visible) {
    }

    @Override
    protected void release() {
        // Ends the binding the constructor started.
        mService.unbind();
    }
}
