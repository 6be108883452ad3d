package com.cytavel.platform.service.common.wxservice;

import android.content.Context;

/** Opens WeChat mini programs and relays their results. */
public interface IWXService {
    void launchMiniProgram(Context context, String userName, String path, int miniprogramType);

    void addMiniProgramCallback(WxMiniProgramCallback callback);

    void removeMiniProgramCallback(WxMiniProgramCallback callback);
}
