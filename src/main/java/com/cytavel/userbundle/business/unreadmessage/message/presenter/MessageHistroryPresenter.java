/*
 * Contract between the message-history presenter and its screen. The presenter offers the loading
 * entry points: the saved cache, the first page, the next page by a first and last message-id
 * cursor, and opening a message. The nested View receives whole-list replacements, appended
 * batches, footer changes, and refresh, spinner and error state.
 */
package com.cytavel.userbundle.business.unreadmessage.message.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection;

import java.util.List;

public interface MessageHistroryPresenter extends BasePresenter {
    void loadFirstPage();

    void openMessage(String msgLinkUrl, String msgId);

    /**
     * flag is passed unchanged into the request action.
     */
    void loadHistory(String firstMsgId, String lastMsgId, String flag);

    void loadCache();

    void loadMore();

    interface View extends ErrorMessageView, LoadingView, MessageView {
        void closeRefreshOrLoad(boolean isRefresh);

        void initMessage(List<ReadSection> listSection);

        void addMessage(List<ReadSection> listSection);

        void addFooter(boolean isNoMoreData);

        void closeFooter();

        void onEmptyVisible(boolean isVisible);

        void onNoMoreData();

        void setLoadingMessageViewVisiable(boolean isShow);

        void showError(boolean isShow);
    }


}
