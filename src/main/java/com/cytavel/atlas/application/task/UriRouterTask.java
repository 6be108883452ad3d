package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.MainTask;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.common.DefaultRootUriHandler;

/**
 * Sets up the URI router with the app's generated route tables.
 */
public class UriRouterTask extends MainTask {

    public UriRouterTask(boolean isRelease, String envTag) {
    }

    @Override
    public void run() {
        Router.init(new DefaultRootUriHandler(mContext));
    }
}
