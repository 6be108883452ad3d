/*
 * Obtains the OAID by binding to a service in another package and reading it over the binder.
 * fetchOaid runs on the base class's thread and only starts the bind. When the connection arrives,
 * a further thread reads the value, stores it, marks the supplier ready and unbinds.
 */
package com.valdanor.pinduoduo.secure.oaid.supplier.hms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valdanor.pinduoduo.secure.log.SecureLog;
import com.valdanor.pinduoduo.secure.oaid.supplier.OaidSupplier;

public class HmsOaidSupplier extends OaidSupplier {

    private void bindService(Context context) {
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        try {
            // The return value of bindService is not checked; if the bind never connects, ready
            // stays false and OaidManager waits out its full polling window.
            context.bindService(intent, new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    SecureLog.d("Identifier", "hms channel service connected");
                    // Kept so the worker thread can unbind this same connection after reading.
                    final ServiceConnection connection = this;
                    // The binder call runs off the main thread, where onServiceConnected is
                    // delivered.
                    startThread(new Runnable() {
                        @Override
                        public void run() {
                            readOaid(binder);
                            try {
                                context.unbindService(connection);
                            } catch (Exception e) {
                                SecureLog.e("Identifier", e.getMessage());
                            }
                        }
                    });
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    SecureLog.d("Identifier", "hms channel service disconnected");
                }
            }, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            SecureLog.e("Identifier", e.getMessage());
        }
    }

    @Override
    public void fetchOaid() {
        bindService(context);
    }

    @Override
    public String getOaid() {
        return oaid;
    }

    private void readOaid(IBinder binder) {
        try {
            IOpenIdService openIdService = IOpenIdService.Stub.asInterface(binder);
            oaid = openIdService.getOaid();
            SecureLog.d("Identifier", oaid);
        } catch (Throwable e) {
            SecureLog.e("Identifier", e.getMessage());
        }
        // Set even when the read throws, so waiters stop with a null oaid instead of polling on.
        ready = true;
    }
}
