/*
 * Sets out what a business screen fragment offers its host. It extends the alert, error, loading
 * and message view contracts and adds hooks for the top bar, the tab bar, the map view, login and
 * logout, and clearing the map. In BaseBusinessFragment, initTopbar, initTabGroup and init store
 * the host's widgets so that later title, tab and map calls act on them.
 */
package com.cytavel.bundlelibrary.business.fragments.business;

import android.content.Intent;

import com.amap.api.maps.TextureMapView;
import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.view.TopBar;

public interface IBusinessFragment extends CustomerAlertView, ErrorMessageView, LoadingMessageView, LoadingView, MessageView {

    void refreshBusiness();

    /**
     * 初始化 TopBar
     */
    void initTopbar(TopBar topbar);

    /**
     * 设置 标题栏内容
     */
    void setTitle(String title);

    /**
     * 设置标题栏图片
     */
    void setTitleImage(int resId);

    /**
     * 右侧图标是否可见
     */
    void onRightImgVisible(boolean visible);

    /**
     * 右侧第二个图标是否可见
     */
    void onRightOtherImgVisible(boolean visible);

    /**
     * 用户登录刷新操作，当用户登录之后需要做些什么
     */
    void onLoginRefresh();

    /**
     * 用户登出刷新操作，当用户登出之后需要做些什么
     */
    void onLogoutRefresh();

    /**
     * 初始化 tab 栏
     */
    void initTabGroup(TravelTabLayout isShowTravelGroup, boolean isShowInNewVersion);

    void onTabChange(int pos);

    /**
     * 显示或隐藏 tab 标签
     */
    @Deprecated
    void onTabGroupVisible(boolean show);

    void onTabGroupVisible();

    void onScanBarcode();

    /**
     * BaseBusinessFragment takes the AMap from this view and passes it to the presenter on the
     * next show.
     */
    void init(TextureMapView map);

    void clear();

    void setBikeIconCache(boolean isUseBikeIconCache);

    void onCollectCard(boolean collect);

    /**
     * BaseBusinessFragment stores the intent for that tab before selecting it and hands it to the
     * presenter once, on the next show.
     */
    void onTabChange(int pos, Intent intent);

}
