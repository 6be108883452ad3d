/*
 * Sets up push once per process through a lazily created singleton. run declares an OP push
 * channel in PushChannelConfig, initializes PushInit with the task context and times that init.
 * The duration, together with whether notifications are enabled, then goes to both MobclickAgent
 * and HiUBT and into the startup task stats list. setJPushTagAndAlias is a separate entry point
 * that registers push and tags with the same context.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.atlas.business.push.PushInit;
import com.cytavel.atlas.utils.NotificationUtils;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.push.config.PushChannelConfig;
import com.cytavel.push.model.PushChannelInfo;
import com.cytavel.push.model.PushChannelPair;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.util.StartupLog;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PushTask extends Task {

    static final String TAG = "PushTask,";

    public static boolean isClientIdReady = false;

    /**
     * Kept on the singleton, so later run calls skip channel setup and init.
     */
    private boolean isJPushInit;
    private static final String OPPO_NOTIFICATION_CAT_SUBSCRIBE = "cynorex_cat_in";

    /**
     * The holder class loads on the first create call, so the single instance is built lazily
     * under the JVM's class-initialization locking.
     */
    static class SingletonHolder {
        static PushTask instance = new PushTask();
    }

    private PushTask() {
    }

    public static PushTask create() {
        return SingletonHolder.instance;
    }

    @Override
    public void run() {
        initPush();
    }

    public void setJPushTagAndAlias() {
        PushInit pushInit = PushInit.getInstance();
        pushInit.registerPush();
        pushInit.registerTags(mContext);
    }

    private void  initPush() {


            StartupLog.i("PushTask,initPush");
            // The flag is set only after init returns, so if init throws, the next run repeats
            // both the channel setup and the init.
            if (!isJPushInit) {
                initPushChannelConfig();

                // This is wall-clock time around init only; for example, a start of 1000 and an
                // end of 1250 give a reported duration of 250.
                long jPushInitStartTime = System.currentTimeMillis();
                PushInit.getInstance().init(mContext);
                long jPushInitEndTime = System.currentTimeMillis();
                isJPushInit = true;
                TrackEvent(jPushInitEndTime - jPushInitStartTime);

            }

    }

    private void initPushChannelConfig() {
        ArrayList<PushChannelInfo> infoList = new ArrayList<>();
        PushChannelInfo pushChannelInfo = new PushChannelInfo.Builder().channelId(OPPO_NOTIFICATION_CAT_SUBSCRIBE).channelName(OPPO_NOTIFICATION_CAT_SUBSCRIBE).build();
        infoList.add(pushChannelInfo);
        PushChannelConfig config = PushChannelConfig.getInstance();
        PushChannelPair pushChannelPair = new PushChannelPair("OP", infoList);
        config.addChannelPair(pushChannelPair);
    }


    private void TrackEvent(long timeGap) {
        try {

            // No events are sent without a context, because the client id, the analytics calls and
            // the notification check all need it.
            if (mContext == null) {
                return;
            }
            Map<String, String> parameters = new HashMap<>();
            parameters.put("client_id", ClientIdUtils.getClientId(mContext));
            parameters.put("duration", String.valueOf(timeGap));
            MobclickAgent.onEvent(mContext, "user_push_init_duration", parameters);


            BasePointUbtEvent basePointUbtEvent
                    = new BasePointUbtEvent("user_push_init_duration", "platform");
            basePointUbtEvent.putAll(parameters);
            HiUBT.getInstance().sendEvent(basePointUbtEvent);

            // The notification state maps to open or close and is sent under a second event name
            // to the same two sinks.
            boolean isOpenNotification = NotificationUtils.isNotificationEnabled(mContext);
            Map<String, String> parametersOpenNotification = new HashMap<>();
            parametersOpenNotification.put("client_id", ClientIdUtils.getClientId(mContext));
            parametersOpenNotification.put("status", isOpenNotification ? "open" : "close");

            MobclickAgent.onEvent(mContext, "user_push_authority_status", parametersOpenNotification);

            BasePointUbtEvent basePointUbtEventNotification
                    = new BasePointUbtEvent("user_push_authority_status", "platform");
            basePointUbtEventNotification.putAll(parametersOpenNotification);
            HiUBT.getInstance().sendEvent(basePointUbtEventNotification);

            // Also records the duration as a homepage-start phase entry in the shared startup task
            // stats.
            TaskUbtList.getInstance().addTaskUbt("PushTask", String.valueOf(timeGap), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
