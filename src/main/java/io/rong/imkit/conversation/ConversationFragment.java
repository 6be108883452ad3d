/*
 * Builds the chat screen for one conversation. It reads the target and type from the host intent,
 * loads a page of history into an in-memory list, and draws that list through an inner adapter. It
 * reloads whenever the IM client reports a change to that same conversation. The messages list is
 * shared by the loader, the adapter and the user-info observer, and only loadMessages changes it,
 * always by replacing it in full. The host activity drives the group notice bar and whether the
 * input bar shows. Listeners added in onViewCreated are removed in onDestroyView.
 */
package io.rong.imkit.conversation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.hello.pet.R;
import io.rong.imkit.IMCenter;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.IMessageProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.pet.net.entity.response.AnnouncementInfo;
import io.rong.pet.net.entity.response.IMGroupHomeResponse;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The chat page body (the app's customised IMKit conversation fragment): the group notice bar,
 * the messages of the conversation (rows of custom types drawn by their registered providers)
 * and the text input. Who is talking to whom comes from the host activity's "targetId" and
 * "ConversationType" extras.
 */
public class ConversationFragment extends Fragment implements RongIMClient.ConversationChangeListener {
    /**
     * One load fetches at most this many messages; no code here asks for further pages.
     */
    private static final int PAGE = 50;
    /**
     * Backing list of the adapter in display order, top row first. The adapter and the user
     * observer read it by position.
     */
    private final List<UiMessage> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    /**
     * Used when the intent carries no ConversationType extra.
     */
    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    /**
     * Stays null if neither the extra nor the intent URI provides it, and then nothing is loaded
     * or sent.
     */
    private String targetId;
    private RecyclerView list;
    private View inputBar;
    private EditText input;
    private View noticeBar;
    /** A sender's name asked of the app arrives later: the rows of that user are drawn again with it. */
    private final RongUserInfoManager.UserDataObserver userDataObserver = new RongUserInfoManager.UserDataObserver() {
        @Override
        public void onUserUpdate(UserInfo info) {
            // The row refresh is posted to the main looper so adapter calls run on the UI thread,
            // whichever thread delivers the update.
            new Handler(Looper.getMainLooper()).post(() -> {
                for (int i = 0; i < messages.size(); i++) {
                    // Every row from that sender is refreshed, because onBindViewHolder reads the
                    // name from the user info cache; ten messages from one user mean ten item
                    // refreshes.
                    if (TextUtils.equals(messages.get(i).getSenderUserId(), info.getUserId())) adapter.notifyItemChanged(i);
                }
            });
        }

        // Group changes are ignored, since rows show only sender names.
        @Override
        public void onGroupUpdate(Group group) {}

        @Override
        public void onGroupUserInfoUpdate(GroupUserInfo groupUserInfo) {}
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rc_conversation_fragment, container, false);
        list = root.findViewById(R.id.rc_message_list);
        inputBar = root.findViewById(R.id.rc_input_bar);
        input = root.findViewById(R.id.rc_edit_text);
        io.rong.imkit.feature.mention.RongMentionManager.getInstance().attach(input);
        noticeBar = root.findViewById(R.id.rc_notice_bar);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // The send button is the only path by which typed text is sent; see sendText.
        root.findViewById(R.id.rc_send_btn).setOnClickListener(v -> sendText());
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null && getActivity().getIntent() != null) {
            targetId = getActivity().getIntent().getStringExtra("targetId");
            String type = getActivity().getIntent().getStringExtra("ConversationType");
            // The extra is upper-cased with Locale.US so that valueOf matches enum names under any
            // device locale; "group" becomes GROUP, and the i in "private" is not turned into a
            // dotted capital on a Turkish-locale device. A name that matches no ConversationType
            // makes valueOf throw.
            if (!TextUtils.isEmpty(type)) conversationType = Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US));
            // The URI query parameter is used only when the extra is missing.
            if (targetId == null && getActivity().getIntent().getData() != null) {
                targetId = getActivity().getIntent().getData().getQueryParameter("targetId");
            }
        }
        // Registered here and removed in onDestroyView, so callbacks reach the fragment only while
        // it has a view.
        RongIMClient.getInstance().addConversationChangeListener(this);
        RongUserInfoManager.getInstance().addUserDataObserver(userDataObserver);
        loadMessages();
    }

    private void loadMessages() {
        if (targetId == null) return;
        // Asks for up to PAGE messages, passing -1 as the message id to start from, and replaces
        // the whole list with the answer.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, PAGE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> result) {
                messages.clear();
                for (Message m : result) messages.add(new UiMessage(m));
                // Reverses the order the client returned, so its first message lands on the bottom
                // row, which is the row the list scrolls to.
                Collections.reverse(messages);
                adapter.notifyDataSetChanged();
                // Scrolling is skipped on an empty list, where size - 1 would be -1.
                if (!messages.isEmpty()) list.scrollToPosition(messages.size() - 1);
                // Each successful load also marks the conversation read, with no callback.
                RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
            }

            // On failure the list keeps whatever it showed before.
            @Override
            public void onError(RongIMClient.ErrorCode e) {}
        });
    }

    private void sendText() {
        // Whitespace-only input counts as empty and sends nothing.
        String text = input.getText().toString().trim();
        if (text.isEmpty() || targetId == null) return;
        IMCenter.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(text), new RongIMClient.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {}

            @Override
            public void onSuccess(Message message) {
                // The input is cleared only after a successful send, so on error the typed text
                // stays for another try.
                input.setText("");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {}
        });
    }

    @Override
    public void onConversationChanged(Conversation.ConversationType type, String id) {
        // Only changes to the shown conversation trigger a reload, and only while the fragment is
        // attached. The whole page is fetched again rather than merged.
        if (type == conversationType && TextUtils.equals(id, targetId) && isAdded()) loadMessages();
    }

    /** Back key: nothing of the page to close first, so the activity finishes. */
    public boolean onBackPressed() { return false; }

    /** Only members of a group may write in it. */
    public void updateGroupStatus(boolean inGroup) {
        // If this is called before onCreateView, inputBar is still null and the call has no
        // effect.
        if (inputBar != null) inputBar.setVisibility(inGroup ? View.VISIBLE : View.GONE);
    }

    /** Shows the group's notice until the user closes it, which marks it read. */
    public void updataGroupNotice(IMGroupHomeResponse response) {
        // A null response is handled like a missing notice.
        AnnouncementInfo info = response == null ? null : response.getAnnouncementInfo();
        if (noticeBar == null) return;
        // The bar hides when there is no notice, its text is empty, or readStatus is 1. readStatus
        // is checked for null first, so an absent status does not fail on unboxing and the notice
        // stays shown.
        if (info == null || TextUtils.isEmpty(info.getContent()) || (info.getReadStatus() != null && info.getReadStatus() == 1)) {
            noticeBar.setVisibility(View.GONE);
            return;
        }
        ((TextView) noticeBar.findViewById(R.id.rc_notice_content)).setText(info.getContent());
        noticeBar.setVisibility(View.VISIBLE);
        // The close listener is set again on each call and captures the latest notice, so closing
        // reports that notice's id.
        noticeBar.findViewById(R.id.rc_notice_close).setOnClickListener(v -> {
            noticeBar.setVisibility(View.GONE);
            // Hiding happens locally first; the view model request then carries the notice id and
            // the current user id.
            new ViewModelProvider(this).get(ConversationRequestViewModel.class)
                    .getGroupNoticeInfo(info.getId(), String.valueOf(RongIMClient.getInstance().getCurrentUserId()));
        });
    }

    /** The cat-man application group is open for writing even before the membership reply. */
    public void onApplyCatManCreateGroup() {
        // Has the same effect as a positive membership reply through updateGroupStatus.
        updateGroupStatus(true);
    }

    @Override
    public void onDestroyView() {
        // Unregisters both listeners added in onViewCreated before the view goes away.
        RongIMClient.getInstance().removeConversationChangeListener(this);
        RongUserInfoManager.getInstance().removeUserDataObserver(userDataObserver);
        super.onDestroyView();
    }

    /**
     * Adapter over the messages field. A positive view type n means provider n-1 of the configured
     * message list providers draws the row. -1 is a sent plain row and 0 a received one, and both
     * use the built-in text layout.
     */
    private class MessageAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Providers get a listener that ignores clicks and does not consume long presses.
         */
        private final IViewProviderListener<UiMessage> listener = new IViewProviderListener<UiMessage>() {
            @Override
            public void onViewClick(int clickType, UiMessage data) {}

            @Override
            public boolean onViewLongClick(int clickType, UiMessage data) { return false; }
        };

        @Override
        public int getItemViewType(int position) {
            // The provider list is read on every call, so its order must stay the same between
            // getItemViewType and onCreateViewHolder, which index it by the type.
            List<IMessageProvider<?>> providers = RongConfigCenter.conversationConfig().getMessageListProvider();
            UiMessage m = messages.get(position);
            for (int i = 0; i < providers.size(); i++) {
                // The first provider that claims the content wins; a match at index 2 yields view
                // type 3.
                if (providers.get(i).isSummaryType(m.getContent())) return i + 1;
            }
            // When no provider matches, the message direction picks one of the two plain layouts.
            return m.getMessage().getMessageDirection() == Message.MessageDirection.SEND ? -1 : 0;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType > 0) {
                // Undoes the +1, so type 3 asks provider 2 for its holder.
                return RongConfigCenter.conversationConfig().getMessageListProvider().get(viewType - 1).onCreateViewHolder(parent, viewType);
            }
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_message_item_text, parent, false);
            ((LinearLayout) v).setGravity(viewType < 0 ? Gravity.END : Gravity.START);
            return new ViewHolder(parent.getContext(), v);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            UiMessage m = messages.get(position);
            // The type is computed again here rather than read from the holder.
            int type = getItemViewType(position);
            if (type > 0) {
                ((IMessageProvider<?>) RongConfigCenter.conversationConfig().getMessageListProvider().get(type - 1))
                        .bindViewHolder(holder, m, position, messages, listener);
                return;
            }
            UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(m.getSenderUserId());
            // Shows the raw sender id until the user info is cached; the user data observer then
            // redraws the row with the name.
            holder.setText(R.id.rc_message_sender, sender == null ? m.getSenderUserId() : sender.getName());
            // The text is the configured summary of the message content, not its raw fields.
            holder.setText(R.id.rc_message_text, RongConfigCenter.conversationConfig().getMessageSummary(holder.getContext(), m.getContent()));
        }

        @Override
        public int getItemCount() { return messages.size(); }
    }
}
