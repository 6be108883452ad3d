/*
 * Sets up the advert module and the reward-ad SDK once the network task has finished. The module
 * gets three callbacks: a login check, a route to the login page, and the home activity class. The
 * dispatcher waits for this task to finish.
 */
package com.cytavel.atlas.application.task;

import android.app.Activity;
import android.content.Context;

import com.cytavel.advertbundle.Advert;
import com.cytavel.atlas.application.App;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.rewardad.RewardAd;
import com.cytavel.rewardad.configs.RewardOptions;
import com.cytavel.rewardad.configs.module.SDKType;
import com.cytavel.router.HelloRouter;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Advertising 任务类
 */
public class AdvertTask extends Task {

    private final String envTag;

    public AdvertTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> result = new ArrayList<>();
        result.add(NetTask.class);
        return result;
    }

    @Override
    public void run() {
        Advert.init(mContext, envTag, new Advert.AdvertInterface() {
            @Override
            public boolean isLoggedIn() {
                // The check reads App.component() each time the advert module calls it, so the
                // answer reflects the current login state, not the state at init time.
                return App.component().isLogin();
            }

            @Override
            public void navigateToLogin(Context context) {
                HelloRouter.openPath(context, "/user/login");
            }

            @Override
            public Class<? extends Activity> getHomeActivityClass() {
                // The advert module is given PortalActivity as the home screen. This is the same
                // activity the "app" module navigator opens.
                return PortalActivity.class;
            }
        });

        // init RewardAd
        RewardOptions options = new RewardOptions.Builder().registerPlatform(SDKType.TYPE_CSJ, "YOUR_CSJ_APP_ID").build();
        // One platform is registered, using the CSJ SDK type.
        RewardAd.INSTANCE.init(mContext, options);
    }

    @Override
    public boolean needWait() {
        // Returning true marks this as a task the dispatcher waits for.
        return true;
    }

}
