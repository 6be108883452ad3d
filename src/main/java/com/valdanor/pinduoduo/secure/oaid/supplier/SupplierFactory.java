package com.valdanor.pinduoduo.secure.oaid.supplier;

import android.os.Build;

import com.valdanor.pinduoduo.secure.oaid.supplier.hms.HmsOaidSupplier;
import com.valdanor.pinduoduo.secure.oaid.supplier.provider.ProviderOaidSupplier;
import com.valdanor.pinduoduo.secure.oaid.supplier.reflect.ReflectOaidSupplier;

/**
 * Picks the OAID source for this device's maker: Huawei/Honor bind the HMS id service, Xiaomi-family
 * devices ask the system id provider, others try it by reflection.
 */
public class SupplierFactory {

    public static OaidSupplier create() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
        switch (maker) {
            case "HUAWEI":
            case "HONOR":
                return new HmsOaidSupplier();
            case "XIAOMI":
            case "REDMI":
            case "BLACKSHARK":
                return new ProviderOaidSupplier();
            default:
                return new ReflectOaidSupplier();
        }
    }
}
