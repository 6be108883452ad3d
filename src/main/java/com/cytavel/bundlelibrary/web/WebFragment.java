/*
 * Drives a web page screen. It reads url, style, title and exit-dialog texts from its arguments,
 * decides whether a url goes to another app or loads in the web view, and wires the top bar to a
 * presenter. configScheme is the central gate, used both on first setup and whenever processBundle
 * merges new extras, and a true result finishes the host instead of loading. The fragment listens
 * for login and logout broadcasts to reload the page, registers itself with a hybrid bridge, and
 * tears the web view down in onDestroy.
 */
package com.cytavel.bundlelibrary.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.dalbelio.hybrid.HybridManager;
import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.bundlelibrary.web.behavior.WebPageBehaviorMixin;
import com.cytavel.bundlelibrary.web.presenter.WebPresenter;
import com.cytavel.bundlelibrary.web.presenter.WebPresenterImpl;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.user.service.services.account.IUserAccountService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebFragment extends BaseWebFragment implements LoginOrOutReceiver.OnLoginOrOutListener, WebPageBehaviorMixin, WebPresenter.View {

    private static final String TAG = "WebFragment";
    /**
     * Static, so one listener serves every instance; the exit dialog reports to it, and onDestroy
     * of any instance clears it.
     */
    public static WebPageCallback webPageCallback;

    /**
     * Request code for the record screen opened from the flat-style right action; a successful
     * result reloads the page.
     */
    public static final int REQUEST_CODE_HLB_DETAIL = 1841;
    private static final String ENCODING = "utf-8";
    private static final String MIME_TYPE = "text/html";

    //---web style---

    public static int STYLE_WEB_DEFAULT = 0;
    //炫彩布局style
    public static int STYLE_WEB_FLAT = 1;
    //折扣、电子券
    public static int STYLE_DISCOUNT_FLAT = 2;
    //topbar非展示
    public static int STYLE_TOPBAR_GONE = 3;
    /**
     * The style checks in init and processBundle compare against WebStarter's constant, not this
     * field.
     */
    public static int STYLE_FZ_OPEN_URL = 4;

    /**
     * Read from the "style" argument; it picks the title handling, top-bar visibility,
     * right-action setup and the open-url path.
     */
    private int style = STYLE_WEB_DEFAULT;
    /**
     * The exit dialog appears on back only when both the title text and the content text are
     * non-empty.
     */
    private String interceptExitText = "";
    private String interceptContentExitText = "";
    private String interceptExitCancelMenuText = "";
    private String interceptExitContinueMenuText = "";
    /**
     * Schemes already launched by openOtherApp; a listed scheme is not launched again but is still
     * reported as handled.
     */
    private List<String> openScheme = new ArrayList<>();

    private HybridManager hybridManager;

    /**
     * Set when the url was handed to another app, so onDestroy skips unregistering a receiver that
     * init never registered.
     */
    private boolean isSchemeConfig;
    private WebPresenter presenter;
    private LoginOrOutReceiver loginOrOutReceiver;
    /**
     * When true, initHybrid also registers the one-off behaviour stored statically on WebStarter.
     */
    private boolean hasHybridBehavior;

    public static WebFragment newInstance(Bundle bundle) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        init(rootView);
    }

    /**
     * Reads the arguments, then either finishes the host when another app consumes the url, or
     * sets up the title, hybrid bridge, presenter and login receiver. Missing arguments leave url
     * null, which configScheme treats as not handled, so setup still runs with the default style.
     */
    protected void init(View view) {
        setUnbinder(ButterKnife.bind(view));
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                onLeftClick();
            }
        });

        String url = null;
        String title = null;

        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            style = bundle.getInt("style", STYLE_WEB_DEFAULT);
            title = bundle.getString("title");
            interceptExitText = bundle.getString("key_interceptor_text");
            interceptContentExitText = bundle.getString("key_interceptor_content_text");
            interceptExitCancelMenuText = bundle.getString("key_interceptor_cancel_menu_text");
            interceptExitContinueMenuText = bundle.getString("key_interceptor_continue_menu_text");
            hasHybridBehavior = bundle.getBoolean("hybridBehavior");
        }

        // Example: a tel: url returns true here, so nothing below runs and the host activity
        // finishes.
        if (!configScheme(url)) {
            if (style == STYLE_WEB_DEFAULT || style == STYLE_DISCOUNT_FLAT) {
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            } else if (style == STYLE_TOPBAR_GONE) {
                // Other styles keep the top bar and ignore the title argument.
                showTopBar(false);
            }
            initHybrid();

            // The presenter must exist before any page load, since onRightActionInit calls it on
            // every load.
            presenter = new WebPresenterImpl(getContext(), this);
            setPresenter(presenter);
            registerLoginOrOutReceiver();
            // In this style the url is opened through the account service instead of a normal
            // load.
            if (style == WebStarter.STYLE_FZ_OPEN_URL) {
                fzOpenUrl(url);
            }
        } else {
            isSchemeConfig = true;
            finishActivity();
        }
    }

    /**
     * Reuses an existing receiver instance; the filter matches only the single login action
     * string.
     */
    private void registerLoginOrOutReceiver() {
        if (loginOrOutReceiver == null) {
            loginOrOutReceiver = new LoginOrOutReceiver();
        }
        loginOrOutReceiver.setOnLoginOrOutListener(this);
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(loginOrOutReceiver, new IntentFilter("com.cytavel.login.action"));
    }

    @Override
    public void onLoginSuccess() {
        if (webView == null) {
            return;
        }
        // Web settings are re-applied before reloading after login; logout only reloads.
        initWebSetting();

        webView.reload();
    }

    @Override
    public void onLogoutSuccess() {
        if (webView == null) {
            return;
        }
        webView.reload();
    }

    private void unregisterLoginOrOutReceiver() {
        if (loginOrOutReceiver != null) {
            // Nulled after unregistering so a second call does nothing.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(loginOrOutReceiver);
            loginOrOutReceiver = null;
        }
    }

    /**
     * Handles extras from a new intent by merging them into the existing arguments, so later reads
     * such as sharing and channel see the new values. Null extras or missing arguments make it a
     * no-op.
     */
    public void processBundle(Bundle bundle) {
        if (bundle != null && getArguments() != null) {
            getArguments().putAll(bundle);

            String url = getStringFromArguments("url");
            if (!configScheme(url)) {
                // Read after the merge, so when the new extras lack "style" the earlier value
                // stays; with no value at all it is 0.
                style = getArguments().getInt("style");
                if (style == WebStarter.STYLE_FZ_OPEN_URL) {
                    fzOpenUrl(url);
                    return;
                }

                // Headers are taken only from the new extras; if the key is present but its value
                // is null, nothing is loaded.
                if (bundle.containsKey("header")) {
                    HashMap<String, String> extraHeaders = (HashMap<String, String>) bundle.getSerializable("header");
                    if (extraHeaders != null && webView != null) {
                        webView.loadUrl(url, extraHeaders);
                    }
                } else {
                    if (webView != null) {
                        webView.loadUrl(url);
                    }
                }
            } else {
                // Unregistered here and flagged, because onDestroy skips unregistering once
                // isSchemeConfig is true.
                unregisterLoginOrOutReceiver();
                isSchemeConfig = true;
                finishActivity();
            }
        }
    }

    /**
     * Needs the account service from the router; an empty url or a missing service does nothing.
     */
    private void fzOpenUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final IUserAccountService userAccountService = HelloRouter.getService(IUserAccountService.class);
        if (userAccountService != null) {
            userAccountService.openFzUrl(getActivity(), url, getWebView(), getWebViewClient(), getWebChromeClient(), null);
        }
    }

    /**
     * Returns true when the url is dealt with outside the web view, so the caller does not load
     * it; false means load it normally. Null or empty urls always return false.
     */
    @Override
    protected boolean configScheme(String url) {
        if (!TextUtils.isEmpty(url)) {
            // For this scheme a launch failure returns false, so the url falls back to loading in
            // the web view; on success the web view also steps back one page.
            if (url.startsWith("cynorex://")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    }
                    return true;
                } catch (Exception e) {
                    Logger.warnWithThrowable(TAG, "open scheme error!", e);
                    return false;
                }
            } else if (url.startsWith("tel:")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.warnWithThrowable(TAG, "open scheme error!", e);
                }
                // Returns true even when the dialer cannot be started, so the url is never loaded.
                return true;
            } else if (url.startsWith("weixin://") || url.startsWith("alipays://")
                     || url.startsWith("androidamap://")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    Logger.warnWithThrowable(TAG, "open scheme error!", e);
                }
                // These schemes count as handled even if no app could be launched.
                return true;
            }
            // Any other scheme goes through the whitelist and once-only checks.
            return openOtherApp(webView, url);
        } else {
            return false;
        }
    }

    /**
     * pet 渠道不限制同一 scheme 的打开次数
     */
    private boolean isDisableOpenSchemeTimesLimit() {
        String channel = getStringFromArguments("channel");
        // Null-safe comparison; only this exact channel lifts the once-per-scheme limit.
        return channel != null && channel.equals("pet");
    }

    /**
     * Returns false for http and https so they load in the web view, and false on any exception.
     * Other schemes return true unless the scheme is whitelisted, not yet opened, and no activity
     * resolves it. Example: a whitelisted scheme that resolves to one app is launched and
     * recorded, returning true; the same scheme later returns true without launching.
     */
    private boolean openOtherApp(final WebView view, final String url) {
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "http")) {
                return false;
            }

            boolean isInWhiteList = SchemeWhiteList.isInWhiteList(scheme);
            // 不在白名单或已打开过的 scheme 同样视为已处理
            boolean canOpen = true;

            if (isInWhiteList && !openScheme.contains(scheme)) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                Context context = view.getContext();
                PackageManager pm = context.getPackageManager();
                // Only activities matching the default category are counted; an empty list means
                // nothing can open the url.
                List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                canOpen = list.size() > 0;
                if (canOpen) {
                    // The scheme "tbopen" and the special channel are never recorded, so they may
                    // be launched repeatedly.
                    if (!isDisableOpenSchemeTimesLimit() && !TextUtils.equals(scheme, "tbopen")) {
                        openScheme.add(scheme);
                    }
                    context.startActivity(intent);
                }
            }
            return canOpen;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Registers this fragment with the bridge under the "AppFunctions" name, then any behaviour
     * passed in statically.
     */
    private void initHybrid() {
        hybridManager = new HybridManager();
        FragmentActivity activity = getActivity();
        hybridManager.init(activity, this, webView, "AppFunctions");

        // 初始化外部传入的hybrid
        if (hasHybridBehavior) {
            hybridManager.init(activity, WebStarter.hybridBehavior, webView, "AppFunctions");
            // Cleared after use so the stored behaviour is applied to one fragment only.
            WebStarter.hybridBehavior = null;
        }
    }

    /**
     * 右上角事件初始化
     * 重置相关分享信息，展示初始状态
     * 外部事件初始化、内部事件再处理
     */
    public void onRightActionInit() {
        //如果界面已经被关闭了，不进行接下来的处理
        if (isActivityFinish()) {
            return;
        }

        // Every load starts from a blank right side; the steps below re-add image, text and
        // listeners as the arguments and style require.
        topBar.setRightImage(-1);
        topBar.setRightAction(null);
        topBar.setOnRightImgActionClickListener(null);

        //event分享
        initShare();
        //折扣券和电子券右上角的活动逻辑
        initHelloLiftHouse();
        // The presenter's right-action setup runs last, after share and style handling.
        presenter.initRightAction();
    }

    @Override
    protected void onWebClientPageLoading() {
        super.onWebClientPageLoading();
        // Rebuilds the right-side actions on each page load, since the close button depends on the
        // current web history.
        onRightActionInit();
    }

    private void initShare() {
        // Share settings arrive as JSON in the "eventSharePro" argument; when it is absent, the
        // presenter's share setup is skipped.
        String eventSharePro = getStringFromArguments("eventSharePro");
        if (!TextUtils.isEmpty(eventSharePro)) {
            EventSharePro shareStr = JsonUtils.fromJson(eventSharePro, EventSharePro.class);
            initShareProperty(shareStr);
        }
    }

    private String getStringFromArguments(String key) {
        Bundle bundle = getArguments();
        return bundle == null ? null : bundle.getString(key);
    }

    private void initHelloLiftHouse() {
        // Only the two flat styles change the top bar here; other styles leave it as reset.
        if (style == STYLE_WEB_FLAT || style == STYLE_DISCOUNT_FLAT) {
            if (style == STYLE_WEB_FLAT) {
                setTitle(null);
                setNavBarRightActionTxt(getString(R.string.bl_wallet_detail_title));
                topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener() {
                    @Override
                    public void onAction() {
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), "com.cytavel.userbundle.business.hellobi.HelloBiRecordActivity");
                        startActivityForResult(intent, REQUEST_CODE_HLB_DETAIL);
                    }
                });
            }

            // A close button shows only when the web view has history, letting the user leave
            // without stepping back through every page.
            if (webView != null && webView.canGoBack()) {
                topBar.setLeftCloseVisible(true);
                topBar.setOnLeftCloseClickListener(new TopBar.OnLeftCloseClickListener() {
                    @Override
                    public void onCloseClick() {
                        getActivity().finish();
                    }
                });
            } else {
                topBar.setLeftCloseVisible(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (hybridManager != null) {
            hybridManager.onActivityResult(requestCode, resultCode, data);
        }

        // Reloads only after the record screen returns success; the hybrid bridge sees every
        // result first.
        if (requestCode == REQUEST_CODE_HLB_DETAIL && resultCode == Activity.RESULT_OK) {
            // 钱包明细 更新HB值
            webView.reload();
        }
    }

    @Override
    public void setNavBarRightRideShare(RideSharePro shareStr) {
        presenter.setRideShare(shareStr);
    }

    /**
     * Copies a non-empty channel argument onto the parsed share data before the presenter uses it;
     * null share data is still passed on.
     */
    private void initShareProperty(EventSharePro sharePro) {
        Bundle arguments = getArguments();
        String channel = arguments != null ? arguments.getString("channel") : null;
        if (!TextUtils.isEmpty(channel) && sharePro != null) {
            sharePro.setChannel(channel);
        }

        presenter.initEventShare(sharePro, false);
    }

    @Override
    public void setNavBarRightShare(EventSharePro shareStr) {presenter.setEventShare(shareStr);}

    @Override
    public void setRightDealHistory() {
        presenter.setDealHistory();
    }

    @Override
    public void directShare(DirectSharePro proStr) {
        presenter.directShare(proStr);
    }

    @Override
    public void directItemShare(DirectSharePro proStr) {
        presenter.directItemShare(proStr);
    }

    @Override
    public void setNavBarRightCustService() {
        presenter.setCustService();
    }

    @Override
    public void setNavBarRightActionTxt(String text) {
        if (topBar != null) {
            topBar.setRightAction(text);
        }
    }

    @Override
    public void setOnRightActionClickListener(final WebPresenter.OnRightActionClickListener rightActionListener) {
        // The wrapper tolerates a null presenter listener, so clicks then do nothing.
        topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener() {
            @Override
            public void onAction() {
                if (rightActionListener != null) {
                    rightActionListener.onAction();
                }
            }
        });
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    /**
     * Used by the host's back handling: true means the press was consumed.
     */
    public boolean handleOnBack() {
        return onLeftClick();
    }


    /**
     * Steps back in web history first. Otherwise it shows the exit dialog when both exit texts are
     * set, or finishes the host. Returns true for a history step or a shown dialog and false after
     * finishing, so WebActivity then also runs its default back handling.
     */
    private boolean onLeftClick() {
        //如果可以webview存在返回历史记录，先返回网页的历史界面
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (!TextUtils.isEmpty(interceptExitText) && !TextUtils.isEmpty(interceptContentExitText)) {
            HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper.Builder02(requireContext())
                    .setMessage(interceptContentExitText)
                    .setTitle(interceptExitText);
            IDialogContentProvider.ButtonParams cancel = new IDialogContentProvider.ButtonParams();
            cancel.setText(interceptExitCancelMenuText);
            cancel.setType(1);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webPageCallback != null) {
                        webPageCallback.onExit();
                    }
                    // The cancel button finishes only a WebActivity host; other hosts stay open
                    // after onExit.
                    if (getActivity() instanceof WebActivity) {
                        getActivity().finish();
                    }
                }
            });
            IDialogContentProvider.ButtonParams confirm = new IDialogContentProvider.ButtonParams();
            confirm.setText(interceptExitContinueMenuText);
            confirm.setType(0);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continue keeps the page open: the dialog is dismissed and the callback is
                    // told.
                    HMUIDialogHelper.dismissDialog(v);
                    if (webPageCallback != null) {
                        webPageCallback.onContinue();
                    }
                }
            });
            builder.addButton(cancel);
            builder.addButton(confirm);
            builder.build().show();
            if (webPageCallback != null) {
                webPageCallback.onInterceptDialogShow();
            }
        } else {
            if (getActivity() instanceof WebActivity) {
                getActivity().finish();
            } else if (getActivity() != null) {
                getActivity().finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared here because the field is static and would otherwise keep the listener past this
        // fragment.
        webPageCallback = null;
        if (!isSchemeConfig) {
            unregisterLoginOrOutReceiver();
        }

        if (hybridManager != null) {
            hybridManager.clear();
        }

        // The web view is detached from its layout and stopped, with script disabled and history
        // cleared, before destroy; failures are logged so super.onDestroy still runs.
        try {
            if (webView != null) {
                webView.removeAllViews();
                webLayout.removeView(webView);
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.setTag(null);
                webView.clearHistory();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            Logger.warnWithThrowable(TAG, "web activity destory error!", e);
        }
        super.onDestroy();
    }

    private void finishActivity() {
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void setNaviBarVisible(boolean visible) {
        showTopBar(visible);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (webClient != null) {
            webClient.setProgressVisible(visible);
        }
    }

    @Override
    public void onPerformLeftClick() {
        onLeftClick();
    }

    @Override
    public void setNavBarTitle(String title) {
        setTitle(title);
    }

    @Override
    public void showRightAction(boolean show) {
        // Hidden actions use GONE, so they take no space in the top bar.
        int visibility = show ? View.VISIBLE : View.GONE;
        topBar.setRightActionVisibility(visibility);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.bl_activity_webview;
    }

}
