package com.cytavel.atlas.application.task;

import com.cytavel.atlas.business.scheme.SchemeVersionInterceptor;
import com.cytavel.startup.task.MainTask;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.common.DefaultRootUriHandler;

/**
 * Sets up the URI router with the app's generated route tables; links that need a newer app
 * version are sent to the version page instead.
 */
public class UriRouterTask extends MainTask {

    public UriRouterTask(boolean isRelease, String envTag) {
    }

    @Override
    public void run() {
        DefaultRootUriHandler rootHandler = new DefaultRootUriHandler(mContext);
        // every routed link is checked against its minVersion first
        rootHandler.addInterceptor(new SchemeVersionInterceptor());
        Router.init(rootHandler);
    }
}
