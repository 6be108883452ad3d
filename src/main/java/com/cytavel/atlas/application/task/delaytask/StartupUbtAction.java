/*
 * Runs the startup reporting steps for the action queue in a fixed order. It times the net-cache
 * config sync and adds that cost to the shared TaskUbtList, then sets the app-list collection
 * switch from config. It then logs the whole task list as one APM custom event and reports OAID
 * status. The OAID step sends one event at once and, when the value came from cache, a comparison
 * event after a fresh fetch. The config and OAID steps catch their own exceptions, so a failed
 * read does not stop the steps after it.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.deviceinfo.DeviceInfoUtil;
import com.cytavel.deviceinfo.callback.GetOAIDCallback;
import com.cytavel.hiubt.AppListUBT;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

import java.util.HashMap;
import java.util.List;

public class StartupUbtAction implements IActionPriority,
        IActionUpdateConfiguration {


    @Override
    public void asyncUpdateConfiguration(Context context) {
        // Must run before traceStartupTaskInfo: it adds the NetCacheTask entry to TaskUbtList,
        // which that step serializes, so this cost shows up in launch.task.info.
        runNetCacheTask(context);
        traceAllAppInfo(context);
        traceStartupTaskInfo();
        //获取oaid
        getOaidEventTrack(context);
    }

    private void runNetCacheTask(Context context) {
        long start = System.currentTimeMillis();
        updateNetCacheConfig(context);
        long end = System.currentTimeMillis();
        String taskName = "NetCacheTask";
        // Cost in milliseconds as a string, e.g. start 1000 and end 1012 give "12"; it is recorded
        // even when the sync fails, since updateNetCacheConfig catches internally.
        String costTime = String.valueOf(end - start);
        TaskUbtList.getInstance().addTaskUbt(taskName, costTime, TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
    }

    private void updateNetCacheConfig(Context context) {
        try {
            // Defaults to true when the Platform config has no NetCacheControl value; the result
            // is persisted in SPHandle's default store.
            boolean netCacheStatus = ConfigCenterManager
                    .getInstance().getConfig("Platform").getValue("NetCacheControl", true);

            SPHandle.getDefault(context)
                    .putBoolean2("NetCacheControl", netCacheStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 埋点记录手机app信息
     */

    private void traceAllAppInfo(Context context) {
        try {
            AppListUBT.init(context);

            // Defaults to false, so app-list collection stays off unless the config enables it;
            // AppListUBT.init must run before getInstance is used.
            Boolean appEnable = ConfigCenterManager
                    .getInstance().getConfig("Platform")
                    .getValue("appList_enable", false);
            // 是否开启获取app功能
            AppListUBT.getInstance(context).setEnable(appEnable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int priority() {
        return 1;
    }

    //记录任务埋点
    private void traceStartupTaskInfo() {
        HashMap<String, String> params = new HashMap<>();
        List<TaskUbtBean> taskUbtBeans = TaskUbtList.getInstance().getTaskUbt();
        String listJsonStr = new Gson().toJson(taskUbtBeans);
        params.put("launchTaskInfo", listJsonStr);

        HuskyAPM.saveCustomLog("launch.task.info", params);
    }

    private void getOaidEventTrack(Context context){
        try{
            // Reads the cache flag and current OAID once, before any refresh; originOaid is
            // captured by the callback below for comparison.
            final boolean isFromCache = DeviceInfoUtil.Companion.isFromCache();
            final String originOaid = DeviceInfoUtil.Companion.getOaidInfo().getOaid();
            getOaidEventTrace(originOaid,isFromCache);

            // Only a cached OAID triggers a fresh fetch; the callback reads oaid_code at callback
            // time, not the earlier value.
            if(isFromCache){
                DeviceInfoUtil.Companion.fetchOaid(context, new GetOAIDCallback() {
                    @Override
                    public void onGetOAID(String clientOapId) {
                        BasePointUbtEvent ubtEvent = new BasePointUbtEvent("triggerExpose_oaid_compare", "platform");
                        checkWithOriginOaid(clientOapId, originOaid, ubtEvent);
                        ubtEvent.addParam("oaid",clientOapId);
                        ubtEvent.addParam("oaid_code",DeviceInfoUtil.Companion.getOaidInfo().getCode());
                        HiUBT.getInstance().track(ubtEvent);
                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getOaidEventTrace(String oaid, boolean fromCache){
        // A null or empty OAID counts as failure, and the OAID itself is attached only when
        // non-empty.
        boolean isOaidSuccess = !TextUtils.isEmpty(oaid);
        BasePointUbtEvent ubtEvent = new BasePointUbtEvent("triggerExpose_oaid", "platform");
        ubtEvent.addParam("is_oaid_success",String.valueOf(isOaidSuccess));
        ubtEvent.addParam("from_cache", String.valueOf(fromCache));
        ubtEvent.addParam("oaid_code",DeviceInfoUtil.Companion.getOaidInfo().getCode());
        if(isOaidSuccess){
            ubtEvent.addParam("oaid",oaid);
        }
        HiUBT.getInstance().track(ubtEvent);
    }

    /**
     * Returns 1 when both values match, 0 when they differ and the original is non-empty (adding
     * originOaid to the event), and -1 when they differ and the original is empty, leaving the
     * event without originOaid.
     */
    private int checkWithOriginOaid(String anOtherOaid,String originOaid,BasePointUbtEvent ubtEvent){
        if (!TextUtils.equals(anOtherOaid, originOaid)) {
            if (TextUtils.isEmpty(originOaid)) {
                return -1;
            } else {
                ubtEvent.addParam("originOaid",originOaid);
                return 0;
            }
        }
        return 1;
    }
}
