/*
 * Runs deferred startup work once the homepage has loaded. First come the optional hotfix and
 * face-auth configuration updates, then a timed platform service initialisation, then six A/B test
 * lookups whose on/off results are stored for startup code to read. The static grayEnable flag
 * decides whether the first two updates run. Each step after those two sits in its own try/catch,
 * so one failure does not stop the rest.
 */
package com.cytavel.atlas.services;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.abtest.core.bean.AbTestResult;
import com.cytavel.atlas.application.task.delaytask.FaceAuthAction;
import com.cytavel.atlas.application.task.delaytask.HotFixAction;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService;
import com.cytavel.startup.TaskDispatcher;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

public class TaskInitService implements IHomePageLoadService {

    /**
     * Shared by all instances and false until setGrayEnable is called.
     */
    private static boolean grayEnable;

    public static void setGrayEnable(boolean grayEnable) {
        TaskInitService.grayEnable = grayEnable;
    }

    public static boolean isGrayEnable() {
        return grayEnable;
    }

    @Override
    public void afterHomePageLoad(Context context) {
        // 首页加载完成后才执行的任务
        initBusinessTask(context);
    }

    /**
     * 初始化业务仓库的异步任务
     */
    private void initBusinessTask(Context context) {

        // Hotfix and face-auth configuration are refreshed only while grayEnable is false, which
        // is the default.
        if (!grayEnable) {
            // HotFix
            hotfix(context);
            // 人脸识别
            initFaceAuth(context);
        }

        long start = 0;
        long end = 0;
        try {
            start = System.currentTimeMillis();
            // A null context skips the initialisation. Note that the call is given the
            // TaskDispatcher context, not the argument. The timing below is still recorded for a
            // null context, with a near-zero duration.
            if (context != null) {
                BiFrostServiceManager.getBiFrostService().initMPaaS(TaskDispatcher.getContext());
            }
            end = System.currentTimeMillis();
            // Records elapsed milliseconds under the MPassInitTask name in the homepage-start
            // phase; for example, start 1000 and end 1045 record "45". An exception in the
            // initialisation jumps to the catch and skips this record.
            TaskUbtList.getInstance().addTaskUbt("MPassInitTask", String.valueOf(end - start), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //abtest-annotation加载方案
        updateAnnotationLoaderAbTestValue(context);
        //abtest-680优化策略
        update680OptAbTestValue(context);
        //abtest-oaid缓存
        updateOaidCacheABTestValue(context);
        //abtest-APP环境配置
        updateAppEnvironmentABTestValue(context);
        //abtest-首页预加载
        updateHomePreloadABTestValue(context);
        //abtest-eco网络优化开关
        updateEcoNetworkOptOn(context);
    }

    /**
     * 启动热修复
     */
    private void hotfix(Context context) {
        new HotFixAction().asyncUpdateConfiguration(context);
    }

    private void initFaceAuth(Context context) {
        new FaceAuthAction().asyncUpdateConfiguration(context);
    }

    /**
     * The flag is enabled only when a result comes back and its version ID matches the expected
     * one. A null result or any other version stores false, so every successful run overwrites the
     * earlier value.
     */
    private void updateAnnotationLoaderAbTestValue(Context context) {
        try {
            AbTestResult abTestResult = CytaVelAbTest.getInstance().getAbTestResult(context, "202203171946273283", "202203171946281369", null, null);
            boolean enabled = abTestResult != null && TextUtils.equals(abTestResult.getVersionID(), "202203171946282312");
            // Written under the key that StartupOptGrayTask supplies for this flag.
            SPHandle.getDefault(context).putBoolean2(StartupOptGrayTask.Companion.getAnnotationLoaderKey(), enabled);
            Log.d("simply", "annotation加载方案开关:" + enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the annotation-loader pattern with its own experiment IDs and storage key; the log
     * line uses the experiment ID as its label.
     */
    private void update680OptAbTestValue(Context context) {
        try {
            AbTestResult abTestResult = CytaVelAbTest.getInstance().getAbTestResult(context, "202201111916477789", "202201111916489524", null, null);
            boolean enabled = abTestResult != null && TextUtils.equals(abTestResult.getVersionID(), "202201111916490220");
            SPHandle.getDefault(context).putBoolean2(StartupOptGrayTask.Companion.get680OptKey(), enabled);
            Log.d("simply", "202201111916477789:" + enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateOaidCacheABTestValue(Context context){
        try {
            AbTestResult abTestResult = CytaVelAbTest.getInstance().getAbTestResult(context, "202204191723437956", "202204191723445195", null, null);
            boolean enabled = abTestResult != null && TextUtils.equals(abTestResult.getVersionID(), "202204191723446410");
            // Unlike the first two updates, the value is stored through a StartupOptGrayTask
            // helper rather than a direct SPHandle write.
            StartupOptGrayTask.Companion.saveOaidCacheEnabled(context,enabled);
            Log.d("simply", "202204191723437956:" + enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same lookup and match rule as the updates above; only the IDs and the save helper
     * differ.
     */
    private void updateAppEnvironmentABTestValue(Context context){
        try {
            AbTestResult abTestResult = CytaVelAbTest.getInstance().getAbTestResult(context, "202204191731335691", "202204191731340169", null, null);
            boolean enabled = abTestResult != null && TextUtils.equals(abTestResult.getVersionID(), "202204191731340966");
            StartupOptGrayTask.Companion.saveAppEnvironmentEnabled(context,enabled);
            Log.d("simply", "202204191731335691:" + enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateHomePreloadABTestValue(Context context){
        try {
            AbTestResult abTestResult = CytaVelAbTest.getInstance().getAbTestResult(context, "202204191733488980", "202204191733493635", null, null);
            boolean enabled = abTestResult != null && TextUtils.equals(abTestResult.getVersionID(), "202204191733494327");
            StartupOptGrayTask.Companion.saveHomePreloadEnabled(context,enabled);
            Log.d("simply", "202204191733488980:" + enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the last of the six lookups. Because each one catches its own exceptions, this one
     * runs even when all earlier ones failed.
     */
    private void updateEcoNetworkOptOn(Context context){
        try {
            AbTestResult abTestResult = CytaVelAbTest.getInstance().getAbTestResult(context, "202205251041096337", "202205251041102525", null, null);
            boolean enabled = abTestResult != null && TextUtils.equals(abTestResult.getVersionID(), "202205251041103915");
            StartupOptGrayTask.Companion.saveEcoNetworkOptEnabled(context,enabled);
            Log.d("simply", "202205251041096337:" + enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
