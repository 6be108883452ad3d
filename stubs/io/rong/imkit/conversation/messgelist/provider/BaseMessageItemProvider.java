/*
 * Row binding and matching both defer to the subclass: isMessageViewType decides which rows and
 * summaries the provider claims. bindViewHolder passes the same holder as both the content holder
 * and the parent holder.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import java.util.List;

/**
 * Stand-in for RongCloud IMKit's message item provider base: a message row of one content type
 * [T]; the content view is made and bound by the subclass.
 */
public abstract class BaseMessageItemProvider<T extends MessageContent> implements IMessageProvider<T> {
    protected MessageItemProviderConfig mConfig = new MessageItemProviderConfig();

    public MessageItemProviderConfig getConfig() { return mConfig; }

    protected abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T t, UiMessage uiMessage,
                                                         int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    protected abstract boolean isMessageViewType(MessageContent messageContent);

    @Override
    public abstract Spannable getSummarySpannable(Context context, T t);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return onCreateMessageContentViewHolder(parent, viewType); }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(ViewHolder holder, UiMessage uiMessage, int position, List<UiMessage> list,
                               IViewProviderListener<UiMessage> listener) {
        bindMessageContentViewHolder(holder, holder, (T) uiMessage.getContent(), uiMessage, position, list, listener);
    }

    @Override
    public boolean isItemViewType(UiMessage item) { return item.getContent() != null && isMessageViewType(item.getContent()); }

    @Override
    public boolean isSummaryType(MessageContent content) { return content != null && isMessageViewType(content); }


    /** A tap on the row's content; true when handled. */
    protected boolean onItemClick(ViewHolder holder, T t, UiMessage uiMessage, int position, List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        return false;
    }

    /** Whether the content sits in the default message bubble. */
    public boolean showBubble() { return true; }

    protected boolean checkViewsValid(View... views) {
        for (View v : views) if (v == null) return false;
        return true;
    }
}
