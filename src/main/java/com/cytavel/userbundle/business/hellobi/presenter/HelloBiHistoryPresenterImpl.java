/*
 * Loads a paged list of records into the view and manages two one-time rule hints kept in
 * SharedPreferences. Paging is driven by referenceTime: the first request uses the current time,
 * and each non-empty page moves it to the time of that page's last record, so loadMore asks for
 * what follows. Responses are observed on the main thread and pass through showRecords, which
 * hides loading, renders the records, sets the empty state and ends paging after a page shorter
 * than 20. The rule point stays until showRule is used, and the rule tips show only while their
 * stored flag is still unset.
 */
package com.cytavel.userbundle.business.hellobi.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cytavel.advertbundle.business.lifehouse.LifeHouseJumpActivity;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.WebUtils;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.hellobi.model.HelloBiService;
import com.cytavel.userbundle.business.hellobi.model.api.HelloBiRecordAction;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiHistory;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiRecord;
import com.cytavel.userbundle.environment.UserH5Helper;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class HelloBiHistoryPresenterImpl extends AbstractMustLoginPresenter implements HelloBiHistoryPresenter {

    private View view;

    private long referenceTime = 0;
    private static final int pageSize = 20;
    /**
     * Starts true and only ever turns false, so the empty state shows only while no page has yet
     * returned a record.
     */
    private boolean isNoRecord = true;

    public HelloBiHistoryPresenterImpl(Context context, View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void loadHistory() {
        requestHistory(true);
        view.showLoading();
        // The tips flag is read before markRuleTipsShown stores false, so the tips appear on the
        // first visit and every later read gets false.
        view.setRulePointVisible(shouldShowRulePoint());
        view.setRuleTipsVisible(shouldShowRuleTips());
        markRuleTipsShown();
    }
    @Override
    public void loadMore() {
        requestHistory(false);
    }
    @Override
    public void showRule() {
        WebUtils.openUrl(context, UserH5Helper.getUrl("guid=630901a587cf42688199a70785b83f9f"));
        // The point is cleared both in storage and on screen only after the rule page has been
        // opened.
        markRulePointShown();
        view.setRulePointVisible(false);
    }
    @Override
    public void onClose() {
        UbtUtil.addClickBtn("APP_哈啰币明细页", "APP_哈啰币明细页_进入哈啰生活馆", "生活馆", null);
        // Requires context to be an Activity, because the flag is read from its launching intent.
        Intent intent = ((Activity) context).getIntent();
        // With isLifeHouseClose set, LifeHouseJumpActivity.a runs before the screen finishes;
        // without it the screen just closes.
        if (intent.getBooleanExtra("isLifeHouseClose", false)) {
            LifeHouseJumpActivity.a(context, null, 0);
        }
        view.finish();
    }

    private void requestHistory(final boolean isFirstRequest) {
        HelloBiRecordAction action = new HelloBiRecordAction();
        // Zero means no page has loaded yet, so the first request anchors paging at the current
        // time; later requests reuse the time left by updateReferenceTime.
        if (referenceTime == 0) {
            referenceTime = System.currentTimeMillis();
        }
        action.setReferenceTime(referenceTime);
        UserNetClient.INSTANCE.create(HelloBiService.class).gethelloBiRecord(action).observeOn(AndroidSchedulers.mainThread()).as(autoDispose())
                .subscribe(new ApiObserver(this) {
                    @Override
                    public void onApiSuccess(Object data) {
                        handleHistory((HelloBiHistory)data);
                    }

                    public void handleHistory(final HelloBiHistory data) {
                        showRecords(data.getRecords());
                    }
                });
    }

    private void showRecords(List<HelloBiRecord> list) {
        view.hideLoading();

        updateReferenceTime(list);

        if (null != list && list.size() != 0) {
            isNoRecord = false;
            view.renderRecords(list);
        }
        view.setNoRecordVisible(isNoRecord);


        // A missing or short page ends paging: a first page of 20 leaves load-more open, and a
        // following page of 7 calls setLoadMoreEnd.
        if (null == list || list.size() < pageSize) {
            view.setLoadMoreEnd();
        }
    }

    private void updateReferenceTime(List<HelloBiRecord> list) {
        if (list != null && list.size() > 0) {
            // For example, if a page's last record has time T, the next loadMore request is sent
            // with referenceTime T.
            referenceTime = list.get(list.size() - 1).getTime();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Re-reads the tips flag, which loadHistory has already set to false, so the tips are
        // hidden when the page stops.
        view.setRuleTipsVisible(shouldShowRuleTips());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }

    private static final String HELLO_BI_PREFS = "sp_hellob";
    private static final String KEY_HELLO_BI_RULE_POINT = "sp_hellob_show_new_rule_point";
    private static final String KEY_HELLO_BI_RULE_TIPS = "sp_hellob_show_new_rule_tips";

    private boolean shouldShowRulePoint() {
        return getPrefs().getBoolean(KEY_HELLO_BI_RULE_POINT, true);
    }

    private void markRulePointShown() {
        getPrefs().edit().putBoolean(KEY_HELLO_BI_RULE_POINT, false).apply();
    }

    private boolean shouldShowRuleTips() {
        return getPrefs().getBoolean(KEY_HELLO_BI_RULE_TIPS, true);
    }

    private void markRuleTipsShown() {
        getPrefs().edit().putBoolean(KEY_HELLO_BI_RULE_TIPS, false).apply();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(HELLO_BI_PREFS, Context.MODE_PRIVATE);
    }
}
