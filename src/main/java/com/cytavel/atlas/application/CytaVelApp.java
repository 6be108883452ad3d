/*
 * Runs application startup, but only after the user has agreed to the privacy terms. Agreement is
 * checked in onCreate and can also arrive later through onUserPrivacy. realCreate first registers
 * the router schemes and the "app" module navigator. It then works out the environment tag and the
 * release flag, and from these builds the startup tasks. In the main process, the
 * dependency-ordered TaskDispatcher runs those tasks and onCreate waits on them. A delayed
 * dispatcher handles the idle work. envTag and isRelease are shared state that later steps read,
 * so the order of steps in realCreate matters.
 */
package com.cytavel.atlas.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.cytavel.executor.DispatcherExecutor;

import com.airbnb.lottie.hellobike.LottieFaiureInterceptor;
import com.efs.sdk.launch.LaunchManager;
import com.hello.pet.support.config.ViewTraceConfig;
import com.cytavel.atlas.UpRecordU;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.application.rx.RxPlugin;
import com.cytavel.atlas.application.task.AbTestTask;
import com.cytavel.atlas.application.task.AdvertTask;
import com.cytavel.atlas.application.task.CacheUploadTask;
import com.cytavel.atlas.application.task.AnnouncementTask;
import com.cytavel.atlas.application.task.ApmTask;
import com.cytavel.atlas.application.task.AppEnvironmentTask;
import com.cytavel.atlas.application.task.AttributionReportTask;
import com.cytavel.atlas.application.task.ChatTask;
import com.cytavel.atlas.application.task.DatabaseTask;
import com.cytavel.atlas.application.task.DateTimeInitTask;
import com.cytavel.atlas.application.task.DeepLinkTask;
import com.cytavel.atlas.application.task.DelayActionQueueInitTask;
import com.cytavel.atlas.application.task.DnsCacheTask;
import com.cytavel.atlas.application.task.H5OfflineTask;
import com.cytavel.atlas.application.task.HLRouterNetTask;
import com.cytavel.atlas.application.task.HLRouterTask;
import com.cytavel.atlas.application.task.HelloAllPayTask;
import com.cytavel.atlas.application.task.HelloCacheTask;
import com.cytavel.atlas.application.task.HelloThirdPartyAuthTask;
import com.cytavel.atlas.application.task.LazyModuleTask;
import com.cytavel.atlas.application.task.LogTask;
import com.cytavel.atlas.application.task.MallTask;
import com.cytavel.atlas.application.task.MpaasAndFaceTask;
import com.cytavel.atlas.application.task.NetTask;
import com.cytavel.atlas.application.task.SNInitTask;
import com.cytavel.atlas.application.task.SocketTask;
import com.cytavel.atlas.application.task.TangramInitTask;
import com.cytavel.atlas.application.task.UbtTask;
import com.cytavel.atlas.application.task.UriRouterTask;
import com.cytavel.atlas.application.task.V2TXLiveTask;
import com.cytavel.atlas.application.task.asyn.ActivityLifecycleTask;
import com.cytavel.atlas.application.task.asyn.BundleLibraryTask;
import com.cytavel.atlas.application.task.asyn.ConstrictModuleTask;
import com.cytavel.atlas.application.task.asyn.DeviceInfoTask;
import com.cytavel.atlas.application.task.asyn.MapTask;
import com.cytavel.atlas.application.task.asyn.NotificationTask;
import com.cytavel.atlas.application.task.asyn.PayTask;
import com.cytavel.atlas.application.task.asyn.PushTask;
import com.cytavel.atlas.application.task.asyn.ResourceTask;
import com.cytavel.atlas.application.task.asyn.UpdateLibTask;
import com.cytavel.atlas.application.task.permission.UMTask;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.atlas.services.TaskInitService;
import com.cytavel.atlas.utils.ActivityLifecycleListener;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.atlas.utils.ProcessUtil;
import com.cytavel.atlas.utils.WebViewUtil;
import com.cytavel.bifrost.services.BiFrostConfig;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.deviceinfo.DeviceInfoUtil;
import com.cytavel.doraemonkitnoop.HbDoraemonKitService;
import com.cytavel.h5offline.gray.OfflineUpdateGrayConstant;
import com.cytavel.hotfix.reporter.HelloTinkerReporters;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.router.DeepLinkHelper;
import com.cytavel.startup.TaskDispatcher;
import com.cytavel.startup.util.DelayInitDispatcher;
import com.cytavel.startup.v2.task.TaskManager;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;

import io.rong.imlib.common.DeviceUtils;
import io.rong.imlib.statistics.Statistics;

/**
 * Subclasses supply only initEnv, which returns the starting environment tag.
 */
public abstract class CytaVelApp extends App {

    private String envTag;
    /**
     * This is set after super.onCreate, so it is still null while the base class is initializing.
     */
    public static CytaVelApp cytaVelApp;

    /**
     * Stays false until realCreate sets it. Both initUMeng and initNormalTask read it.
     */
    private boolean isMainProcess = false;
    /**
     * True only when the resolved tag is exactly "pro".
     */
    private boolean isRelease;

    public CytaVelApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        // The begin and end trace calls wrap the whole attach step, including super and WebView
        // setup.
        LaunchManager.onTraceApp(this.getApplication(),"app_attachBaseContext",true);
        super.onBaseContextAttached(base);
        // Recorded after super so the timestamp falls after the base class's attach work.
        UpRecordU.attachTimestamp = System.currentTimeMillis();
        WebViewUtil.init(base);
        LaunchManager.onTraceApp(this.getApplication(),"app_attachBaseContext",false);
    }

    @Override
    public void onCreate() {
        ViewTraceConfig.INSTANCE.recordTimestamp("applicationInitTimestamp");
        UpRecordU.createTimestamp = System.currentTimeMillis();

        // Timestamps are taken before super so that the base startup falls inside the measured
        // span. super.onCreate is also where App.mApp is assigned, which getAppContext below
        // depends on.
        super.onCreate();

        cytaVelApp = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        // If the user has not agreed, nothing past this point is initialized until
        // onUserPrivacy(true) is called.
        if (PrivacyUtils.isPrivacyAgreed(getAppContext())) {
            realCreate();
        }
    	// Closes the onCreate trace span whether or not realCreate ran.
    	LaunchManager.onTraceApp(this.getApplication(),"app_onCreate",false);
    }

    /**
     * 动态设置 lottie 动画播放失败回调处理拦截器
     */
    private static void setLottieFailureHandler() {
        // Returning true from the callback marks every Lottie playback failure as handled. Any
        // exception thrown while registering the callback is only printed, so startup carries on.
        try {
            LottieFaiureInterceptor.setFailureCallback(new LottieFaiureInterceptor.Callback() {
                @Override
                public boolean onLottieFailure(Throwable throwable) {
                    // 标记异常已处理,不需要再抛出异常
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step order matters. isMainProcess must be set before initUMeng reads it. envTag and
     * isRelease must be set before initChatStatistics and the task lists use them. realCreate
     * keeps no flag of its own, so each call repeats the full initialization.
     */
    private void realCreate() {
        setLottieFailureHandler();
        configRouterScheme();
        registerAppModuleActions();

        isMainProcess = ProcessUtil.isMainProcess(this.getApplication());

        // Because isMainProcess was set just above, the UM task is only queued on the background
        // executor in the main process with consent.
        initUMeng(getAppContext());

        HbDoraemonKitService.init(CytaVelApp.this.getApplication());

        // 配置信息
        envTag = initEnv();
        // The debug kit can replace the tag that initEnv returned. A null result keeps the
        // original tag.
        String resolveEnvTag = HbDoraemonKitService.resolveEnvTag(envTag);
        if (resolveEnvTag != null) {
            envTag = resolveEnvTag;
        }
        // For example, a tag of "pre" gives false here, although ChatTask treats "pre" as a
        // release.
        isRelease = "pro".equals(envTag);

        // Must come after isRelease is known, because it picks the release or debug key. Once the
        // statistics instance reports itself initialized, the isInitialized guard makes any repeat
        // call do nothing.
        initChatStatistics();

        initNormalTask();

        initIdleTask();

        UpRecordU.finishTimestamp = System.currentTimeMillis();
        ViewTraceConfig.INSTANCE.recordTimestamp("applicationFinishTimestamp");
    }

    /**
     * Registers the two deep-link schemes and sets the BiFrost options (WeChat id set, both mPaaS
     * flags off) before any task can open a route.
     */
    private void configRouterScheme() {
        DeepLinkHelper.INSTANCE.registerHostScheme("cytavel");
        DeepLinkHelper.INSTANCE.registerPetScheme("cynorex");
        BiFrostConfig configure = BiFrostConfig.Companion.getInstance();
        configure.setWxId("YOUR_WECHAT_APP_ID");
        configure.setMPaaSH5(false);
        configure.setMPaaSPermission(false);
    }

    /** The app module's own action: "module.action.app.home" opens the home page (flags from the starter). */
    private void registerAppModuleActions() {
        // Each start overload ends in the three-argument version. The action and the requestCode
        // are ignored, so every request to the "app" module opens PortalActivity.
        ModuleManager.registerNavigator("app", new Navigator() {
            @Override
            public boolean requestRemote(Context context, String action, Bundle bundle, IRespones respones) {
                // Returning false means this navigator serves no remote requests.
                return false;
            }

            @Override
            public void start(Context context, String action, Bundle bundle, int requestCode) {
                start(context, action, bundle);
            }

            @Override
            public void start(Context context, String action, Bundle bundle) {
                Intent intent = new Intent(context, PortalActivity.class);
                // Callers can pass Intent flags under KEY_FLAGS. If the key is absent, 0 is added,
                // which changes nothing.
                if (bundle != null) intent.addFlags(bundle.getInt(ModuleManager.KEY_FLAGS, 0));
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context, such as the application context.
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void start(Context context, String action) {
                start(context, action, null);
            }
        });
        // Only this one action is declared for the "app" module.
        ModuleManager.registerActions("app", java.util.Collections.singletonList("module.action.app.home"));
    }

    private void initChatStatistics() {
        if (!Statistics.sharedInstance().isInitialized()) {
            Statistics.sharedInstance().init(getAppContext(), "https://stats.cn.ronghub.com",
                    isRelease ? "YOUR_RONG_RELEASE_APP_KEY" : "YOUR_RONG_DEBUG_APP_KEY",
                    DeviceUtils.getDeviceId(getAppContext()));
        }
    }

    @Override
    protected HelloTinkerReporters getHelloTinkerReporters() {
        return super.getHelloTinkerReporters();
    }

    /**
     * Returns the starting environment tag. The debug kit may still override it in realCreate.
     */
    protected abstract String initEnv();

    private void initNormalTask() {
        Application application = this.getApplication();
        // The task manager and service loader are set up in every process. Only the main process
        // gets the task list below.
        initTaskManager(application);
        // The dispatcher runs tasks in the order their dependsOn lists allow, not in the order
        // they are added. For example, RxPlugin runs before DatabaseTask, which runs before
        // AppEnvironmentTask, which runs before ChatTask.
        TaskDispatcher dispatcher = TaskDispatcher.create(application, isRelease);
        if (isMainProcess) {
            dispatcher.addTask(new RxPlugin())
                    .addTask(new DatabaseTask(envTag))
                    .addTask(new AppEnvironmentTask(envTag))
                    .addTask(new ChatTask(envTag, CytaVelApp.this.getApplication()))
                    .addTask(new UbtTask(isRelease, envTag))
                    .addTask(new NetTask(isRelease, envTag))
                    .addTask(new SocketTask(isRelease))
                    .addTask(new MpaasAndFaceTask())
                    .addTask(new V2TXLiveTask())
                    .addTask(new UriRouterTask(isRelease, envTag))
                    .addTask(new SNInitTask(isRelease, envTag))
                    .addTask(new AdvertTask(envTag))
                    .addTask(new HelloAllPayTask(isRelease, envTag))
                    .addTask(new DnsCacheTask())
                    .addTask(new ApmTask(envTag))
                    .addTask(new ConstrictModuleTask(envTag))
                    .addTask(new PayTask())
                    .addTask(new LogTask(isRelease))
                    .addTask(new TangramInitTask(isRelease, envTag))
                    .addTask(new MapTask(isRelease))
                    .addTask(new ResourceTask())
                    .addTask(new NotificationTask())
                    .addTask(PushTask.create())
                    .addTask(new ActivityLifecycleTask())
                    .addTask(new HelloThirdPartyAuthTask())
                    .addTask(new BundleLibraryTask())
                    .addTask(new H5OfflineTask(isRelease, envTag))
                    .addTask(new AnnouncementTask(application))
                    .addTask(new UpdateLibTask(isRelease, envTag))
                    .addTask(new DeviceInfoTask())
                    .addTask(new CacheUploadTask())
                    .addTask(new AttributionReportTask())
                    .addTask(new HelloCacheTask())
                    .addTask(new HLRouterTask(application))
                    .addTask(new DateTimeInitTask())
                    .addTask(new AbTestTask(application, isRelease, envTag))
                    .addTask(new StartupOptGrayTask(application))
                    .addTask(new DelayActionQueueInitTask())
                    .addTask(new MallTask())
            ;
            // startTasks then awaitTasks run on the calling thread inside onCreate. Whatever the
            // dispatcher waits on therefore delays the end of application startup.
            dispatcher.startTasks();
            dispatcher.awaitTasks();
        }
    }

    private void initTaskManager(Context context) {
        TaskManager.initialize(context, true);
        HLPlatformServiceLoader.initialize(context, true);
        // Always called with true, so the three gray switches are always switched on.
        configGrayOpt(true);
        DeviceInfoUtil.INSTANCE.setEnabled(true);
    }

    private void configGrayOpt(boolean enable) {
        ConfigCenterManager.setGrayEnabled(enable);
        OfflineUpdateGrayConstant.setEnabled(enable);
        TaskInitService.setGrayEnable(enable);
    }

    /**
     * Unlike initNormalTask, this has no main-process check, so the three delayed tasks are queued
     * in every process that reaches realCreate.
     */
    private void initIdleTask() {
        Application application = this.getApplication();
        new DelayInitDispatcher(application)
                .addTask(new DeepLinkTask())
                .addTask(new LazyModuleTask(application))
                .addTask(new HLRouterNetTask(envTag))
                .start();
    }

    /**
     * The privacy check repeats the one made in onCreate. This matters because realCreate can also
     * be reached through onUserPrivacy.
     */
    private void initUMeng(Context context) {
        if (isMainProcess && PrivacyUtils.isPrivacyAgreed(context)) {
            DispatcherExecutor.getExecutor().execute(new UMTask(context));
        }
    }

    /**
     * Passing true runs the full initialization. False does nothing. A null argument throws on
     * unboxing.
     */
    public void onUserPrivacy(Boolean isAgree) {
        if (isAgree) {
            realCreate();
        }
    }

    private void markLaunchStart() {
    }
}
