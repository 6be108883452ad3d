/*
 * Shows the user's conversations. The view model loads them, subscribeUi pushes each new list into
 * the adapter, and an empty list swaps the list for a container holding the recommended groups
 * view. Loading happens once the view exists and again on each resume while the IM client is
 * connected. Tapping a row clears that conversation's unread state and opens it. Subclasses can
 * supply their own adapter through onResolveAdapter and extend subscribeUi.
 */
package io.rong.imkit.conversationlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.hello.pet.R;
import io.rong.imkit.IMCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.ConversationRecommendedView;
import io.rong.imkit.conversationlist.viewmodel.ConversationRecommendedViewModel;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * The app's conversation list (its customised IMKit base): the list of conversations
 * (tap opens the chat, long press goes to onItemLongClick) and, while it is empty, the app's
 * recommended groups view.
 */
public class ConversationListFragment extends Fragment implements ConversationListAdapter.OnItemClickListener {
    protected RecyclerView mList;
    protected ViewGroup clRootView;
    protected FrameLayout mEmptyContainer;
    protected ConversationListAdapter mAdapter;
    protected ConversationListViewModel mConversationListViewModel;
    protected ConversationRecommendedView mConversationRecommendedView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rc_conversationlist_fragment, container, false);
        clRootView = root.findViewById(R.id.rc_conversation_list_root);
        mList = root.findViewById(R.id.rc_conversation_list);
        mEmptyContainer = root.findViewById(R.id.rc_empty_container);
        // This hook for subclasses runs inside onCreateView, before anything set up in
        // onViewCreated exists.
        mAdapter = onResolveAdapter();
        mAdapter.setItemClickListener(this);
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mList.setAdapter(mAdapter);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both view models are scoped to this fragment, so they survive configuration changes and
        // are cleared with it.
        mConversationListViewModel = new ViewModelProvider(this).get(ConversationListViewModel.class);
        ConversationRecommendedViewModel recommendedViewModel = new ViewModelProvider(this).get(ConversationRecommendedViewModel.class);
        // The recommended view lives inside the empty container, so it is seen only while the list
        // is empty.
        mConversationRecommendedView = new ConversationRecommendedView(requireActivity(), mEmptyContainer, recommendedViewModel, true);
        mConversationRecommendedView.initView();
        mConversationRecommendedView.initData();
        subscribeUi();
        mConversationListViewModel.getConversationList(false, false, 0L, 0);
    }

    protected void subscribeUi() {
        // Observed with the view lifecycle, so updates stop once the view is destroyed.
        mConversationListViewModel.getConversationListLiveData().observe(getViewLifecycleOwner(), list -> {
            mAdapter.setDataCollection(list);
            // A null list counts as empty: the recommended groups show and the list hides.
            boolean empty = list == null || list.isEmpty();
            mEmptyContainer.setVisibility(empty ? View.VISIBLE : View.GONE);
            mList.setVisibility(empty ? View.GONE : View.VISIBLE);
        });
    }

    protected ConversationListAdapter onResolveAdapter() { return new ConversationListAdapter(); }

    /** Connects the IM account (through the app's IM manager) and reloads once connected. */
    protected void connectIMIfNeed() {
        IMCenter.getInstance().connectIfNeed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view model is null before onViewCreated. With a disconnected client the call is
        // skipped and the shown list stays as it was.
        if (mConversationListViewModel != null && RongIMClient.getInstance().isConnected()) {
            mConversationListViewModel.getConversationList(false, false, 0L, 0);
        }
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        BaseUiConversation item = mAdapter.getItem(position);
        // A position with no item does nothing.
        if (item == null) return;
        Conversation c = item.mCore;
        // Unread state is cleared before the chat opens, with no callback.
        RongIMClient.getInstance().clearMessagesUnreadStatus(c.getConversationType(), c.getTargetId(), null);
        RouteUtils.routeToConversationActivity(view.getContext(), c.getConversationType(), c.getTargetId());
    }

    @Override
    public boolean onItemLongClick(View view, ViewHolder holder, int position) { return false; }
}
