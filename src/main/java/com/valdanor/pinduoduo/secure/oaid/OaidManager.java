/*
 * Wraps the one OaidSupplier picked by SupplierFactory, held in a lazy-holder singleton. init
 * stamps the start time and lets the supplier fetch on its own thread. getOaid returns the
 * supplier's value, blocking only when that value is still null within five seconds of init. A
 * null supplier always yields null.
 */
package com.valdanor.pinduoduo.secure.oaid;

import android.content.Context;
import android.os.SystemClock;

import com.valdanor.pinduoduo.secure.log.SecureLog;
import com.valdanor.pinduoduo.secure.oaid.supplier.OaidSupplier;
import com.valdanor.pinduoduo.secure.oaid.supplier.SupplierFactory;

class OaidManager {

    private String TAG = "Pdd.Identifier";
    private long startTime;

    private OaidSupplier supplier;

    static OaidManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private OaidManager() {
        supplier = SupplierFactory.create();
    }

    void init(Context context) {
        startTime = SystemClock.elapsedRealtime();
        if (supplier != null) {

            SecureLog.d(TAG, "init supplier");

            supplier.init(context);
        }
    }

    String getOaid() {

        SecureLog.d(TAG, "get oaid sync");

        String oaid;
        if (supplier == null) {
            oaid = null;
        } else {
            oaid = supplier.getOaid();
            // 初始化后 5 秒内，最多等待 5 秒直到供应方就绪
            if (oaid == null && SystemClock.elapsedRealtime() - startTime <= 5 * 1000) {
                int loop = 5 * 1000 / 500;
                // Up to 10 sleeps of 500 ms, ending early once a value appears or the supplier
                // reports ready; e.g. a call made 4 s after init can still block up to 5 s more.
                // Exceptions from sleep are swallowed and the loop goes on.
                while (loop-- > 0 && !supplier.isReady()) {
                    try {
                        Thread.sleep(500);
                        oaid = supplier.getOaid();
                        if (oaid != null) {
                            return oaid;
                        }
                    } catch (Throwable e) {
                    }
                }
                oaid = supplier.getOaid();// 最后一次尝试
            }
        }
        return oaid;
    }

    private static class SingletonHolder {
        private static final OaidManager INSTANCE = new OaidManager();
    }

}
