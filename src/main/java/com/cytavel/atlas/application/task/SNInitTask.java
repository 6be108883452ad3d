package com.cytavel.atlas.application.task;

import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.gateway.FetchManager;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.router.HelloRouter;
import com.cytavel.startup.task.Task;
import com.rentatix.sinan.engine.Config;
import com.rentatix.sinan.engine.SNTemplateManager;
import com.rentatix.sinan.nps.engine.network.NPSNetClient;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Sets up the survey (sinan) engine and its NPS client on the platform gateway; survey templates
 * are files under "/compass/template/" of the platform gateway's host.
 */
public class SNInitTask extends Task {

    public SNInitTask(boolean isRelease, String envTag) {
    }

    @Override
    public void run() {
        String platform = BizTypeEnum.PLATFORM.getBizType();
        String url = EnvironmentManger.getInstance().bizEnvironment(platform).getUrl();
        HttpUrl gateway = HttpUrl.get(url != null ? url : BizTypeEnum.PLATFORM.getDefaultUrl());
        Retrofit retrofit = FetchManager.getInstance().getRetrofit(platform);
        Config config = new Config(retrofit, new OkHttpClient(), gateway.resolve("/compass/template/").toString(),
                (context, link) -> HelloRouter.open(context, link));
        SNTemplateManager.init(config);
        NPSNetClient.init(config);
    }
}
