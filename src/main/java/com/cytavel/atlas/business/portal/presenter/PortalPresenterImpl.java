/*
 * Tracks the home page's start with a few flags. tabsRegistered turns true only when the view
 * reports back through onTabsRegistered. Until then, start, setLoading(true), refreshBubbles and
 * prepareHomePage all reach loadTabs, which asks the view for its error state. Once tabs are
 * registered, a home dialog chain is created; it may continue while the page is resumed and is
 * held while the page is paused.
 */
package com.cytavel.atlas.business.portal.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.middleware.tablibrary.RegisterTabActivity;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService;
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogChainHandler;
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogRequestKt;

import java.util.List;

/**
 * Drives the home page: the bottom tabs are registered once (through the view), then the
 * services waiting for the home page are told and the tab asked for by the start intent is selected.
 */
public class PortalPresenterImpl extends AbstractPresenter implements PortalPresenter {

    /**
     * Static, so it is shared by every instance; it is set in onTabsRegistered and cleared in
     * onDestroy.
     */
    public static boolean isHomeReady = false;

    private final PortalPresenter.View view;
    private boolean loading;
    private boolean tabsRegistered;
    /**
     * Tag taken from the start intent's "bottomTab" extra; it stays null when there is no intent
     * or no extra.
     */
    private String startTab;
    private HomeDialogChainHandler homeDialogs;

    public PortalPresenterImpl(Context context, PortalPresenter.View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void start() {
        loadTabs();
    }

    @Override
    public void attachContext(Context context) {
        this.context = context;
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            // The tag takes effect only if handleIntent runs before onTabsRegistered; a later
            // intent just stores it.
            startTab = intent.getStringExtra("bottomTab");
        }
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
        // the page has focus again (e.g. the privacy dialog closed): its tabs load if not yet
        if (loading) {
            loadTabs();
        }
    }

    @Override
    public void loadAbConfig() {
        view.showAbConfig(new com.cytavel.atlas.business.portal.model.entity.DriverAbConfig());
    }

    @Override
    public void loadTabs() {
        // Once tabs are registered, this does nothing.
        if (!tabsRegistered) {
            view.showError2();
        }
    }

    @Override
    public void refreshBubbles() {
        // The view refreshes only when tabs are registered and loading is true. Before
        // registration this falls back to loadTabs; after registration with loading false it does
        // nothing.
        if (tabsRegistered) {
            if (loading) {
                view.refreshView();
            }
        } else {
            loadTabs();
        }
    }

    @Override
    public void prepareHomePage() {
        loadTabs();
    }

    @Override
    public void onTabsRegistered() {
        tabsRegistered = true;
        isHomeReady = true;
        // A tab is selected only when there is a tag and the context is a RegisterTabActivity; a
        // plain Context skips the selection.
        if (!TextUtils.isEmpty(startTab) && context instanceof RegisterTabActivity) {
            ((RegisterTabActivity) context).selectRegisterTabByTag(startTab);
        }
        List<IHomePageLoadService> services = HelloRouter.getServices(IHomePageLoadService.class);
        // A null service list is tolerated; each service is called with the current context.
        if (services != null) {
            for (IHomePageLoadService service : services) {
                service.afterHomePageLoad(context);
            }
        }
        // the home's dialogs (red packet, interstitial, notice...), one after another
        homeDialogs = new HomeDialogChainHandler(context);
        // Allowed to continue before any dialog is requested.
        homeDialogs.setCanContinue(true);
        HomeDialogRequestKt.requestHomeDialogs(homeDialogs);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume that arrives before the tabs are registered.
        if (homeDialogs != null) homeDialogs.setCanContinue(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (homeDialogs != null) {
            // Pausing holds the chain and tells it that the page is hidden.
            homeDialogs.setCanContinue(false);
            homeDialogs.onPageHide();
        }
    }

    @Override
    public void onAutoLoginResult() {
        view.refreshView();
    }

    @Override
    public void onLoginSuccess() {
        view.refreshView();
    }

    @Override
    public void onLogoutSuccess() {
        view.refreshView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once the page is destroyed, code that reads isHomeReady sees false.
        isHomeReady = false;
        if (homeDialogs != null) homeDialogs.destroy();
    }
}
