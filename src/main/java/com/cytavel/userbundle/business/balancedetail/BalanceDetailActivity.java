/*
 * Shows the user's balance page: the activity inflates its layout, finds its views and hands them
 * to a BalanceDetailPresenterImpl, then acts as that presenter's View. Taps on withdraw, recharge
 * and the top-bar right action go to the presenter. The presenter pushes back balance texts,
 * withdraw button state, notices and the load-finished signal through the View methods below. A
 * page-load timing mark starts in init and closes in onLoadFinished, so the timing only ends once
 * the presenter calls onLoadFinished.
 */
package com.cytavel.userbundle.business.balancedetail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hello.pet.R;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.ui.util.NoDoubleClickListener;
import com.cytavel.userbundle.business.balancedetail.presenter.BalanceDetailPresenter;
import com.cytavel.userbundle.business.balancedetail.presenter.BalanceDetailPresenterImpl;
import com.cytavel.userbundle.business.balancedetail.view.MarqueeView;

import java.util.ArrayList;
import java.util.List;

public class BalanceDetailActivity extends BaseBackActivity
        implements BalanceDetailPresenter.View {
    /**
     * Set in init before any click listener is attached; the listeners read this field each time
     * they are tapped.
     */
    private BalanceDetailPresenter presenter;

    private TextView rechargeButton;
    private TextView withdrawButton;

    private RelativeLayout noticeLayout;
    private MarqueeView noticeView;

    @Override
    protected int getContentView() {
        return R.layout.user_activity_balance_detail;
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    protected void init() {
        super.init();
        HuskyAPM.pageLoadStartTime(this);
        rechargeButton = findViewById(R.id.btn_recharge);
        withdrawButton = findViewById(R.id.tv_withdraw);
        noticeLayout = findViewById(R.id.notice_rl);
        noticeView = findViewById(R.id.notice_tv);
        LinearLayout balanceRoot = findViewById(R.id.balance_ll);
        // Built after all view lookups and before the listeners are attached; this activity is
        // passed both as the context and as the View, and balanceRoot is handed over without being
        // kept here.
        presenter = new BalanceDetailPresenterImpl(this, this, balanceRoot);
        setPresenter(presenter);

        withdrawButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.onWithdrawClick();
            }
        });

        rechargeButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.onRechargeClick();
            }
        });

    }

    @Override
    protected void onRightAction() {
        presenter.onRightActionClick();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, BalanceDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Each balance setter looks its TextView up again on every call instead of caching it in a
     * field.
     */
    @Override
    public void setBalance(String balance) {
        ((TextView) findViewById(R.id.tv_balance)).setText(balance);
    }

    @Override
    public void setRechargeBalance(String balance) {
        ((TextView) findViewById(R.id.tv_balance_recharge)).setText(balance);
    }

    @Override
    public void setGiftBalance(String balance) {
        ((TextView) findViewById(R.id.tv_balance_gift)).setText(balance);
    }

    @Override
    public void setWithdrawEnabled(boolean enable) {
        withdrawButton.setEnabled(enable);
    }

    @Override
    public void setWithdrawVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button gives up its space in the layout.
        withdrawButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadFinished() {
        HuskyAPM.pageLoadFinishTime(this);
    }

    @Override
    public void showNotices(List<String> notices) {
        // A null or empty list hides the whole notice bar. Otherwise the bar is shown and the
        // notices are passed to the marquee together with a one-entry list holding a single colour
        // resource id.
        if (notices == null || notices.isEmpty()) {
            noticeLayout.setVisibility(View.GONE);
        } else {
            noticeLayout.setVisibility(View.VISIBLE);
            List<Integer> colorList = new ArrayList<>();
            colorList.add(R.color.user_color_FF5600);
            noticeView.setDataAndScroll(notices, colorList);
        }
    }
}
