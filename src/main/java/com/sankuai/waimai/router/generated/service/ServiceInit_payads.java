package com.sankuai.waimai.router.generated.service;

import com.cytavel.dynamic.service.CytaVelDynamicImpl;
import com.cytavel.dynamic.service.ICytaVelDynamic;
import com.sankuai.waimai.router.service.ServiceLoader;

/** Registers the plugin loader (ICytaVelDynamic) the ad platforms check their plugins with; no generated table lists it. */
public class ServiceInit_payads {
    public static void init() {
        ServiceLoader.put(ICytaVelDynamic.class, "cytavelDynamic", CytaVelDynamicImpl.class, true);
    }
}
