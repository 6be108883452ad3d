/*
 * Calls a remote service over Binder to read the device's OAID. asInterface turns a bound IBinder
 * into this interface. A binder in the same process is returned as it is, and any other is wrapped
 * in a Proxy that packs the call into Parcels.
 */
package com.valdanor.pinduoduo.secure.oaid.supplier.hms;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the HMS open-device-id service (bound by HmsOaidSupplier): its first
 * transaction returns the OAID.
 */
public interface IOpenIdService extends IInterface {

    String getOaid() throws RemoteException;

    abstract class Stub extends Binder implements IOpenIdService {
        private static final String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";

        /**
         * A null binder gives null; a binder in this process is used directly without any Parcel.
         */
        public static IOpenIdService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOpenIdService) return (IOpenIdService) local;
            return new Proxy(binder);
        }

        private static class Proxy implements IOpenIdService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must match the service's descriptor; the call uses the first
                    // transaction code, and flags 0 make it wait for the reply.
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // Rethrows an exception the remote side wrote, before the string is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
