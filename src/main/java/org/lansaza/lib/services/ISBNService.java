/*
 * Carries music playback data (cover image, artist, album, title, queue, position, state) and a
 * set of status-bar notifications read by index between processes over a binder. A client turns an
 * IBinder into this interface with Stub.asInterface. In the service's own process that returns the
 * Stub object itself, so calls are plain Java calls; elsewhere it returns a Proxy. Each Proxy
 * method writes the descriptor token and its arguments into a Parcel, sends them under a fixed
 * transaction code and waits for the reply. Stub.onTransact checks the token, reads the arguments
 * in the same order, calls the service's implementation and writes an exception header followed by
 * the result. Both ends must agree on every code and on the order and type of each value written,
 * or every later read goes out of step.
 */
package org.lansaza.lib.services;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.media.session.MediaSession;
import android.service.notification.StatusBarNotification;
import java.util.List;

/**
 * Binder interface of SBNService: the music state that NotificationService pushes and the
 * notifications it holds, for the widget, formulas and brokers.
 * Written by hand as the aidl tool would generate it (the Maven build has no aidl compiler):
 * the interface, its Stub (service side) and Proxy (client side), with descriptor
 * "org.lansaza.lib.services.ISBNService" and one transaction code per method in declaration order.
 */
public interface ISBNService extends android.os.IInterface {

    /**
     * The bitmap may be null. The proxy first writes a presence int, 1 or 0, and the stub rebuilds
     * null when it reads 0. The bitmap data travels inside the transaction itself, so a large
     * cover can exceed the binder transaction buffer, and the call then fails with a
     * RemoteException.
     */
    void setMusicCover(Bitmap bitmap) throws android.os.RemoteException;

    /**
     * The result comes back after the no-exception header, behind the same 1/0 presence int, so a
     * null cover reaches the caller as null rather than as an error.
     */
    Bitmap getMusicCover() throws android.os.RemoteException;

    /**
     * String getters like this one read their result with readString, which carries a null from
     * the service through to the caller as null.
     */
    String getMusicArtist() throws android.os.RemoteException;

    String getMusicAlbum() throws android.os.RemoteException;

    String getMusicTitle() throws android.os.RemoteException;

    String getMusicCoverUri() throws android.os.RemoteException;

    String getMusicPackage() throws android.os.RemoteException;

    /**
     * The state crosses as a plain int, and neither end checks its range; whatever the service
     * returns is handed to the caller unchanged.
     */
    int getMusicState() throws android.os.RemoteException;

    void setMusicState(int state) throws android.os.RemoteException;

    int getQueueLength() throws android.os.RemoteException;

    /**
     * The position is sent as given, and the transport does no bounds check, so what an
     * out-of-range position produces is decided by the service implementation alone.
     */
    String getQueueTitle(int position) throws android.os.RemoteException;

    String getQueueSubTitle(int position) throws android.os.RemoteException;

    int getTrackNumber() throws android.os.RemoteException;

    /**
     * Position and duration are longs, written with writeLong and read with readLong; reading
     * either with readInt on one side would take half the value and misalign anything after it.
     */
    long getMusicTrackPosition() throws android.os.RemoteException;

    long getMusicTrackDuration() throws android.os.RemoteException;

    void setMusicTrackPosition(long value) throws android.os.RemoteException;

    /**
     * The arguments travel in the fixed order artist, album, title, duration, coverUri, and
     * onTransact reads them back in exactly that order. Any of the strings may be null, since
     * writeString and readString carry null through.
     */
    void setMusicInfo(String artist, String album, String title, long duration, String coverUri) throws android.os.RemoteException;

    void sendMediaEvent(int event) throws android.os.RemoteException;

    void setMusicPkg(String pkg) throws android.os.RemoteException;

    /**
     * The queue is written with writeTypedList and rebuilt with createTypedArrayList, so a remote
     * service receives a newly built list, and a null queue arrives as null. In the same process
     * the caller's own list object is passed straight to the implementation.
     */
    void setMusicQueue(List<MediaSession.QueueItem> queue) throws android.os.RemoteException;

    /**
     * Takes and returns nothing, but the call is still synchronous: the proxy passes flags 0, so
     * the caller waits until the service method has returned.
     */
    void reconnect() throws android.os.RemoteException;

    void notificationsChanged() throws android.os.RemoteException;

    /**
     * The array travels as a length followed by a presence flag and data for each element. A null
     * array comes back as null, and an empty one as a zero-length array.
     */
    StatusBarNotification[] getNotifications() throws android.os.RemoteException;

    /**
     * includeFlagged crosses as an int, 1 for true and 0 for false; on the service side any
     * nonzero value counts as true.
     */
    int getNotificationsCount(boolean includeFlagged) throws android.os.RemoteException;

    int getNotificationsCountByPkg(String pkg) throws android.os.RemoteException;

    /**
     * The result is a String carried by writeString and readString, so a null from the service
     * reaches the caller as null.
     */
    String getNotificationFirstIndex(String pkg) throws android.os.RemoteException;

    /**
     * Each per-notification getter below sends the index first and includeFlagged second, and its
     * onTransact case reads them in that order. Changing the order in one Proxy method without the
     * matching case would read the flag as the index.
     */
    String getNotificationPkg(int index, boolean includeFlagged) throws android.os.RemoteException;

    String getNotificationText(int index, boolean includeFlagged) throws android.os.RemoteException;

    String getNotificationTitle(int index, boolean includeFlagged) throws android.os.RemoteException;

    String getNotificationDesc(int index, boolean includeFlagged) throws android.os.RemoteException;

    /**
     * Icons use the same 1/0 presence int as bitmaps, so a null Icon from the service arrives as
     * null instead of failing the call.
     */
    Icon getNotificationLargeIcon(int index, boolean includeFlagged) throws android.os.RemoteException;

    Icon getNotificationSmallIcon(int index, boolean includeFlagged) throws android.os.RemoteException;

    Bitmap getNotificationLargeIconBitmap(int index, boolean includeFlagged) throws android.os.RemoteException;

    /**
     * A PendingIntent is parceled by the platform and arrives behind the 1/0 presence int. The
     * receiving process can send it later, and a null result stays null.
     */
    PendingIntent getNotificationDeleteIntent(int index, boolean includeFlagged) throws android.os.RemoteException;

    PendingIntent getNotificationContentIntent(int index, boolean includeFlagged) throws android.os.RemoteException;

    /**
     * The time comes back as a long that the transport neither converts nor validates.
     */
    long getNotificationTime(int index, boolean includeFlagged) throws android.os.RemoteException;

    /**
     * The resource id comes back as a raw int. The transport does not check it or tie it to any
     * package.
     */
    int getNotificationSmallIconResId(int index, boolean includeFlagged) throws android.os.RemoteException;

    /**
     * Like the other getters, this one is a separate round trip, so consecutive calls for the same
     * index can see different service state if the notifications change in between.
     */
    int getNotificationLinesCount(int index, boolean includeFlagged) throws android.os.RemoteException;

    /**
     * Service side of the binder. A concrete subclass implements every interface method, and the
     * object is both the local implementation and the binder that answers incoming transactions in
     * onTransact. The class is abstract because it leaves all interface methods to that subclass.
     */
    abstract class Stub extends android.os.Binder implements ISBNService {
        /**
         * Every proxy call writes this string first as its token, and every Stub case checks it.
         * It is also the key under which the Stub registers itself for local lookup, so changing
         * it on one end breaks every call from the other.
         */
        private static final java.lang.String DESCRIPTOR = "org.lansaza.lib.services.ISBNService";

        public Stub() {
            // Registers this object under DESCRIPTOR. That is what lets queryLocalInterface in
            // asInterface find it and skip the proxy when client and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself when the binder is local, and otherwise
         * a new Proxy wrapping it. Each call on a remote binder builds a fresh Proxy, but a Proxy
         * holds nothing except the binder, so two of them behave the same.
         */
        public static ISBNService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns non-null only for a binder living in this process that attached an interface
            // under the same descriptor string.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check keeps an object registered under this descriptor but of another
            // type from being cast and used as this interface.
            if (((iin != null) && (iin instanceof ISBNService))) {
                return ((ISBNService) iin);
            }
            // Remote case: from here on, every method call on the returned object becomes a
            // blocking transact on obj.
            return new ISBNService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is its own binder, so passing asBinder() to another process exposes this
            // object's onTransact to it.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // The descriptor query is answered with the descriptor string alone, without a token
            // check and without an exception header, unlike every other case.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_setMusicCover: {
                    // enforceInterface reads the token the proxy wrote first and throws
                    // SecurityException when it is not DESCRIPTOR. A caller of another interface
                    // that happens to use the same code number therefore never reaches
                    // setMusicCover.
                    data.enforceInterface(DESCRIPTOR);
                    // Mirrors the proxy: a 0 flag means the caller passed null, and only a nonzero
                    // flag is followed by bitmap data to read.
                    Bitmap _arg0 = ((0 != data.readInt()) ? Bitmap.CREATOR.createFromParcel(data) : null);
                    this.setMusicCover(_arg0);
                    // A void method's reply holds only this header. The proxy's readException
                    // consumes it and has nothing else to read.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMusicCover: {
                    data.enforceInterface(DESCRIPTOR);
                    // If getMusicCover throws, control leaves before writeNoException, so the
                    // header and result below are never written.
                    Bitmap _result = this.getMusicCover();
                    reply.writeNoException();
                    // Worked case: for a null cover the reply holds the header and then int 0. The
                    // proxy's readException consumes the header, readInt returns 0, and the caller
                    // gets null without reading any bitmap data.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the bitmap as a return value, which
                        // the Parcelable may use to release resources it only needed for this
                        // reply.
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getMusicArtist: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getMusicArtist();
                    reply.writeNoException();
                    // The string goes after the header, matching the proxy's order of
                    // readException and then readString.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getMusicAlbum: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getMusicAlbum();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getMusicTitle: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getMusicTitle();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getMusicCoverUri: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getMusicCoverUri();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getMusicPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getMusicPackage();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getMusicState: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int state is passed through from the implementation untouched.
                    int _result = this.getMusicState();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setMusicState: {
                    data.enforceInterface(DESCRIPTOR);
                    // Exactly one int follows the token, matching the single writeInt in the
                    // proxy.
                    int _arg0 = data.readInt();
                    this.setMusicState(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getQueueLength: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getQueueLength();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getQueueTitle: {
                    data.enforceInterface(DESCRIPTOR);
                    // The position is read before the call, in the same place the proxy wrote it.
                    int _arg0 = data.readInt();
                    String _result = this.getQueueTitle(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getQueueSubTitle: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _result = this.getQueueSubTitle(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getTrackNumber: {
                    data.enforceInterface(DESCRIPTOR);
                    // Returned as a plain int, with no check of its range here.
                    int _result = this.getTrackNumber();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getMusicTrackPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getMusicTrackPosition();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getMusicTrackDuration: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.getMusicTrackDuration();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_setMusicTrackPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    // readLong must mirror the proxy's writeLong; reading an int here would take
                    // only half the value.
                    long _arg0 = data.readLong();
                    this.setMusicTrackPosition(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMusicInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads follow the proxy's write order: three strings, then the long duration,
                    // then the cover URI string. Reading the long anywhere else would turn string
                    // bytes into the duration.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    long _arg3 = data.readLong();
                    String _arg4 = data.readString();
                    // All five values are read before the call, so the implementation sees the
                    // whole set together rather than piece by piece.
                    this.setMusicInfo(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendMediaEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    // The event code is passed on unchanged, and this layer does no range check.
                    int _arg0 = data.readInt();
                    this.sendMediaEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMusicPkg: {
                    data.enforceInterface(DESCRIPTOR);
                    // The package string may arrive as null if the caller passed null.
                    String _arg0 = data.readString();
                    this.setMusicPkg(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMusicQueue: {
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArrayList builds a new list from the proxy's writeTypedList data
                    // and returns null when the proxy sent a null list.
                    List<MediaSession.QueueItem> _arg0 = data.createTypedArrayList(MediaSession.QueueItem.CREATOR);
                    this.setMusicQueue(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    // Nothing to read beyond the token, but the empty reply still tells the
                    // blocked caller that the method finished.
                    this.reconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notificationsChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // Like reconnect, the reply is only the header, which is what releases the
                    // caller waiting in transact.
                    this.notificationsChanged();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getNotifications: {
                    data.enforceInterface(DESCRIPTOR);
                    StatusBarNotification[] _result = this.getNotifications();
                    reply.writeNoException();
                    // writeTypedArray writes the length, or -1 for a null array, and then a 1/0
                    // presence flag before each notification's data, which is the layout
                    // createTypedArray in the proxy expects.
                    reply.writeTypedArray(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getNotificationsCount: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int decodes as true; the proxy itself writes only 1 or 0.
                    boolean _arg0 = (0 != data.readInt());
                    int _result = this.getNotificationsCount(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getNotificationsCountByPkg: {
                    data.enforceInterface(DESCRIPTOR);
                    // The package filter may be null, and that value reaches the implementation
                    // unchanged.
                    String _arg0 = data.readString();
                    int _result = this.getNotificationsCountByPkg(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getNotificationFirstIndex: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The String result is written after the header exactly as the implementation
                    // returned it, null included.
                    String _result = this.getNotificationFirstIndex(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getNotificationPkg: {
                    data.enforceInterface(DESCRIPTOR);
                    // The index is read first and the flag second, in the order every
                    // per-notification Proxy method writes them.
                    int _arg0 = data.readInt();
                    boolean _arg1 = (0 != data.readInt());
                    String _result = this.getNotificationPkg(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getNotificationText: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _arg1 = (0 != data.readInt());
                    String _result = this.getNotificationText(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getNotificationTitle: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _arg1 = (0 != data.readInt());
                    String _result = this.getNotificationTitle(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getNotificationDesc: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _arg1 = (0 != data.readInt());
                    String _result = this.getNotificationDesc(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getNotificationLargeIcon: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _arg1 = (0 != data.readInt());
                    // Non-primitive results such as this Icon go behind a presence int, so the
                    // implementation may return null without the reply going out of step.
                    Icon _result = this.getNotificationLargeIcon(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getNotificationSmallIcon: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _arg1 = (0 != data.readInt());
                    Icon _result = this.getNotificationSmallIcon(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getNotificationLargeIconBitmap: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _arg1 = (0 != data.readInt());
                    // Same presence-flag layout as the cover bitmap, so a large bitmap here is
                    // also bound by the binder transaction buffer.
                    Bitmap _result = this.getNotificationLargeIconBitmap(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getNotificationDeleteIntent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _arg1 = (0 != data.readInt());
                    // The PendingIntent is written with the return-value flag, in the same
                    // null-aware layout as the icons.
                    PendingIntent _result = this.getNotificationDeleteIntent(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getNotificationContentIntent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _arg1 = (0 != data.readInt());
                    // Matches getNotificationDeleteIntent: presence int, then the PendingIntent's
                    // own data.
                    PendingIntent _result = this.getNotificationContentIntent(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getNotificationTime: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _arg1 = (0 != data.readInt());
                    // The timestamp goes out with writeLong, which the proxy pairs with readLong.
                    long _result = this.getNotificationTime(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case TRANSACTION_getNotificationSmallIconResId: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _arg1 = (0 != data.readInt());
                    // The int result is written after the header with no conversion.
                    int _result = this.getNotificationSmallIconResId(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getNotificationLinesCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _arg1 = (0 != data.readInt());
                    // Last dispatched case; a new method needs its own case here and a matching
                    // Proxy method, under the same code.
                    int _result = this.getNotificationLinesCount(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                default:
                    // Codes not handled above, including system ones such as dump, go to
                    // Binder.onTransact, which returns false for codes it does not recognise.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side. It holds only the remote binder, and each method packs its arguments, makes
         * one synchronous transact with flags 0 and unpacks the reply. Nothing is cached, so every
         * getter is a separate cross-process round trip that can see newer state than the previous
         * call.
         */
        private static class Proxy implements ISBNService {
            /**
             * Binder of the service in another process, set once in the constructor.
             */
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                // Only asInterface creates a Proxy, and only after finding that the binder is not
                // local.
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the wrapped remote binder, not this proxy, so passing it on shares the
                // same service connection.
                return mRemote;
            }

            /**
             * Not declared by the interface; it returns the same descriptor that every method
             * writes as its token.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void setMusicCover(Bitmap bitmap) throws android.os.RemoteException {
                // Both parcels come from Parcel's pool and go back to it in the finally block,
                // even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token must come first, because the Stub's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((bitmap != null)) {
                        _data.writeInt(1);
                        // Flag 0, not PARCELABLE_WRITE_RETURN_VALUE, because here the bitmap is an
                        // argument rather than a result.
                        bitmap.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Blocks until the service has run setMusicCover and written its reply. If the
                    // service process has died, it throws a RemoteException instead.
                    mRemote.transact(Stub.TRANSACTION_setMusicCover, _data, _reply, 0);
                    // readException rethrows any exception the service wrote into the reply;
                    // otherwise it just consumes the no-exception header.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Bitmap getMusicCover() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                Bitmap _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getMusicCover, _data, _reply, 0);
                    _reply.readException();
                    // The result must be read before the finally block recycles _reply, and it is
                    // returned only after that cleanup.
                    _result = ((0 != _reply.readInt()) ? Bitmap.CREATOR.createFromParcel(_reply) : null);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getMusicArtist() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getMusicArtist, _data, _reply, 0);
                    _reply.readException();
                    // readString returns null when the service wrote a null string.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getMusicAlbum() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getMusicAlbum, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getMusicTitle() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getMusicTitle, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getMusicCoverUri() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getMusicCoverUri, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getMusicPackage() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getMusicPackage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getMusicState() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getMusicState, _data, _reply, 0);
                    _reply.readException();
                    // The state int is read straight from the reply with no validation.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setMusicState(int state) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The state is written as given; this layer enforces no range of values.
                    _data.writeInt(state);
                    mRemote.transact(Stub.TRANSACTION_setMusicState, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getQueueLength() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getQueueLength, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getQueueTitle(int position) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the position follows the token, which matches the single readInt in the
                    // Stub case.
                    _data.writeInt(position);
                    mRemote.transact(Stub.TRANSACTION_getQueueTitle, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getQueueSubTitle(int position) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(position);
                    mRemote.transact(Stub.TRANSACTION_getQueueSubTitle, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getTrackNumber() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getTrackNumber, _data, _reply, 0);
                    _reply.readException();
                    // Returned as read, so the meaning of values such as negatives rests with the
                    // service.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long getMusicTrackPosition() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getMusicTrackPosition, _data, _reply, 0);
                    _reply.readException();
                    // Read with readLong to match the Stub's writeLong.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long getMusicTrackDuration() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getMusicTrackDuration, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setMusicTrackPosition(long value) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A long, so the Stub case must read it with readLong.
                    _data.writeLong(value);
                    mRemote.transact(Stub.TRANSACTION_setMusicTrackPosition, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMusicInfo(String artist, String album, String title, long duration, String coverUri) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The writes from here to coverUri must keep the order the Stub case reads
                    // them in; a new parameter has to go in the same position on both ends.
                    _data.writeString(artist);
                    _data.writeString(album);
                    _data.writeString(title);
                    _data.writeLong(duration);
                    _data.writeString(coverUri);
                    mRemote.transact(Stub.TRANSACTION_setMusicInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendMediaEvent(int event) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The event code is sent unchanged; its meaning is left to the service
                    // implementation.
                    _data.writeInt(event);
                    mRemote.transact(Stub.TRANSACTION_sendMediaEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMusicPkg(String pkg) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null package name is written as null and arrives as null.
                    _data.writeString(pkg);
                    mRemote.transact(Stub.TRANSACTION_setMusicPkg, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMusicQueue(List<MediaSession.QueueItem> queue) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList writes -1 for a null queue, otherwise the size followed by
                    // each item behind a presence flag.
                    _data.writeTypedList(queue);
                    mRemote.transact(Stub.TRANSACTION_setMusicQueue, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reconnect() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Even with no arguments or result, the call is synchronous, and readException
                    // still reports a failure on the service side.
                    mRemote.transact(Stub.TRANSACTION_reconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notificationsChanged() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same blocking round trip as reconnect; the caller regains control only after
                    // the service method has returned.
                    mRemote.transact(Stub.TRANSACTION_notificationsChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public StatusBarNotification[] getNotifications() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                StatusBarNotification[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getNotifications, _data, _reply, 0);
                    _reply.readException();
                    // createTypedArray returns null when the length is -1 and leaves a null slot
                    // wherever the Stub wrote a 0 flag.
                    _result = _reply.createTypedArray(StatusBarNotification.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getNotificationsCount(boolean includeFlagged) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Worked case: includeFlagged true writes 1; onTransact reads 1, and 0 != 1
                    // gives true.
                    _data.writeInt(((includeFlagged) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_getNotificationsCount, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getNotificationsCountByPkg(String pkg) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The package string is the only argument after the token.
                    _data.writeString(pkg);
                    mRemote.transact(Stub.TRANSACTION_getNotificationsCountByPkg, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getNotificationFirstIndex(String pkg) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    mRemote.transact(Stub.TRANSACTION_getNotificationFirstIndex, _data, _reply, 0);
                    _reply.readException();
                    // The index string is read as written, including null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getNotificationPkg(int index, boolean includeFlagged) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Index first, then the flag, as the matching Stub case reads them.
                    _data.writeInt(index);
                    _data.writeInt(((includeFlagged) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_getNotificationPkg, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getNotificationText(int index, boolean includeFlagged) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    _data.writeInt(((includeFlagged) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_getNotificationText, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getNotificationTitle(int index, boolean includeFlagged) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    _data.writeInt(((includeFlagged) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_getNotificationTitle, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getNotificationDesc(int index, boolean includeFlagged) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    _data.writeInt(((includeFlagged) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_getNotificationDesc, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Icon getNotificationLargeIcon(int index, boolean includeFlagged) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                Icon _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    _data.writeInt(((includeFlagged) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_getNotificationLargeIcon, _data, _reply, 0);
                    _reply.readException();
                    // Worked case: if the service returns null, the reply holds the header and
                    // then 0, so readInt gives 0 and no Icon data is read.
                    _result = ((0 != _reply.readInt()) ? Icon.CREATOR.createFromParcel(_reply) : null);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Icon getNotificationSmallIcon(int index, boolean includeFlagged) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                Icon _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    _data.writeInt(((includeFlagged) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_getNotificationSmallIcon, _data, _reply, 0);
                    _reply.readException();
                    _result = ((0 != _reply.readInt()) ? Icon.CREATOR.createFromParcel(_reply) : null);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Bitmap getNotificationLargeIconBitmap(int index, boolean includeFlagged) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                Bitmap _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    _data.writeInt(((includeFlagged) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_getNotificationLargeIconBitmap, _data, _reply, 0);
                    _reply.readException();
                    // Same pattern as getMusicCover: presence int, then bitmap data only when that
                    // int is nonzero.
                    _result = ((0 != _reply.readInt()) ? Bitmap.CREATOR.createFromParcel(_reply) : null);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public PendingIntent getNotificationDeleteIntent(int index, boolean includeFlagged) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                PendingIntent _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    _data.writeInt(((includeFlagged) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_getNotificationDeleteIntent, _data, _reply, 0);
                    _reply.readException();
                    // A PendingIntent read here can be sent by this process later, as long as the
                    // service did not return null.
                    _result = ((0 != _reply.readInt()) ? PendingIntent.CREATOR.createFromParcel(_reply) : null);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public PendingIntent getNotificationContentIntent(int index, boolean includeFlagged) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                PendingIntent _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    _data.writeInt(((includeFlagged) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_getNotificationContentIntent, _data, _reply, 0);
                    _reply.readException();
                    // Identical layout to the delete intent; only the transaction code differs.
                    _result = ((0 != _reply.readInt()) ? PendingIntent.CREATOR.createFromParcel(_reply) : null);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long getNotificationTime(int index, boolean includeFlagged) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    _data.writeInt(((includeFlagged) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_getNotificationTime, _data, _reply, 0);
                    _reply.readException();
                    // The notification time is read as a long with no conversion.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getNotificationSmallIconResId(int index, boolean includeFlagged) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    _data.writeInt(((includeFlagged) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_getNotificationSmallIconResId, _data, _reply, 0);
                    _reply.readException();
                    // The raw int id is returned as the service wrote it.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getNotificationLinesCount(int index, boolean includeFlagged) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    _data.writeInt(((includeFlagged) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_getNotificationLinesCount, _data, _reply, 0);
                    _reply.readException();
                    // The last Proxy method; its code is the highest one declared below.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }

        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's offset. FIRST_CALL_TRANSACTION is
         * 1, so setMusicCover is code 1 and getNotificationLinesCount is 1 + 37 = 38. Inserting a
         * method in the middle shifts every later code, so client and service must always be built
         * from the same numbering.
         */
        static final int TRANSACTION_setMusicCover = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getMusicCover = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getMusicArtist = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getMusicAlbum = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getMusicTitle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getMusicCoverUri = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getMusicPackage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getMusicState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_setMusicState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getQueueLength = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getQueueTitle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_getQueueSubTitle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getTrackNumber = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_getMusicTrackPosition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_getMusicTrackDuration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_setMusicTrackPosition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_setMusicInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_sendMediaEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_setMusicPkg = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
        /**
         * Offset 19, so setMusicQueue travels as code 20; the Stub case and the Proxy method both
         * use this constant, which keeps them paired.
         */
        static final int TRANSACTION_setMusicQueue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_reconnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_notificationsChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
        /**
         * The notification methods start at offset 22, after all the music methods, so adding a
         * music method before them would renumber every notification call.
         */
        static final int TRANSACTION_getNotifications = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_getNotificationsCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_getNotificationsCountByPkg = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_getNotificationFirstIndex = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_getNotificationPkg = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_getNotificationText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_getNotificationTitle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
        static final int TRANSACTION_getNotificationDesc = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
        static final int TRANSACTION_getNotificationLargeIcon = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
        static final int TRANSACTION_getNotificationSmallIcon = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
        static final int TRANSACTION_getNotificationLargeIconBitmap = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
        static final int TRANSACTION_getNotificationDeleteIntent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
        static final int TRANSACTION_getNotificationContentIntent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
        static final int TRANSACTION_getNotificationTime = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
        static final int TRANSACTION_getNotificationSmallIconResId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36);
        /**
         * Highest offset in use; a new method would take offset 38, which is code 39, and must use
         * it on both ends.
         */
        static final int TRANSACTION_getNotificationLinesCount = (android.os.IBinder.FIRST_CALL_TRANSACTION + 37);
    }
}
