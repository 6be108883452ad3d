package com.sankuai.waimai.router.generated;

import android.util.Log;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;
import com.sankuai.waimai.router.core.UriInterceptor;

/**
 * Routes that no generated UriAnnotationInit table holds, registered one by one (every generated
 * table is in the build and registers its own). Rows: path, target (an activity class name, or
 * "new:" + a handler class), then the route's interceptor classes.
 */
public class UriAnnotationInit_tableEntries implements IUriAnnotationInit {
    private static final String[][] ROUTES = {
            {"/reward_ad/reward_video", "com.cytavel.rewardad.bridge.RewardAdLoaderActivity"},
    };

    @Override
    public void init(UriAnnotationHandler handler) {
        for (String[] r : ROUTES) {
            try {
                Object target = r[1].startsWith("new:") ? Class.forName(r[1].substring(4)).newInstance() : r[1];
                UriInterceptor[] interceptors = new UriInterceptor[r.length - 2];
                for (int i = 2; i < r.length; i++) interceptors[i - 2] = (UriInterceptor) Class.forName(r[i]).newInstance();
                handler.register("", "", r[0], target, false, interceptors);
            } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
                Log.w("UriAnnotationInit", "route " + r[0] + " skipped: " + e);
            }
        }
    }
}
