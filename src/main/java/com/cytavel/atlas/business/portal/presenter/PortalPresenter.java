/*
 * Defines the contract between the portal page and its presenter. The presenter receives context,
 * intents, lifecycle calls, login changes and tab registration, and drives A/B config, tabs,
 * bubbles and loading through the nested View. The View also extends ErrorMessageView, so error
 * display comes from that shared contract.
 */
package com.cytavel.atlas.business.portal.presenter;

import android.content.Context;
import android.content.Intent;

import com.cytavel.atlas.business.portal.model.entity.DriverAbConfig;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;

public interface PortalPresenter extends BasePresenter, LoginOrOutReceiver.OnLoginOrOutListener {

    void start();

    void attachContext(Context context);

    void handleIntent(Intent intent);

    void setLoading(boolean loading);

    void loadAbConfig();

    void loadTabs();

    void prepareHomePage();

    void onTabsRegistered();

    void onAutoLoginResult();

    void refreshBubbles();

    void onResume();

    void onPause();

    void onDestroy();

    /**
     * Callbacks the presenter makes on the page; isLoading is the only one with a default body.
     */
    interface View extends ErrorMessageView {

        void showAbConfig(DriverAbConfig config);

        void showLoading(boolean show);

        void showMessage(String message);

        void hideLoading();

        void showTabs();

        void showBubbles();

        void hideBubbles();

        void refreshView();

        /** The page keeps no loading state of its own. */
        default boolean isLoading() {
            return false;
        }

        void showError2();

        void onPrivacyRefreshed();
    }
}
