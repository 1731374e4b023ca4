/*
 * Declares the calls a client makes on the core service across a Binder, with the Stub a service
 * extends and the Proxy a client receives. Stub.asInterface turns the IBinder into the service
 * object itself when it lives in the same process, and into a Proxy otherwise. A Proxy call writes
 * the interface token and arguments into a Parcel, transacts with the method's code and reads the
 * reply. Stub.onTransact checks the token, reads the arguments in the same order, calls the
 * implementation and writes a no-exception marker before the result. Both sides must agree on
 * argument order and on the codes declared at the end.
 */
package org.lansaza.lib.services;

import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.plugins.BroadcastEntry;
import org.lansaza.lib.traffic.TrafficInfo;

/**
 * Binder interface of CoreService: location slots, weather and location updates, broadcast variables
 * and traffic history.
 * Written by hand as the aidl tool would generate it (the Maven build has no aidl compiler):
 * the interface, its Stub (service side) and Proxy (client side), with descriptor
 * "org.lansaza.lib.services.ICoreService" and one transaction code per method in declaration order.
 */
public interface ICoreService extends android.os.IInterface {

    /**
     * The result crosses the Binder as a presence flag followed by the parcelled object, so null
     * can be returned.
     */
    LocationData getLocation(int layer) throws android.os.RemoteException;

    boolean hasLocation(int layer) throws android.os.RemoteException;

    /**
     * location may be null. It is sent with the same presence flag and reaches the service as
     * null.
     */
    boolean setLocation(int layer, LocationData location) throws android.os.RemoteException;

    /**
     * Booleans travel as an int, 1 for true and 0 for false.
     */
    void setVisible(boolean visible) throws android.os.RemoteException;

    void requestWeatherUpdate() throws android.os.RemoteException;

    /**
     * rs is sent as an int and read back as true for any non-zero value.
     */
    void enableLocationUpdates(boolean rs) throws android.os.RemoteException;

    /**
     * The returned string is read straight from the reply and may be null.
     */
    String runWeatherUpdate(int layer) throws android.os.RemoteException;

    String runLocationUpdate(int layer) throws android.os.RemoteException;

    String getBroadcastData() throws android.os.RemoteException;

    /**
     * Both strings are written in this order and read in the same order by the Stub.
     */
    BroadcastEntry getBroadcastEntry(String extension, String var) throws android.os.RemoteException;

    void setBroadcastData(String json) throws android.os.RemoteException;

    /**
     * Three strings travel in parameter order; swapping them on either side would mix up
     * extension, name and value.
     */
    void setBroadcastVariable(String extName, String varName, String varValue) throws android.os.RemoteException;

    /**
     * Both bounds are sent as longs, from before to.
     */
    TrafficInfo getTrafficInfo(long from, long to) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements ICoreService {
        /**
         * Written as the interface token on every Proxy call, checked by enforceInterface on
         * arrival, and registered with attachInterface for local lookup.
         */
        private static final java.lang.String DESCRIPTOR = "org.lansaza.lib.services.ICoreService";

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process finds it and asInterface can skip parcels.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICoreService asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface rather than a Proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the binder is the service object, so calls go straight to it
            // with no parcelling.
            if (((iin != null) && (iin instanceof ICoreService))) {
                return ((ICoreService) iin);
            }
            // Otherwise the binder is wrapped in a Proxy that parcels each call and transacts
            // through it.
            return new ICoreService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // Answers the framework's query for the interface name with the descriptor, before the
            // method codes are checked.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Each case checks the token, reads the arguments, calls the method and answers.
            // Returning true tells Binder the code was handled.
            switch (code) {
                case TRANSACTION_getLocation: {
                    // Throws a SecurityException unless the caller wrote this descriptor as its
                    // token, so a parcel meant for another interface is not read as arguments.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    LocationData _result = this.getLocation(_arg0);
                    // The marker goes first because the Proxy's readException reads it before any
                    // result.
                    reply.writeNoException();
                    // A null result is sent as 0 alone; otherwise 1 and then the object, which the
                    // Proxy mirrors when reading.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // The flag tells the object it is being written as a return value.
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // The boolean result goes back as 1 or 0.
                case TRANSACTION_hasLocation: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.hasLocation(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setLocation: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // Reads the presence flag written by the Proxy's setLocation, then either
                    // builds the object or passes null.
                    LocationData _arg1 = ((0 != data.readInt()) ? LocationData.CREATOR.createFromParcel(data) : null);
                    boolean _result = this.setLocation(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setVisible: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    this.setVisible(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestWeatherUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    this.requestWeatherUpdate();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_enableLocationUpdates: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    this.enableLocationUpdates(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_runWeatherUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _result = this.runWeatherUpdate(_arg0);
                    reply.writeNoException();
                    // A null string from the implementation is written as null and read back as
                    // null.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_runLocationUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _result = this.runLocationUpdate(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Takes no arguments, so only the token is checked before the call.
                case TRANSACTION_getBroadcastData: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getBroadcastData();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getBroadcastEntry: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the order the Proxy wrote them: extension first, then variable.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    BroadcastEntry _result = this.getBroadcastEntry(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // The JSON string is handed to the implementation unchanged.
                case TRANSACTION_setBroadcastData: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.setBroadcastData(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setBroadcastVariable: {
                    data.enforceInterface(DESCRIPTOR);
                    // Extension, variable and value, in the Proxy's writing order.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.setBroadcastVariable(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getTrafficInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two longs in order: from, then to.
                    long _arg0 = data.readLong();
                    long _arg1 = data.readLong();
                    TrafficInfo _result = this.getTrafficInfo(_arg0, _arg1);
                    reply.writeNoException();
                    // The traffic result uses the same presence flag as the location and broadcast
                    // entry results.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default:
                    // Codes not handled here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side for a binder that is not this process's Stub. Every method obtains two
         * parcels, writes the token and arguments, transacts, reads any exception and then the
         * result, and recycles both parcels.
         */
        private static class Proxy implements ICoreService {
            private final android.os.IBinder mRemote;

            /**
             * Holds the binder every call transacts on.
             */
            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Gives back the wrapped remote binder, not the Proxy.
                return mRemote;
            }

            /**
             * Not part of ICoreService; returns the token that every call writes.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public LocationData getLocation(int layer) throws android.os.RemoteException {
                // Parcels come from a pool and are recycled in the finally block, even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                LocationData _result;
                try {
                    // The token must be written before any argument, because the Stub's
                    // enforceInterface reads it first.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(layer);
                    // Flag 0 makes a two-way call: the thread blocks until the service has
                    // replied.
                    mRemote.transact(Stub.TRANSACTION_getLocation, _data, _reply, 0);
                    // Throws here if the service side wrote an exception in place of the
                    // no-exception marker.
                    _reply.readException();
                    // Reads the presence flag first; 0 means the service returned null.
                    _result = ((0 != _reply.readInt()) ? LocationData.CREATOR.createFromParcel(_reply) : null);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // Returned after the parcels are recycled, since the result object was already
                // built from the reply.
                return _result;
            }

            @Override
            public boolean hasLocation(int layer) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(layer);
                    mRemote.transact(Stub.TRANSACTION_hasLocation, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setLocation(int layer, LocationData location) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(layer);
                    // Writes 1 and the object, or 0 alone for null, matching what the Stub reads.
                    if ((location != null)) {
                        _data.writeInt(1);
                        // Flag 0 here, because this object is an argument rather than a return
                        // value.
                        location.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_setLocation, _data, _reply, 0);
                    _reply.readException();
                    // The service's boolean answer, non-zero meaning true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setVisible(boolean visible) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((visible) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_setVisible, _data, _reply, 0);
                    // Even with no result, reading the reply is what surfaces an exception from
                    // the service.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void requestWeatherUpdate() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The call carries only the token.
                    mRemote.transact(Stub.TRANSACTION_requestWeatherUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void enableLocationUpdates(boolean rs) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((rs) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_enableLocationUpdates, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String runWeatherUpdate(int layer) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(layer);
                    mRemote.transact(Stub.TRANSACTION_runWeatherUpdate, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String runLocationUpdate(int layer) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(layer);
                    mRemote.transact(Stub.TRANSACTION_runLocationUpdate, _data, _reply, 0);
                    _reply.readException();
                    // A null string written by the service reads back as null here.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getBroadcastData() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getBroadcastData, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public BroadcastEntry getBroadcastEntry(String extension, String var) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                BroadcastEntry _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(extension);
                    _data.writeString(var);
                    mRemote.transact(Stub.TRANSACTION_getBroadcastEntry, _data, _reply, 0);
                    _reply.readException();
                    // A zero flag returns null without reading further from the reply.
                    _result = ((0 != _reply.readInt()) ? BroadcastEntry.CREATOR.createFromParcel(_reply) : null);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setBroadcastData(String json) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(json);
                    mRemote.transact(Stub.TRANSACTION_setBroadcastData, _data, _reply, 0);
                    // Waits for the service to process the data before returning; any exception it
                    // wrote is rethrown here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setBroadcastVariable(String extName, String varName, String varValue) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(extName);
                    _data.writeString(varName);
                    // Written after both names, matching the Stub's third read.
                    _data.writeString(varValue);
                    mRemote.transact(Stub.TRANSACTION_setBroadcastVariable, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public TrafficInfo getTrafficInfo(long from, long to) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                TrafficInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(from);
                    // Sent after from, matching the Stub's two readLong calls.
                    _data.writeLong(to);
                    mRemote.transact(Stub.TRANSACTION_getTrafficInfo, _data, _reply, 0);
                    _reply.readException();
                    // Builds the TrafficInfo from the reply only when the flag is non-zero.
                    _result = ((0 != _reply.readInt()) ? TrafficInfo.CREATOR.createFromParcel(_reply) : null);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }

        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's place in declaration order. Stub
         * and Proxy both read these constants, so client and service must share the same list, and
         * inserting a method earlier shifts every later code.
         */
        static final int TRANSACTION_getLocation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_hasLocation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setLocation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setVisible = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_requestWeatherUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_enableLocationUpdates = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_runWeatherUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_runLocationUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getBroadcastData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getBroadcastEntry = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_setBroadcastData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_setBroadcastVariable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        /**
         * Last code. A method appended after getTrafficInfo would take FIRST_CALL_TRANSACTION + 13
         * without shifting the others.
         */
        static final int TRANSACTION_getTrafficInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    }
}
