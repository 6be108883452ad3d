package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.ViewGroup;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import java.util.List;

/** Stand-in for RongCloud IMKit's message item provider contract. */
public interface IMessageProvider<T extends MessageContent> {
    ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void bindViewHolder(ViewHolder holder, UiMessage data, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    boolean isItemViewType(UiMessage item);

    boolean isSummaryType(MessageContent content);

    Spannable getSummarySpannable(Context context, T content);
}
