/*
 * Handles a tap on a push notification that arrived through a vendor channel. On creation it reads
 * a JSON payload from the launch intent, hands the notification extras to PushDispatcher with a
 * channel label, then reports the open to JPush and sends two tracking events. It always finishes
 * itself afterwards. A missing payload or any exception is sent as an error event instead.
 */
package com.cytavel.push.jpush.channel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.push.PushUbtUtil;
import com.cytavel.push.dispatcher.PushDispatcher;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 处理厂商通道通知点击的Activity
 */
public class HMSNotificationActivity extends Activity {

    /**
     * Keys of the JSON payload that handleOpenClick reads.
     */
    private static final String msgIdKey = "msg_id";
    private static final String romTypeKey = "rom_type";
    private static final String notificationTitleKey = "n_title";
    private static final String notificationContentKey = "n_content";
    private static final String notificationExtrasKey = "n_extras";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_activity_hmsnotification);
        // All the work happens during onCreate, and handleOpenClick ends with finish() on every
        // path.
        handleOpenClick();
    }

    private void handleOpenClick() {
        try {
            String extra = null;

            // The payload comes from the intent's data URI string first; the JMessageExtra extra
            // is read only when that is null or empty.
            if (null != getIntent().getData()) {
                extra = getIntent().getData().toString();
            }
            if (TextUtils.isEmpty(extra) && getIntent().getExtras() != null) {
                extra = getIntent().getExtras().getString("JMessageExtra");
            }

            // With neither source present, an error event is sent without a payload and nothing is
            // dispatched; the finally block still finishes the activity.
            if (TextUtils.isEmpty(extra)) {
                reportError("handleOpenClick", extra, null);
                return;
            }
            // Malformed JSON throws here and lands in the catch, which reports the exception
            // message. The opt getters give an empty string or 0 for absent keys, so a missing
            // rom_type reads as 0.
            JSONObject jsonObject = new JSONObject(extra);
            String msgId = jsonObject.optString(msgIdKey);
            // Narrowed to byte, the type passed to both getRomChannelName and
            // reportNotificationOpened; values wrap, e.g. 258 becomes 2.
            byte romType = (byte) jsonObject.optInt(romTypeKey);
            String extras = jsonObject.optString(notificationExtrasKey);

            // Dispatch runs before the open is reported and tracked, so an exception from dispatch
            // skips both reports.
            PushDispatcher.dispatch(this, extras, getRomChannelName(romType));

            // 上报点击事件
            JPushInterface.reportNotificationOpened(this, msgId, romType);

            // ubt埋点
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("msgId", msgId);
            UbtUtil.addClickBtn("screen_opening", "app_jpush_click", "platform", params);

            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("message_id", msgId);
            PushUbtUtil.onEvent(this, "user_push_click", paramsMap);
        } catch (Exception e) {
            reportError("handleOpenClick", null, e.getMessage());
        } finally {
            finish();
        }
    }

    /**
     * Builds an apmError_android_push event and adds each parameter only when it is non-empty. Any
     * failure is swallowed, so this reporting never throws out of the early-return or catch paths
     * of handleOpenClick.
     */
    private void reportError(String funcName, String pushDataReceive, String exceptionDes) {
        try {
            String clientid = ClientIdUtils.getClientId(this);
            BasePointUbtEvent basePointUbtEvent = new BasePointUbtEvent("apmError_android_push", "platform");
            if (!TextUtils.isEmpty(pushDataReceive)) {
                basePointUbtEvent.addParam("pushDataReceive", pushDataReceive);
            }
            if (!TextUtils.isEmpty(clientid)) {
                basePointUbtEvent.addParam("clientid", clientid);
            }
            if (!TextUtils.isEmpty(exceptionDes)) {
                basePointUbtEvent.addParam("exceptionDes", exceptionDes);
            }

            if (!TextUtils.isEmpty(funcName)) {
                basePointUbtEvent.addParam("funcName", funcName);
            }
            HiUBT.getInstance().track(basePointUbtEvent);
        } catch (Exception e) {
        }
    }

    /**
     * Maps romType 0 to 6 to a fixed channel label; any other value, including negatives produced
     * by the byte cast, keeps the default label that 0 also gets.
     */
    private String getRomChannelName(byte romType) {
        String channelName = "极光推送-JPUSH";
        switch (romType) {
            case 0:
                channelName = "极光推送-JPUSH";
                break;
            case 1:
                channelName = "极光推送-XIAOMI";
                break;
            case 2:
                channelName = "极光推送-HUAWEI";
                break;
            case 3:
                channelName = "极光推送-MEIZU";
                break;
            case 4:
                channelName = "极光推送-OPPO";
                break;
            case 5:
                channelName = "极光推送-VIVO";
                break;
            case 6:
                channelName = "OPPO推送";
                break;

        }
        return channelName;
    }
}
