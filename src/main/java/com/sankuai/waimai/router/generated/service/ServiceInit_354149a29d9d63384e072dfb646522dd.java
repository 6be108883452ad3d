/*
 * Registers GDTModule as an ISDKModule implementation under its key. The last argument is true, so
 * the loader keeps one shared instance.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.ads.library_ads_base.interfaces.ISDKModule;
import com.cytavel.ads.library_ads_gdt.GDTModule;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_354149a29d9d63384e072dfb646522dd {
    public static void init() {
        ServiceLoader.put(ISDKModule.class, "TencentGDT", GDTModule.class, true);
    }
}
