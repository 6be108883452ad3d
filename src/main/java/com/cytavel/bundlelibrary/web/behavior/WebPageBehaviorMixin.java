package com.cytavel.bundlelibrary.web.behavior;

import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;

/**
 * What a web page may ask of its container (called from the page through the hybrid bridge by
 * method name): title, top bar and progress, the top-bar right action, shares.
 */
public interface WebPageBehaviorMixin {

    void setNavBarTitle(String title);

    void setNaviBarVisible(boolean visible);

    void setProgressVisible(boolean visible);

    void onPerformLeftClick();

    void setNavBarRightActionTxt(String text);

    void showRightAction(boolean show);

    void setNavBarRightShare(EventSharePro sharePro);

    void setNavBarRightRideShare(RideSharePro sharePro);

    void setRightDealHistory();

    void setNavBarRightCustService();

    void directShare(DirectSharePro sharePro);

    void directItemShare(DirectSharePro sharePro);
}
