/*
 * Runs the app's main tabbed home screen. On creation it reads the stored privacy consent and
 * either initialises the portal at once or first shows a privacy dialog whose acceptance triggers
 * the same initialisation. Initialisation records launch timings, sets up the status bar and
 * modules, creates a PortalPresenterImpl that calls back into this activity through
 * PortalPresenter.View, attaches lifecycle observers, delegates and a tab-change listener, and
 * forwards any scheme path carried by the launching intent. Tabs are registered in showError2.
 * Badges, tip bubbles and tab colours are then driven by notifyEvent, showMsgNumberByTag and the
 * unread-status listener, which share newTipsView, tipFlags and bubbleShowing. onDestroy detaches
 * the delegates and the listener that initialisation installed.
 */
package com.cytavel.atlas.business.portal;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.efs.sdk.launch.LaunchManager;
import com.gyf.barlibrary.ImmersionBar;
import com.hello.pet.R;
import com.hello.pet.support.config.Bubble;
import com.hello.pet.support.config.PetBaseConfig;
import com.hello.pet.support.config.ViewTraceConfig;
import com.hello.pet.support.service.land.PetConfigService;
import com.hello.pet.support.ubt.PetUbtCircleUtil;
import com.hello.pet.support.utils.FixFragmentHelper;
import com.hello.pet.support.widget.PetCatGardenGuideView;
import com.cytavel.advertbundle.splash.AdvertFinishCallBack;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.atlas.UpRecordU;
import com.cytavel.atlas.application.CytaVelApp;
import com.cytavel.atlas.application.task.MpaasAndFaceTask;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.atlas.business.portal.bottomtab.BottomTabServiceImpl;
import com.cytavel.atlas.business.portal.bottomtab.IPortalBottomDelegate;
import com.cytavel.atlas.business.portal.bubble.BubbleTabServiceImpl;
import com.cytavel.atlas.business.portal.model.entity.DriverAbConfig;
import com.cytavel.atlas.business.portal.presenter.DisasterRecoveryManager;
import com.cytavel.atlas.business.portal.presenter.PortalInitKt;
import com.cytavel.atlas.business.portal.presenter.PortalPresenter;
import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl;
import com.cytavel.atlas.business.portal.view.BubbleViewManager;
import com.cytavel.atlas.business.portal.view.PetHomeTabView;
import com.cytavel.atlas.business.push.model.entity.PushExtra;
import com.cytavel.atlas.umlink.UMLinkManager;
import com.cytavel.atlas.utils.DriverAppNecessaryPermissionDelegate;
import com.cytavel.atlas.utils.ModuleHelper;
import com.cytavel.atlas.utils.PortalTraceFilter;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow;
import com.cytavel.bundlelibrary.util.SysUtils;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.middleware.tablibrary.RegisterTabActivity;
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum;
import com.cytavel.middleware.tablibrary.manager.RegisterManager;
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;
import com.cytavel.middleware.tablibrary.register.ITabRegister;
import com.cytavel.middleware.tablibrary.register.OnTabChangeListener;
import com.cytavel.middleware.tablibrary.view.TabItemView;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.platform.service.bottomtab.BottomDotStyle;
import com.cytavel.platform.service.bottomtab.IBottomTabService;
import com.cytavel.platform.service.mainpage.MainPageLifeCycleObserver;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.publicbundle.utils.SystemUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.cytavel.ui.widget.HMUIToast;
import com.pet.business.login.PrivacyFragment;
import com.xiaomi.mipush.sdk.MiPushMessage;

import io.rong.imkit.IMManager;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class PortalActivity extends RegisterTabActivity implements AdvertFinishCallBack, IPortalBottomDelegate, PortalPresenter.View {
    /**
     * Begun in initPortal, so it stays null until the portal has been initialised.
     */
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    /**
     * Created in initPresenterAndServices, so it is null before privacy consent is given and again
     * after onDestroy; that is why the lifecycle callbacks check it for null before use.
     */
    private PortalPresenter presenter;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
     * the first press always show the toast, because the current time minus 0 is far above 3000.
     */
    private long lastBackPressTime = 0;
    /**
     * Released in onDestroy together with the other module-level resources.
     */
    private DisasterRecoveryManager disasterRecoveryManager = new DisasterRecoveryManager();
    /**
     * Category and page names passed to the tracking events built in the trackPage and trackButton
     * helpers.
     */
    private static String pageCategory = "platform";
    private static String pageName = "platform_HomeAuthExplain";
    private static String agreeButtonName = "platform_HomeAuthExplainAgree";
    /**
     * Key under which initPortal stores, in ViewTraceConfig's timestamp map, the time elapsed
     * since onCreate began.
     */
    private static String portalCreateTraceKey = "portalOnCreateDuration";
    private Boolean initialized = false;
    /**
     * Defaults to true but is always overwritten in onCreate with the stored consent before it is
     * read.
     */
    private boolean privacyAgreed = true;
    /**
     * True while the tip view added by showNewStyleTips is on screen. showTabBubble opens no
     * bubble dialog while it is set. hideNewStyleTips and onUnReadChanged clear it.
     */
    public boolean bubbleShowing = false;
    /**
     * Kept so onDestroy can dismiss the privacy dialog if it is still showing.
     */
    private PrivacyFragment privacyFragment;
    /**
     * Inflated lazily and added to ll_home_page_full. It is set back to null whenever it is
     * removed, so the next showNewStyleTips inflates a fresh one.
     */
    private View newTipsView;
    private EasyBikePopWindow popWindow;

    /**
     * Stored so that onDestroy removes exactly the same listener instance that was registered with
     * RegisterManager.
     */
    private OnTabChangeListener tabChangeListener;
    /**
     * Per-bubble visibility flags read by isTabBubbleShown; the only key written here is
     * IS_SHOWING_MINE_FRIEND_BUBBLE.
     */
    private HashMap<String, Boolean> tipFlags = new HashMap<>();
    /**
     * Created once with a count of 1 in handlePrivacyResult and counted down by the
     * MpaasAndFaceTask callback; showBubbles waits on it before loading tabs.
     */
    private CountDownLatch initLatch;

    /**
     * Only logs the call; nothing is added to outState here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.debug("PortalActivity: onSaveInstanceState");
    }

    /**
     * Passes every focus change to the presenter as its loading state; changes that arrive before
     * the presenter exists are ignored.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HiLogger.info("fwc", "activity onWindowFocusChanged");
        if (presenter != null) {
            presenter.setLoading(hasFocus);
        }
    }

    /**
     * The bundle class loader is fixed before super.onCreate so that fragment state restored there
     * can be read. The theme is set before any views are created. portalCreateTime is stamped
     * first so initPortal can measure the elapsed time from this point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //进入首页
        LaunchManager.onTracePage(this, "page_onCreate", true);
        FixFragmentHelper.INSTANCE.fixBundleClassLoader(this, savedInstanceState);
        initialized = true;
        setTheme(R.style.AppTheme_NoTitleActivity);
        UpRecordU.portalCreateTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        // PetHomeTabView fills the inherited registerTabView field and becomes the whole content
        // view; notifyEvent later casts it back to reach its click-disable state.
        registerTabView = new PetHomeTabView(this);
        setContentView(registerTabView);
        // With consent already stored, location privacy is updated and the portal is initialised
        // immediately. Otherwise showTabs opens the privacy dialog, and initPortal runs only after
        // the user accepts.
        privacyAgreed = PrivacyUtils.isPrivacyAgreed(this);
        if (privacyAgreed) { //同意了隐私
            LocationManager.getInstance().updatePrivacy(PortalActivity.this, true);
            initPortal();
        } else {
            showTabs();
        }
    }


    /**
     * Dispatches UI commands by event name; names that match no branch are ignored. eventName must
     * not be null, because equals is called on it directly.
     */
    @Override
    public void notifyEvent(String eventName, HashMap<String, Object> data) {
        // The show and hide branches toggle the bottom tab group between VISIBLE and GONE. GONE
        // also frees its layout space; a missing view is skipped.
        if (eventName.equals("showButtonTab")) {
            View buttonTabs = findViewById(R.id.register_tab_llt_group);
            if (buttonTabs != null) {
                buttonTabs.setVisibility(View.VISIBLE);
            }
        } else if (eventName.equals("hideButtonTab")) {
            View buttonTabs = findViewById(R.id.register_tab_llt_group);
            if (buttonTabs != null) {
                buttonTabs.setVisibility(View.GONE);
            }
        } else if (eventName.equals("showNewStyleTips")) { //显示tips
            tipFlags.put("IS_SHOWING_MINE_FRIEND_BUBBLE", true);
            bubbleShowing = true;
            try {
                // Exceptions from dismissing the popup are ignored so that the tip is still shown.
                if (BubbleViewManager.INSTANCE.getPopWindow() != null) {
                    BubbleViewManager.INSTANCE.getPopWindow().dismiss();
                }
            } catch (Exception e) {

            }

            ViewGroup parent = findViewById(R.id.ll_home_page_full);
            LinearLayout tabLinearLayout = parent.findViewById(R.id.register_tab_llt);

            // The tab at index 4 is the only one changed. The count check requires at least five
            // children before casting that child to TabItemView.
            if (tabLinearLayout != null && tabLinearLayout.getChildCount() > 4) {
                TabItemView tabItemView = (TabItemView) tabLinearLayout.getChildAt(4);
                ImageView iconView = tabItemView.findViewById(R.id.iv_tab_icon);
                iconView.setImageResource(R.drawable.pet_mine_bubble_catcome);
            }

            // Reusing the existing view means a repeated call only updates its text and layout
            // instead of inflating a second copy.
            if (newTipsView == null) {
                newTipsView = LayoutInflater.from(this).inflate(R.layout.app_tab_new_tips_layout, null, false);
            }

            try {
                // The view is 36dp tall. At a density of 3.0, dpToPx turns this into 108px, and
                // the margins of 14dp and 55dp become 42px and 165px.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(36));
                TextView contentText = newTipsView.findViewById(R.id.contentTxt);
                // Uses the caller's content string when present; otherwise it falls back to a
                // fixed default text.
                if (data != null && data.containsKey("content")) {
                    contentText.setText((String) data.get("content"));
                } else {
                    contentText.setText("有新的猫咪来了");
                }
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.rightMargin = dpToPx(14);
                lp.bottomMargin = dpToPx(55);

                newTipsView.setLayoutParams(lp);
                // The view is added only when it is not already a child. A view that already has a
                // parent cannot be added again, because addView throws.
                if (parent.indexOfChild(newTipsView) < 0) {
                    parent.addView(newTipsView);
                }
                // When tab clicks are currently disabled, the tip stays INVISIBLE until
                // enableTabViewClick shows it again.
                if (registerTabView instanceof PetHomeTabView && newTipsView != null) {
                    PetHomeTabView petHomeTabView = (PetHomeTabView) registerTabView;
                    boolean isDisableClickItem = petHomeTabView.getDisableClickItem();
                    if (isDisableClickItem) {
                        newTipsView.setVisibility(View.INVISIBLE);
                    }
                }

            } catch (Exception e) {
            }


        } else if (eventName.equals("hideNewStyleTips")) {
            // Removal and nulling are posted to the view's message queue. newTipsView therefore
            // stays set until that runnable runs, and a showNewStyleTips arriving in between
            // reuses the same view.
            tipFlags.put("IS_SHOWING_MINE_FRIEND_BUBBLE", false);
            bubbleShowing = false;
            try {
                ViewGroup parent = findViewById(R.id.ll_home_page_full);

                if (newTipsView != null && parent != null && parent.indexOfChild(newTipsView) >= 0) {
                    newTipsView.post(() -> {
                        parent.removeView(newTipsView);
                        newTipsView = null;
                    });
                }


            } catch (Exception e) {
            }


        } else if (eventName.equals("disableTabViewClick")) {
            // Disabling clicks also hides the tip with INVISIBLE, which keeps its layout space;
            // enabling clicks restores it. Both branches act only when the content view is a
            // PetHomeTabView.
            if (registerTabView instanceof PetHomeTabView) {
                PetHomeTabView petHomeTabView = (PetHomeTabView) registerTabView;
                petHomeTabView.setDisableClickItem(true);

                if (newTipsView != null) {
                    newTipsView.setVisibility(View.INVISIBLE);
                }
            }
        } else if (eventName.equals("enableTabViewClick")) {
            if (registerTabView instanceof PetHomeTabView) {
                PetHomeTabView petHomeTabView = (PetHomeTabView) registerTabView;
                petHomeTabView.setDisableClickItem(false);

                if (newTipsView != null) {
                    newTipsView.setVisibility(View.VISIBLE);
                }
            }
        } else if (eventName.equals("SET_SRC_MINE_TAB_ICON")) {
            ViewGroup parent = findViewById(R.id.ll_home_page_full);
            LinearLayout tabLinearLayout = parent.findViewById(R.id.register_tab_llt);

            if (tabLinearLayout != null && tabLinearLayout.getChildCount() > 4) {
                TabItemView tabItemView = (TabItemView) tabLinearLayout.getChildAt(4);
                ImageView iconView = tabItemView.findViewById(R.id.iv_tab_icon);
                iconView.setImageResource(R.drawable.pet_home_tab_mine_black_style);
            }

        } else if (eventName.equals("SHOW_MINE_BUBBLE_GUIDE")) {
            // When a tip view already exists only its text is replaced. Otherwise it re-enters
            // notifyEvent as showNewStyleTips, carrying the chosen content.
            String content = "有新的猫咪来了";
            if (data != null && data.containsKey("content")) {
                content = (String) data.get("content");
            }
            if (newTipsView != null) {
                TextView contentText = newTipsView.findViewById(R.id.contentTxt);
                contentText.setText(content);
            } else {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("content", content);
                notifyEvent("showNewStyleTips", hashMap);
            }
        } else if (eventName.equals("SHOW_CAT_GARDEN_GUIDE")) {
            // The guide is shown only when the current tab is petMe. If the tab service is
            // unavailable, that check is skipped and the guide is shown anyway.
            IBottomTabService tabService = HelloRouter.getService(IBottomTabService.class);
            if (tabService != null) {
                String currentTab = tabService.getCurrentTab();
                if (!currentTab.equals("petMe")) {
                    return;
                }
            }

            ViewGroup parent = findViewById(R.id.ll_home_page_full);

            // A new guide view is created on every call. Clicking the guide removes it, stores
            // CLICK_CAT_GARDEN_GUIDE as true and sends a local HIDE_CAT_GARDEN_GUIDE broadcast.
            // Clicking the mask only removes the view. The callbacks return null to satisfy their
            // declared return type.
            PetCatGardenGuideView view = new PetCatGardenGuideView(this, null);
            view.setGuideClickCallBack(() -> {
                if (parent.indexOfChild(view) >= 0) {
                    parent.removeView(view);
                }
                SPHandle.getDefault(PortalActivity.this).putBoolean2("CLICK_CAT_GARDEN_GUIDE", true);

                Intent intent = new Intent("HIDE_CAT_GARDEN_GUIDE");
                LocalBroadcastManager.getInstance(PortalActivity.this).sendBroadcast(intent);
                return null;
            });
            view.setClickMaskCallBack(() -> {
                if (parent.indexOfChild(view) >= 0) {
                    parent.removeView(view);
                }
                return null;
            });
            parent.addView(view);
        }

    }

    @Override
    public Boolean isTabBubbleShown(String tabName) {
        // An absent or null flag counts as not shown, because Boolean.TRUE.equals returns false
        // for null.
        return Boolean.TRUE.equals(tipFlags.get(tabName));
    }


    private void initPortal() {
        // Elapsed time since onCreate, as a string. For example, a create stamp of 1000 and a
        // current time of 1250 give "250". When the privacy dialog came first, the time it was
        // open is included.
        String portalCreateTs = String.valueOf(System.currentTimeMillis() - UpRecordU.portalCreateTime);
        ViewTraceConfig.INSTANCE.getTimestamps().put(portalCreateTraceKey, portalCreateTs);
        ViewTraceConfig.INSTANCE.recordTimestamp("portalInitTimestamp");
        //统计portalCreate的时间卡点
        reportOnCreateTrace(portalCreateTs);
        //初始化状态栏
        initStatusBar();
        PortalInitKt.initPortalModules();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The presenter is created before the intent is handled; openScheme later reads
        // PortalPresenterImpl.isHomeReady to decide how to open a link.
        initPresenterAndServices();
        handleIntentData();
    }

    /**
     * A schemePath extra takes priority. Otherwise a MiPushMessage under key_message is unwrapped:
     * its content is parsed as JSON, m_content is parsed again as JSON, n_extras is mapped to
     * PushExtra, and that object's url is opened. Any missing field or parse failure is swallowed
     * by the catch.
     */
    private void handleIntentData() {
        try {
            Intent data = this.getIntent();
            if (data != null) {
                Bundle bd = data.getExtras();
                Log.d("portal", "data - " + data.getData());
                if (bd != null) {
                    String transferRouterEvent = bd.getString("schemePath");
                    Log.d("portal", "transferRouterEvent - " + transferRouterEvent);

                    if (transferRouterEvent != null) {
                        openScheme(this, transferRouterEvent);
                    } else {
                        // 小米推送消息
                        Object object = bd.get("key_message");
                        if (object instanceof MiPushMessage) {
                            MiPushMessage miPushMessage = (MiPushMessage) object;
                            JSONObject jsonObject = JSONObject.parseObject(miPushMessage.getContent());
                            String messageToShow = jsonObject.getString("m_content");
                            JSONObject messageParam = JSONObject.parseObject(messageToShow);
                            String jsonString = messageParam.getString("n_extras");
                            PushExtra pushExtra = JsonUtils.fromJson(jsonString, PushExtra.class);
                            String deepUrl = pushExtra.getUrl();
                            openScheme(this, deepUrl);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Null or empty schemes are ignored. When the home page is ready, the link opens through
     * WebStarter. Otherwise the app is started again with the scheme in a schemePath extra, which
     * is the same key that handleIntentData reads.
     */
    public void openScheme(Context context, String scheme) {
        if (!TextUtils.isEmpty(scheme)) {
            if(PortalPresenterImpl.isHomeReady){
                WebStarter.with(context).url(scheme).build().start();
            }else {

                Bundle data = new Bundle();
                data.putString("schemePath", scheme);
                SystemUtils.startApp(context, context.getPackageName(), data);

            }
        }

    }


    /**
     * The task is named "PortalOnCreateV2" when the stored gray flag is true and "PortalOnCreate"
     * otherwise. Errors are printed and do not interrupt startup.
     */
    private void reportOnCreateTrace(String portalCreateTs) {
        try {
            boolean isOptimised = SPHandle.getDefault(getApplication()).getBooleanOrDefault(StartupOptGrayTask.Companion.getGrayKey(), false);
            String taskName = "PortalOnCreate" + (isOptimised ? "V2" : "");
            TaskUbtList.getInstance().addTaskUbt(taskName, portalCreateTs, TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup of this activity goes through the context returned by
        // SysUtils.wrapContext.
        super.attachBaseContext(SysUtils.wrapContext(newBase));
    }

    /**
     * The presenter is built and given the launch intent first. Then every
     * MainPageLifeCycleObserver is attached to this activity's lifecycle, and this activity
     * becomes the delegate of both tab singletons. An exception in that block skips the remaining
     * steps inside it but not the listener and UI setup that follow.
     */
    void initPresenterAndServices() {
        //初始化presenter
        presenter = new PortalPresenterImpl(this, this);
        //接受intent
        presenter.handleIntent(this.getIntent());
        //拉起main-page的生命周期
        try {
            List<MainPageLifeCycleObserver> list = HelloRouter.getServices(MainPageLifeCycleObserver.class);
            if (list != null && !list.isEmpty()) {
                for (MainPageLifeCycleObserver apply : list) {
                    getLifecycle().addObserver(apply);
                }
            }


            BottomTabServiceImpl.INSTANCE.setDelegate(this);
            BubbleTabServiceImpl.INSTANCE.setDelegate(this);
        } catch (Exception e) {

        }
        // The method reference is kept in a field so that onDestroy can remove the same listener
        // instance.
        tabChangeListener = this::onUnReadChanged;
        RegisterManager.getInstance().addTabChangeListener(tabChangeListener);

        hideSplitView();
        setDefaultTabColor();
        UMLinkManager.getInstance().handleActivity(this);
        // The login-result LiveData is observed with this activity as owner, so updates stop once
        // the activity is destroyed.
        IMManager.getInstance().getAutologinResult().observe(this, this::refreshLoginState);

    }

    /**
     * Status 0 sets flagThree and restores the default tab colour. Any other status clears
     * flagThree and removes the tip view at once. Except for status 4, it also resets the index-4
     * icon and stores userCenterNewTip as "0". After that cleanup, status 3 stops. Statuses 1, 2
     * and 4 may turn the tab bar white, each under its own login and forbid-operate checks.
     */
    private void onUnReadChanged(int index, String tag, int unReadStatus, String name) {


        IMManager.getInstance().getTotalUnReadCount();
        if (unReadStatus == 0) {
            PetBaseConfig.flagThree = true;
        } else {
            try {
                PetBaseConfig.flagThree = false;
                ViewGroup parent = findViewById(R.id.ll_home_page_full);

                if (newTipsView != null && parent != null) {
                    // This removes the view synchronously, unlike hideNewStyleTips, which posts
                    // the removal.
                    if (parent.indexOfChild(newTipsView) >= 0) {
                        parent.removeView(newTipsView);
                    }
                    newTipsView = null;
                    bubbleShowing = false;
                }

                if (unReadStatus != 4) {
                    LinearLayout tabLinearLayout = parent.findViewById(R.id.register_tab_llt);

                    if (tabLinearLayout != null && tabLinearLayout.getChildCount() > 4) {
                        TabItemView tabItemView = (TabItemView) tabLinearLayout.getChildAt(4);
                        ImageView iconView = tabItemView.findViewById(R.id.iv_tab_icon);
                        iconView.setImageResource(R.drawable.pet_home_tab_mine_black_style);
                    }
                    SPHandle.getDefault(this).putString2("userCenterNewTip", "0");
                }

            } catch (Exception e) {

            }

        }

        if (unReadStatus == 3) {
            return;
        }

        if (unReadStatus == 0){
            setDefaultTabColor(); //rgb(12,13,15)
        }else if(unReadStatus == 2){

            // Status 2 turns the bar white only when the user is logged in and operation is not
            // forbidden. Status 4 checks login only.
            if (!HelloRouter.getService(IAccountService.class).isLogin()) return;

            if (Boolean.TRUE.equals(PetConfigService.INSTANCE.isForbidOperate())){
                return;
            }
            setRegisterTabBackground(R.color.app_color_ffffff);

        }else if(unReadStatus == 4){

            if (!HelloRouter.getService(IAccountService.class).isLogin()) return;
            setRegisterTabBackground(R.color.app_color_ffffff);

        }else if(unReadStatus == 1){
            // Status 1 requires that operation is not forbidden, that the account service exists
            // and that the user is logged in.
            if (Boolean.TRUE.equals(PetConfigService.INSTANCE.isForbidOperate())) return;

            IAccountService accService = HelloRouter.getService(IAccountService.class);
            if (accService == null) return;
            if (accService.isLogin()) {
                setRegisterTabBackground(R.color.app_color_ffffff);
            }

        }

    }

    /**
     * The observed value is ignored; login state is read from the account service, and the
     * presenter is told only when the user is logged in.
     */
    private void refreshLoginState(Boolean aBoolean) {
        IAccountService accService = HelloRouter.getService(IAccountService.class);
        if (accService == null) return;
        if (accService.isLogin()) {
            presenter.onAutoLoginResult();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The raw screen position of each touch-down is stored in IMManager's shared point before
        // normal dispatch continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            IMManager.getInstance().getPoint().x = (int) ev.getRawX();
            IMManager.getInstance().getPoint().y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Applied at init and whenever the unread status becomes 0.
     */
    private void setDefaultTabColor() {
        setRegisterTabBackground(R.color.app_color_0c0d0f);
    }

    private void applyTabColors(int index, int textColor, int textColorCheck, boolean isSelector) {
        ITabRegister tabRegister = RegisterManager.getInstance().getRegisterById(index);

        if (null != tabRegister) {
            RegisterItemData registerItemData;
            if (isSelector) {
                registerItemData = tabRegister.getTabData().getSelectedData();
            } else {
                registerItemData = tabRegister.getTabData().getNormalData();
            }
            if (null != registerItemData) {
                registerItemData.setTextColor(ResourcesCompat.getColor(getResources(), textColor, null));
                registerItemData.setTextColorCheck(textColorCheck);
                configRegisterTabByIndex(index, registerItemData);
            }
        }
    }

    /**
     * setIntent comes before handleIntentData because that method reads getIntent. Only the four
     * known tab tags are selected; any other bottomTab value is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        this.setIntent(intent);
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            String tab = bundle.getString("bottomTab");
            if ("petMain".equals(tab) || "petCircle".equals(tab)
                    || "petMe".equals(tab) || "petChat".equals(tab)) {
                this.selectRegisterTabByTag(tab);
            }
        }
        //处理UMlink
        UMLinkManager.getInstance().handleUMLink(intent, this);

        handleIntentData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        // The page trace is recorded before the superclass call in onStart and onRestart.
        LaunchManager.onTracePage(this, "page_onStart", true);
        super.onStart();
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    /**
     * The presenter is resumed first. The resume time and an empty business id are stored,
     * showLoading reruns the attach-and-refresh flow, and the app badge is reset to 0. Errors from
     * these last two steps are only logged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        UpRecordU.portalResumeTime = System.currentTimeMillis();
        UMLinkManager.getInstance().setLastBusinessId("");
        try {
            showLoading(isLoading());
            JPushInterface.setBadgeNumber(this, 0);
        } catch (Exception e) {
            Logger.debug(e.getMessage());
        }
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (presenter != null) {
            presenter.onPause();
        }
        // flagFour is a one-shot request: the tip is hidden and the icon reset on this pause, and
        // the flag is cleared so later pauses do nothing.
        if (PetBaseConfig.flagFour) {
            PetBaseConfig.flagFour = false;
            notifyEvent("hideNewStyleTips", null);
            notifyEvent("SET_SRC_MINE_TAB_ICON", null);
        }


    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        // An IllegalStateException thrown by either stop call ends the process through
        // System.exit(0) instead of propagating.
        try {
            super.onStop();
            if (presenter != null) presenter.onStop();
        } catch (IllegalStateException e) {
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is nulled so any later callback skips it through the null checks. The
        // singleton delegates are cleared so they no longer refer to this activity.
        if (presenter != null) presenter.onDestroy();
        presenter = null;
        disasterRecoveryManager.release();
        ModuleHelper.INSTANCE.release();
        ImmersionBar.with(this).destroy();
        BottomTabServiceImpl.INSTANCE.setDelegate(null);
        BubbleTabServiceImpl.INSTANCE.setDelegate(null);
        RegisterManager.getInstance().removeTabChangeListener(tabChangeListener);

        dismissPrivacyFragment();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second back press within 3000ms moves the task to the background instead of finishing.
        // For example, a press at 10000 shows the toast; one at 12000 (2000ms later) moves the
        // task back; one at 14500 (4500ms after the stamp) shows the toast again. The stamp is
        // updated only when the toast is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - lastBackPressTime) > 3000) {
                HMUIToast.toast(this, getString(R.string.msg_exit_app));
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                moveTaskToBack(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void showTabs() {
        try {
            hideBubbles();
            PortalTraceFilter.trace("5");

            privacyFragment = new com.pet.business.login.PrivacyFragment();
            //设定回调
            privacyFragment.setPrivacyResult(aBoolean -> {

                if (aBoolean) {
                    //设置隐私声明
                    LocationManager.getInstance().updatePrivacy(PortalActivity.this, true);
                    PrivacyUtils.setPrivacyAgreed(PortalActivity.this);

                    CytaVelApp.cytaVelApp.onUserPrivacy(true);
                    initPortal();

                } else {
                    finish();
                }
                return null;
            });

            //弹框
            privacyFragment.show(getSupportFragmentManager(), "PrivacyFragment");

        } catch (Exception e) {
            if (presenter != null) {
                handlePrivacyResult(true);
            }
        }

    }

    private void showPrivacyNextDialog() {
        View privacyLayout = LayoutInflater.from(this).inflate(R.layout.app_layout_agree_privacy_next, null);


        long xpi = Resources.getSystem().getDisplayMetrics().widthPixels;
        EasyBikeDialog easyBikeDialog = new EasyBikeDialog.Builder(this).setCancelOutside(false).setContentView(privacyLayout).build();
        easyBikeDialog.setWidth((int) (xpi - dpToPx(64)));
        easyBikeDialog.setCancelable(false);
        easyBikeDialog.show();
        privacyLayout.findViewById(R.id.agreement_tv).setOnClickListener(v -> {
            easyBikeDialog.dismiss();
            showTabs();
        });
        privacyLayout.findViewById(R.id.sign_out_tv).setOnClickListener(v -> {
            easyBikeDialog.dismiss();
            finish();
        });
    }

    @Override
    public void showBubbles() {
        try {
            if (initLatch != null)
                initLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        presenter.loadTabs();
    }

    private void trackPageView() {
        trackEvent(new PageViewEvent(pageCategory, pageName));
    }

    private void trackPageViewOut() {
        trackEvent(new PageViewOutEvent(pageCategory, pageName));
    }

    private void trackButtonClick() {
        trackEvent(new ClickButtonEvent(pageCategory, pageName, agreeButtonName));
    }

    private void trackExpose() {
        trackEvent(new ExposeEvent(pageCategory, pageName, agreeButtonName, agreeButtonName, 1));
    }

    private void trackEvent(BaseUbtEvent event) {
        // Tracking failures are printed and swallowed, so analytics never break the caller.
        try {
            HiUBT.getInstance().track(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds 0.5 before flooring so the result rounds half up; for example, 14dp at density 2.75
     * gives 38.5 + 0.5 = 39px.
     */
    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) Math.floor(dp * density + 0.5f);
    }


    private void clearPendingState() {

    }

    @Override
    public void showMessage(String message) {
        // The message argument is ignored; the same protocol tips string is always shown.
        HMUIToast.toast(this, getString(R.string.app_str_protocol_tips));
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showLoading(boolean isLoading) {
        onPrivacyAgreedFlow();
    }

    /**
     * The presenter is attached to this activity's context before its bubbles are refreshed. Both
     * steps are skipped while the presenter is null.
     */
    private void onPrivacyAgreedFlow() {
        clearPendingState();
        bindPresenterView();

        if (presenter != null) {
            presenter.refreshBubbles();
        }
    }

    @Override
    public void hideBubbles() {

    }

    @Override
    public void hideLoading() {

    }

    private void bindPresenterView() {
        attachPresenterView();
    }

    private void attachPresenterView() {
        if (presenter != null) {
            presenter.attachContext(this);
        }
    }

    @Override
    public void showAbConfig(DriverAbConfig configs) {
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void onPrivacyRefreshed() {
        onPrivacyAgreedFlow();
    }

    private void initStatusBar() {
        //初始化状态栏（透明、字体颜色深浅色切换）
        try {
            // Dark status-bar icons are requested only on Android 6.0 (API 23) and above, where a
            // light status bar is supported. Older versions get only a transparent bar with fitted
            // system windows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(this)
                        .statusBarColor(R.color.transparent)
                        .statusBarDarkFont(true)
                        .fitsSystemWindows(true)
                        .init();
            } else {
                ImmersionBar.with(this)
                        .statusBarColor(R.color.transparent)
                        .fitsSystemWindows(true)
                        .init();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showMsgNumberByTag(String tag, int number, BottomDotStyle style) {
        // A number equal to defaultRequestCode acts as a signal rather than a count. When
        // petCircle is not the current tab, it shows a fixed text bubble on the tag and tracks the
        // red-point exposure only on the first false-to-true change of flagOne. The method always
        // returns there. Any other number for petCircle clears flagOne.
        if (PetBaseConfig.defaultRequestCode == number) {
            if (!RegisterManager.getInstance().isCurrentTag("petCircle")) {
                //set the circle-tab red dot
                if (!PetBaseConfig.flagOne) {
                    String currentUserId = SPHandle.getNamed(this, "sp_miaowa_shareinfo").getString("key_miaowa_id");
                    PetUbtCircleUtil.INSTANCE.circleTabRedPointTrackExpose(currentUserId);
                }

                PetBaseConfig.flagOne = true;
                Logger.debug("circleTab--> PET_CIRCLE_FOLLOW_HAS_UPDATE=true");
                showTabRedPointText(tag, "更新");
            }
            return;
        } else if (tag.equals("petCircle")) {
            PetBaseConfig.flagOne = false;
            Logger.debug("circleTab--> PET_CIRCLE_FOLLOW_HAS_UPDATE=false");
        }

        try {
            ITabRegister currentRegister = RegisterManager.getInstance().getCurrentRegister();
            ITabRegister tabRegister = RegisterManager.getInstance().getRegisterByTag(tag);

            if (null != tabRegister) {
                RegisterItemData normalRegisterItemData = tabRegister.getTabData().getNormalData();
                RegisterItemData selectRegisterItemData = tabRegister.getTabData().getSelectedData();

                // The tip is switched on for every number that reaches here, including zero.
                normalRegisterItemData.setShowTip(true);
                selectRegisterItemData.setShowTip(true);

                if (style == BottomDotStyle.NUMBER) {
                    normalRegisterItemData.setShowType(ShowTypeEnum.BUBBLE.name());
                    selectRegisterItemData.setShowType(ShowTypeEnum.BUBBLE.name());

                    String messageText;
                    // NUMBER style shows the count in a bubble, capped at "99+": 150 shows "99+"
                    // and 7 shows "7". Any other style shows a plain red point with no text.
                    if (number > 99) {
                        messageText = "99+";
                    } else {
                        messageText = String.valueOf(number);
                    }
                    normalRegisterItemData.setTipText(messageText);
                    selectRegisterItemData.setTipText(messageText);
                } else {
                    normalRegisterItemData.setShowType(ShowTypeEnum.RED_POINT.name());
                    selectRegisterItemData.setShowType(ShowTypeEnum.RED_POINT.name());
                }
                // Pushes the normal data when the tagged tab is the current one, and the selected
                // data otherwise.
                configRegisterTabByTag(tag, currentRegister == tabRegister ? tabRegister.getTabData().getNormalData() : tabRegister.getTabData().getSelectedData());
            }
        } catch (Exception e) {
        }


    }

    /**
     * Same steps as the count path of showMsgNumberByTag, but always in bubble form with the given
     * text; errors are swallowed.
     */
    private void showTabRedPointText(String tag, String contentText) {

        try {
            ITabRegister currentRegister = RegisterManager.getInstance().getCurrentRegister();
            ITabRegister tabRegister = RegisterManager.getInstance().getRegisterByTag(tag);

            if (null != tabRegister) {
                RegisterItemData normalRegisterItemData = tabRegister.getTabData().getNormalData();
                RegisterItemData selectRegisterItemData = tabRegister.getTabData().getSelectedData();

                normalRegisterItemData.setShowTip(true);
                selectRegisterItemData.setShowTip(true);

                normalRegisterItemData.setShowType(ShowTypeEnum.BUBBLE.name());
                selectRegisterItemData.setShowType(ShowTypeEnum.BUBBLE.name());

                normalRegisterItemData.setTipText(contentText);
                selectRegisterItemData.setTipText(contentText);

                configRegisterTabByTag(tag, currentRegister == tabRegister ? tabRegister.getTabData().getNormalData() : tabRegister.getTabData().getSelectedData());
            }
        } catch (Exception e) {

        }

    }

    @Override
    public String getCurrentTab() {
        // Returns the tag of the current tab, or an empty string when no tab is current.
        ITabRegister currentRegister = RegisterManager.getInstance().getCurrentRegister();

        if (currentRegister != null) {
            return currentRegister.getTabData().getTag();
        }


        return "";
    }

    @Override
    public void showTabBubble(Bubble bubble, Boolean fromUser) {
        Log.d("PortalActivitys", "showTabBubble");
        // Skipped while the new-style tip is on screen, so the two bubbles never overlap.
        if (!bubbleShowing) {
            BubbleViewManager.INSTANCE.showBubbleDialog(this, bubble, fromUser);
        }
    }

    /**
     * The latch is created before the task is submitted so that the task's countdown cannot arrive
     * first. showBubbles at the end waits for that countdown. Any exception along the way still
     * calls showBubbles; a false result finishes the activity.
     */
    private void handlePrivacyResult(Boolean isAgreePrivacy) {
        try {
            if (isAgreePrivacy) {
                //异步任务
                if (initLatch == null) {
                    initLatch = new CountDownLatch(1);
                }
                MpaasAndFaceTask task = new MpaasAndFaceTask();
                presenter.start();
                presenter.loadAbConfig();

                // When the task calls its countdown hook, the latch is released and a thread
                // waiting in showBubbles can proceed.
                task.setCountDown(this::countDownInitLatch)
                        .runOn()
                        .submit(() -> runFaceTask(task));

                presenter.prepareHomePage();
                showBubbles();
            } else {
                finish();
            }
        } catch (Exception e) {
            showBubbles();
        }

    }

    private void countDownInitLatch() {
        // Does nothing when no latch was created, so an early callback has no effect.
        if (initLatch != null) initLatch.countDown();
    }

    private static void runFaceTask(MpaasAndFaceTask task) {
        task.run();
    }


    private void dismissPrivacyFragment() {
        // Dismissal errors are printed so that onDestroy continues with its remaining steps.
        try {
            if (privacyFragment != null) {
                privacyFragment.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showError2() {
        // Basic info is registered on every tab service in one loop before any page tab is
        // registered in a second loop. The tab UI is then built, and the registration start and
        // end times are stored in UpRecordU.
        BiFrostServiceManager.initKeepAlive(this);
        UpRecordU.tabRegisterStartTime = System.currentTimeMillis();
        List<IHomePageRegisterTabService> registerTabServices = HelloRouter.getServices(IHomePageRegisterTabService.class);
        for (IHomePageRegisterTabService registerTabService : registerTabServices) {
            registerTabService.registerTabBasicInfo(this);
        }
        for (IHomePageRegisterTabService registerTabService : registerTabServices) {
            registerTabService.registerPageTab(this);
        }
        initRegisterTabUI();
        UpRecordU.tabRegisterEndTime = System.currentTimeMillis();
        // The presenter is told that tabs are ready only after the tab UI is built.
        if (presenter != null) {
            presenter.onTabsRegistered();
        }
    }

    /**
     * 必要权限始终返回 true, 其余交给系统判断
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(final String permission) {

        List<String> necessaryPermissions = DriverAppNecessaryPermissionDelegate.getRequiredPermissions();

        // With no required-permission list, every permission is left to the system.
        if (necessaryPermissions == null || necessaryPermissions.isEmpty()) {
            return super.shouldShowRequestPermissionRationale(permission);
        }

        // A permission outside the list defers to the system; a listed permission always returns
        // true.
        if (!necessaryPermissions.contains(permission)) {
            return super.shouldShowRequestPermissionRationale(permission);
        }

        return true;
    }

}
