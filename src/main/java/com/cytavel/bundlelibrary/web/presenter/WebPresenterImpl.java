/*
 * Sets the text and click action of the top bar's right button through WebPresenter.View, and runs
 * shares through a share handler created on first use. Event shares are remembered, so
 * initRightAction can restore the share button when a new page starts; deal-history and
 * customer-service actions are not remembered. Each of the three right-action setters returns
 * early once the presenter is destroyed, leaving the view untouched. onDestroy closes the share
 * handler.
 */
package com.cytavel.bundlelibrary.web.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cheyaoshi.ckshare.ShareInfo;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler;
import com.hello.pet.R;

/**
 * Fills the web page's top-bar right action as the page asks: "share" (to WeChat by default),
 * the wallet's deal history, or customer service; direct shares go to the platform the page
 * names.
 */
public class WebPresenterImpl extends AbstractPresenter implements WebPresenter {

    /**
     * Started by class name through Intent.setClassName; when no such activity exists,
     * startActivity throws and the click shows an error instead.
     */
    public static final String DEAL_HISTORY_ACTIVITY = "com.cytavel.userbundle.business.hellobi.HelloBiRecordActivity";

    private final WebPresenter.View view;
    /**
     * The last share given to initEventShare; null means initRightAction leaves the right action
     * as it is.
     */
    private EventSharePro eventShare;
    private ShareCoreHandler shareHandler;

    public WebPresenterImpl(Context context, WebPresenter.View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void initRightAction() {
        // With no remembered share, whatever action was last set, such as deal history, stays on
        // the button.
        if (eventShare != null) {
            setEventShare(eventShare);
        }
    }

    @Override
    public void initEventShare(EventSharePro sharePro, boolean fromPage) {
        // Stored before the null check, so passing null also clears the remembered share.
        eventShare = sharePro;
        if (sharePro != null) setEventShare(sharePro);
    }

    @Override
    public void setEventShare(final EventSharePro sharePro) {
        if (sharePro == null || isDestroy()) return;
        view.setNavBarRightActionTxt(context.getString(R.string.bl_share));
        // Each call replaces the previous click listener, so the last setter called decides what
        // the button does.
        view.setOnRightActionClickListener(new OnRightActionClickListener() {
            @Override
            public void onAction() {
                // The share type here is fixed at 1, whatever platform the page might prefer.
                share(sharePro, 1);
            }
        });
    }

    @Override
    public void setRideShare(RideSharePro sharePro) {
        // Shows the same share button, but the ride share is not stored in eventShare, so a new
        // page load does not restore it.
        setEventShare(sharePro);
    }

    @Override
    public void setDealHistory() {
        if (isDestroy()) return;
        view.setNavBarRightActionTxt(context.getString(R.string.bl_wallet_detail_title));
        view.setOnRightActionClickListener(new OnRightActionClickListener() {
            @Override
            public void onAction() {
                Intent intent = new Intent().setClassName(context, DEAL_HISTORY_ACTIVITY);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    view.showError(context.getString(R.string.bl_page_unavailable));
                }
            }
        });
    }

    @Override
    public void setCustService() {
        if (isDestroy()) return;
        view.setNavBarRightActionTxt(context.getString(R.string.bl_cust_service));
        view.setOnRightActionClickListener(new OnRightActionClickListener() {
            @Override
            public void onAction() {
                try {
                    // ACTION_DIAL only opens the dialer and places no call; a device without a
                    // dialer throws, which is caught below.
                    context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:")));
                } catch (Exception e) {
                    view.showError(context.getString(R.string.bl_page_unavailable));
                }
            }
        });
    }

    @Override
    public void directShare(DirectSharePro sharePro) {
        // Unlike the button shares, the platform comes from the page's shareType.
        if (sharePro != null) share(sharePro, sharePro.getShareType());
    }

    @Override
    public void directItemShare(DirectSharePro sharePro) {
        directShare(sharePro);
    }

    /** Starts a share of the page to one platform (1 WeChat, 2 Moments, 3 QQ, 4 QZone, 5 Weibo). */
    void share(EventSharePro sharePro, int shareType) {
        // Created on the first share and reused afterwards, so onDestroy has at most one handler
        // to close.
        if (shareHandler == null) shareHandler = new ShareCoreHandler(context);
        ShareInfo info = new ShareInfo();
        info.setTitle(sharePro.getTitle());
        info.setContent(sharePro.getContent());
        info.setUrl(sharePro.getUrl());
        info.setImageUrl(sharePro.getImageUrl());
        shareHandler.setShareInfo(info);
        // A false result from handle is the only failure reported to the user.
        if (!shareHandler.handle(shareType)) {
            view.showError(context.getString(R.string.share_fail));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When nothing was ever shared, the handler was never created and there is nothing to
        // close.
        if (shareHandler != null) shareHandler.close();
    }
}
