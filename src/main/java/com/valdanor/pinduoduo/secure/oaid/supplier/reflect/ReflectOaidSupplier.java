/*
 * Runs the same reflective getOAID(Context) lookup as ProviderOaidSupplier, on the init thread,
 * and logs the value with a label.
 */
package com.valdanor.pinduoduo.secure.oaid.supplier.reflect;

import android.content.Context;

import com.valdanor.pinduoduo.secure.log.SecureLog;
import com.valdanor.pinduoduo.secure.oaid.supplier.OaidSupplier;

import java.lang.reflect.Method;

public class ReflectOaidSupplier extends OaidSupplier {

    @Override
    public void fetchOaid() {
        try {
            Class<?> clazz = Class.forName("com.android.id.impl.IdProviderImpl");
            Object idProvider = clazz.newInstance();
            Method method= clazz.getMethod("getOAID", Context.class);
            oaid = (String) method.invoke(idProvider, context);
            SecureLog.d("Identifier", "oaid is: " + oaid);
        } catch (Throwable ignored) {
        }
        // Throwable is caught above, so ready is set on every outcome, including missing classes
        // or linkage errors; a failed lookup leaves oaid null.
        ready = true;
    }

    @Override
    public String getOaid() {
        return oaid;
    }
}
