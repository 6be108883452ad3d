/*
 * Contract between the coin history page and its presenter. The page asks for the first page with
 * loadHistory and for older ones with loadMore. The presenter answers through View with the
 * records, an empty-state flag, the end-of-list signal and the visibility of the rule markers.
 */
package com.cytavel.userbundle.business.hellobi.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiRecord;

import java.util.List;

/** The coin history page: paged records, the rule page and its new-rule markers. */
public interface HelloBiHistoryPresenter extends BasePresenter {
    void loadHistory();

    void loadMore();

    void showRule();

    void onClose();

    interface View extends BaseView, ErrorMessageView, LoadingView {
        void setRulePointVisible(boolean visible);

        void setRuleTipsVisible(boolean visible);

        void renderRecords(List<HelloBiRecord> records);

        void setNoRecordVisible(boolean visible);

        /**
         * Tells the list that no further page follows, so loadMore is not expected again.
         */
        void setLoadMoreEnd();
    }
}
