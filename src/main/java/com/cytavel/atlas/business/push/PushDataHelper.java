/*
 * Reports push notification clicks and exposures. Payloads arrive as JSON strings parsed into
 * PushExtra, and a non-empty msg_id drives the click or exposure tracking event. On click, a
 * nested metric_info JSON can also trigger a server call carrying the notify-service action and
 * user GUID. Failures in the payload methods are swallowed, so a bad payload reports nothing
 * instead of throwing.
 */
package com.cytavel.atlas.business.push;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.atlas.business.push.model.PushService;
import com.cytavel.atlas.business.push.model.api.NotifyServiceApi;
import com.cytavel.atlas.business.push.model.entity.MetricInfoEntity;
import com.cytavel.atlas.business.push.model.entity.NotifyService;
import com.cytavel.atlas.business.push.model.entity.PushExtra;
import com.cytavel.atlas.net.AppNetClient;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.utils.JsonUtils;

import java.util.HashMap;

public class PushDataHelper {

    /**
     * 检测并上报推送点击事件
     * 上报行为 1.推送点击上报
     * 2.推送服务上报
     * @param context
     * @param pushData
     */
    public static void reportPushClick(Context context, String pushData) {
        try {
            PushExtra pushExtra = JsonUtils.fromJson(pushData, PushExtra.class);
            if (null != pushExtra) {
                String msgId = pushExtra.getMsg_id();
                //推送点击ubt上报
                if (!TextUtils.isEmpty(msgId)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("msgid", msgId);
                    UbtUtil.addClickBtn("screen_opening", "app_push", "platform", params);
                }
                //推送服务,点击上报活动组件
                MetricInfoEntity metricInfoEntity = JsonUtils.fromJson(pushExtra.getMetric_info(),MetricInfoEntity.class);
                if (null != metricInfoEntity){
                    NotifyService notifyService = metricInfoEntity.getNotifyService();
                    // Both action and user GUID must be non-empty, otherwise no request is sent.
                    if (null != notifyService && !TextUtils.isEmpty(notifyService.getAction()) && !TextUtils.isEmpty(notifyService.getUserGuid())){
                        NotifyServiceApi notifyServiceApi = new NotifyServiceApi();
                        notifyServiceApi.setUserGuid(notifyService.getUserGuid());
                        notifyServiceApi.setAction(notifyService.getAction());
                        // Subscribing starts the request; the empty observer discards the result,
                        // so nothing here sees success or failure.
                        AppNetClient.INSTANCE.create(PushService.class).pushClickApi(notifyServiceApi).subscribe(new ApiObserver<Object>() {});
                    }
                }

            }
        } catch (Exception ignored) { }
    }

    /**
     * 检测并上报推送曝光事件
     * @param context
     * @param pushData
     */
    public static void reportPushExposure(Context context,String pushData){
        try {
            PushExtra pushExtra = JsonUtils.fromJson(pushData, PushExtra.class);
            if (null != pushExtra) {
                String msgId = pushExtra.getMsg_id();
                //上报推送曝光
                if (!TextUtils.isEmpty(msgId)) {
                    trackExposure(msgId);
                }
            }
        }catch (Exception ignored){}
    }

    /**
     * 用来上报推送消息曝光
     * @param context
     * @param msgId
     */
    public static void reportPushExposureByMsgId(Context context,String msgId){
        //上报推送曝光
        if (!TextUtils.isEmpty(msgId)) {
            trackExposure(msgId);
        }
    }

    private static void trackExposure(String msgId){
        // Sized for the single msgid entry.
        HashMap<String, String> params = new HashMap<>(1);
        params.put("msgid", msgId);

        UbtUtil.addModelExposeEvent("platform",
                "screen_opening",
                "app_push",
                "app_push",
                    params);
    }
}
