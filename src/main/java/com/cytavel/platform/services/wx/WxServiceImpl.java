/*
 * Bridges the app's WeChat service interface to the WeChat Open SDK. Launching a mini program
 * builds a launch request from the given original id, page path and version type, then sends it
 * through an API object created for that call. Callbacks for mini program results are not handled
 * here but added to and removed from a shared holder singleton.
 */
package com.cytavel.platform.services.wx;

import android.content.Context;

import com.cytavel.platform.service.common.wxservice.IWXService;
import com.cytavel.platform.service.common.wxservice.WxMiniProgramCallback;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxServiceImpl implements IWXService {


    /**
     * 跳转到小程序
     *
     * @param context         The context 上下文
     * @param userName        小程序原始id
     * @param path            打开小程序后跳转的页面路径
     * @param miniprogramType 所要跳转的小程序版本
     */
    @Override
    public void launchMiniProgram(Context context, String userName, String path, int miniprogramType) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 填写小程序原始id
        req.userName = userName;
        // 填写拉起的小程序的path
        req.path = path;
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = miniprogramType;
        // sendReq only hands the request to WeChat; any result arrives later through the callbacks
        // kept by the holder, not as a return value here.
        wxApi.sendReq(req);
    }

    @Override
    public void addMiniProgramCallback(WxMiniProgramCallback callback) {
        WxMiniProgramCallbackHolder.INSTANCE.addCallback(callback);
    }

    @Override
    public void removeMiniProgramCallback(WxMiniProgramCallback callback) {
        WxMiniProgramCallbackHolder.INSTANCE.removeCallback(callback);
    }
}
