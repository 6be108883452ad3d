/*
 * Shows the user's message history in a RecyclerView inside a pull-to-refresh layout, and acts as
 * the View side of MessageHistroryPresenter. initView wires up the presenter, adapter, layout
 * manager and refresh listeners, then asks for the cached list before the first network page. The
 * presenter drives the screen back through initMessage and addMessage to replace or append rows,
 * addFooter and closeFooter for the end-of-list footer or notice, and closeRefreshOrLoad to stop
 * the pull header or load-more footer.
 */
package com.cytavel.userbundle.business.unreadmessage.message;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.hello.pet.R;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.userbundle.business.unreadmessage.CustomLayoutManager;
import com.cytavel.userbundle.business.unreadmessage.MessageReposity;
import com.cytavel.userbundle.business.unreadmessage.adapter.ReadMsgAdapter;
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageHistoryLoadingObserversHolder;
import com.cytavel.userbundle.business.unreadmessage.message.presenter.MeassageHistoryImp;
import com.cytavel.userbundle.business.unreadmessage.message.presenter.MessageHistroryPresenter;
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessagesInfo;
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection;
import com.cytavel.userbundle.business.unreadmessage.view.EmptyView;
import com.cytavel.userbundle.business.unreadmessage.view.FooterView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class MessageHistoryFragment extends BaseFragment implements MessageHistroryPresenter.View {

    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.loading_img)
    ImageView loadingImg;
    @BindView(R.id.loading_message_view)
    RelativeLayout loadingMessageView;
    @BindView(R.id.error_reload_tv)
    TextView errorReloadTv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_notice)
    TextView tvNotice;

    /**
     * Created in initView; every presenter callback below uses it, so they rely on initView having
     * run first.
     */
    private ReadMsgAdapter adapter;
    private EmptyView emptyReloadTv;
    /**
     * Built lazily by addFooter and kept, so the same FooterView instance is re-added after
     * closeFooter removes it.
     */
    private FooterView footerView;
    private MessageHistroryPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static MessageHistoryFragment newInstance() {
        Bundle args = new Bundle();
        MessageHistoryFragment fragment = new MessageHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_history_meassge;
    }

    @Override
    protected void initView(View contentView, Bundle bundle) {
        // The presenter is created first because the click, refresh and reload listeners below all
        // call it.
        presenter = new MeassageHistoryImp(getContext(), this);
        setPresenter(presenter);
        // Starts with null data; message rows and section headers use separate layouts, and
        // content arrives later through initMessage.
        adapter = new ReadMsgAdapter(R.layout.user_item_read_meassage, R.layout.readmsg_section_head, null);
        emptyReloadTv = new EmptyView(getContext());
        adapter.setEmptyView(emptyReloadTv);
        adapter.setHeaderAndEmpty(false);
        adapter.setNoDoubleClickListen(new ReadMsgAdapter.NoDoubleClickListen() {
            @Override
            public void onMessageClick(MessagesInfo data) {
                // A click with no data does nothing; otherwise the presenter records the click and
                // opens the link if one is set.
                if (data != null) {
                    String linkUrl = data.getMsgLinkUrl();
                    String msgId = data.getMsgId();
                    presenter.openMessage(linkUrl, msgId);
                }
            }
        });
        CustomLayoutManager manager = new CustomLayoutManager(getContext());
        manager.setScrollSpeedRatio(0.85);
        manager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(manager);
        recycler.setAdapter(adapter);
        // Order matters: loadCache shows the saved list, or the spinner when there is none, at
        // once, and loadFirstPage replaces it when the network page arrives, because a successful
        // first page clears all section state before applying.
        presenter.loadCache();
        presenter.loadFirstPage();
        // A SmartRefreshLayout trigger rate of 0.5 means a pull only has to reach half the header
        // or footer height to start.
        refreshLayout.setHeaderTriggerRate(.5f);
        refreshLayout.setFooterTriggerRate(.5f);
        ClassicsHeader classicsHeader = new ClassicsHeader(getContext());
        refreshLayout.setRefreshHeader(classicsHeader);
        ClassicsFooter classicsFooter = new ClassicsFooter(getContext());
        refreshLayout.setRefreshFooter(classicsFooter);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);
        // When the presenter already knows no more data exists, it only closes the footer through
        // closeRefreshOrLoad(false).
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                presenter.loadMore();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.loadFirstPage();
            }
        });

        // The error and empty-view reload buttons behave the same way: they notify observers that
        // loading started, then fetch the first page again.
        errorReloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageHistoryLoadingObserversHolder.INSTANCE.notifyLoading(true);
                presenter.loadFirstPage();
            }
        });
        // This button lives inside the EmptyView's own layout, so it is looked up there rather
        // than bound.
        TextView reloadTv = emptyReloadTv.findViewById(R.id.empty_reload_tv);
        reloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageHistoryLoadingObserversHolder.INSTANCE.notifyLoading(true);
                presenter.loadFirstPage();
            }
        });

    }

    @Override
    public void initMessage(List<ReadSection> listSection) {
        // The presenter passes null here when a first page has no messages.
        adapter.setNewData(listSection);
    }

    @Override
    public void addMessage(List<ReadSection> listSection) {
        adapter.addData(listSection);
    }

    /**
     * true comes from the first-page paths and stops the pull-down header; false comes from the
     * load-more paths and stops the footer.
     */
    @Override
    public void closeRefreshOrLoad(boolean isRefresh) {
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }

    }

    @Override
    public void setLoadingMessageViewVisiable(boolean isShow) {
        // Showing the view starts a linear, endlessly repeating spin of the image around its own
        // centre, at one full turn every 2000 ms. Hiding it stops the spin with clearAnimation.
        if (loadingMessageView != null) {
            if (isShow) {
                loadingMessageView.setVisibility(View.VISIBLE);
                RotateAnimation rotate = new RotateAnimation(0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(2000);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                loadingImg.setAnimation(rotate);
            } else {
                loadingMessageView.setVisibility(View.GONE);
                loadingImg.clearAnimation();
            }
        }
    }


    @Override
    public void showError(boolean isShow) {

    }

    /**
     * true shows the notice text and leaves any footer in place. false hides the notice and
     * attaches the FooterView if none is attached. The presenter passes true only for a first page
     * of at most four sections.
     */
    @Override
    public void addFooter(boolean isNoMoreData) {
        if (isNoMoreData) {
            tvNotice.setVisibility(View.VISIBLE);
        } else {
            tvNotice.setVisibility(View.GONE);
            if (!hasFooterView()) {
                if (footerView == null) {
                    footerView = new FooterView(getContext());
                }
                adapter.addFooterView(footerView);
            }

        }
    }

    /**
     * Called after a full batch arrives, since more pages may follow.
     */
    @Override
    public void closeFooter() {
        if (hasFooterView()) {
            adapter.removeAllFooterView();
        }
    }

    @Override
    public void onEmptyVisible(boolean isVisible) {
    }

    @Override
    public void onNoMoreData() {
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        MessageReposity.clearUnreadCache(getContext());
    }

    /**
     * A footer counts as present only when exactly one is attached, which matches addFooter
     * attaching only the single FooterView.
     */
    private boolean hasFooterView() {
        return adapter.getFooterLayoutCount() == 1;
    }

}
