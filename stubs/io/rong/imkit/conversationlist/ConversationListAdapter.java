package io.rong.imkit.conversationlist;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.hello.pet.R;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Conversation;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for RongCloud IMKit's conversation list adapter: one row per conversation. */
public class ConversationListAdapter extends RecyclerView.Adapter<ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(View view, ViewHolder holder, int position);

        boolean onItemLongClick(View view, ViewHolder holder, int position);
    }

    protected List<BaseUiConversation> mDataList = new ArrayList<>();
    private OnItemClickListener listener;

    public void setItemClickListener(OnItemClickListener listener) { this.listener = listener; }

    public void setDataCollection(List<BaseUiConversation> data) {
        mDataList = data == null ? new ArrayList<>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<BaseUiConversation> getData() { return mDataList; }

    public BaseUiConversation getItem(int position) {
        return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    /**
     * In this stub, every row is built from the single rc_conversationlist_item layout and
     * viewType is ignored. IMKit instead asks the provider registered for that viewType to create
     * the holder, so different conversation kinds can use different layouts.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_conversationlist_item, parent, false);
        return new ViewHolder(parent.getContext(), v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BaseUiConversation item = mDataList.get(position);
        Conversation c = item.mCore;
        holder.setText(R.id.rc_conversation_title, c.getConversationTitle() == null ? c.getTargetId() : c.getConversationTitle());
        holder.setText(R.id.rc_conversation_content, item.mConversationContent);
        holder.setText(R.id.rc_conversation_date, c.getSentTime() > 0
                ? DateUtils.getRelativeTimeSpanString(c.getSentTime()) : "");
        int unread = c.getUnreadMessageCount();
        holder.setText(R.id.rc_conversation_unread_count, unread > 99 ? "99+" : String.valueOf(unread));
        holder.setVisible(R.id.rc_conversation_unread_count, unread > 0);
        holder.setVisible(R.id.rc_conversation_no_disturb,
                c.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(v, holder, holder.getAdapterPosition());
        });
        holder.itemView.setOnLongClickListener(v -> listener != null && listener.onItemLongClick(v, holder, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() { return mDataList.size(); }
}
