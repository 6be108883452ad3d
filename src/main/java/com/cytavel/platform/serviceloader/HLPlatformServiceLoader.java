package com.cytavel.platform.serviceloader;

import android.content.Context;

import com.cytavel.routerprotocol.service.IModule;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Loads the app's generated service tables at start-up (when asked to), instead of on the first
 * service lookup.
 */
public class HLPlatformServiceLoader {

    public static void initialize(Context context, boolean preload) {
        if (preload) {
            ServiceLoader.load(IModule.class);
        }
    }
}
