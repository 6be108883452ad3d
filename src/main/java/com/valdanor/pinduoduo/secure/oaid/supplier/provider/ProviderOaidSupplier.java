/*
 * Reads the OAID by reflection, if the class can be loaded by name, calling its getOAID(Context)
 * on a fresh instance. It runs on the thread started by OaidSupplier.init and marks ready when
 * done.
 */
package com.valdanor.pinduoduo.secure.oaid.supplier.provider;

import android.content.Context;

import com.valdanor.pinduoduo.secure.log.SecureLog;
import com.valdanor.pinduoduo.secure.oaid.supplier.OaidSupplier;

import java.lang.reflect.Method;

public class ProviderOaidSupplier extends OaidSupplier {

    @Override
    public void fetchOaid() {
        try {
            Class<?> clazz = Class.forName("com.android.id.impl.IdProviderImpl");
            Object idProvider = clazz.newInstance();
            Method method= clazz.getMethod("getOAID", Context.class);
            oaid = (String) method.invoke(idProvider, context);
            SecureLog.d("Identifier", oaid);
        } catch (Exception e) {
        }
        // Only Exception is caught above, so an Error thrown during the lookup escapes before this
        // line and leaves ready false.
        ready = true;
    }

    @Override
    public String getOaid() {
        return oaid;
    }
}
