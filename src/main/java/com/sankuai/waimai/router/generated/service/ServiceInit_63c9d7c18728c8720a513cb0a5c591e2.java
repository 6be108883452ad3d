/*
 * Registers CSJModule as an ISDKModule implementation under its own key, as a single shared
 * instance because the last argument is true.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.ads.library_ads_base.interfaces.ISDKModule;
import com.cytavel.ads.library_ads_csj.CSJModule;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_63c9d7c18728c8720a513cb0a5c591e2 {
    public static void init() {
        ServiceLoader.put(ISDKModule.class, "Pangolin", CSJModule.class, true);
    }
}
