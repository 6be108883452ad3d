/*
 * Keeps message providers newest-first and skips duplicates. The first provider whose
 * isSummaryType accepts a message supplies its list summary. When no provider accepts it, text,
 * image and sight messages get fixed summaries.
 */
package io.rong.imkit.config;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.IMessageProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for RongCloud IMKit's conversation config: message providers and list summaries. */
public class ConversationConfig {
    private final List<IMessageProvider<?>> providers = new CopyOnWriteArrayList<>();

    public void addMessageProvider(IMessageProvider<?> provider) {
        if (!providers.contains(provider)) providers.add(0, provider);
    }

    public List<IMessageProvider<?>> getMessageListProvider() { return providers; }

    public IMessageProvider<?> getProvider(MessageContent content) {
        for (IMessageProvider<?> p : providers) if (p.isSummaryType(content)) return p;
        return null;
    }

    /** Whether the list shows "sender: summary" for this latest message. */
    public boolean showSummaryWithName(MessageContent content) {
        IMessageProvider<?> p = content == null ? null : getProvider(content);
        if (p instanceof BaseMessageItemProvider) return ((BaseMessageItemProvider<?>) p).getConfig().showSummaryWithName;
        // When no provider accepts a message, a non-null message is shown with its sender's name.
        return content != null;
    }

    public Spannable getMessageSummary(Context context, Conversation conversation) {
        return getMessageSummary(context, conversation == null ? null : conversation.getLatestMessage());
    }

    public Spannable getMessageSummary(Context context, MessageContent content) {
        if (content == null) return new SpannableString("");
        IMessageProvider<?> p = getProvider(content);
        if (p != null) {
            @SuppressWarnings("unchecked")
            Spannable s = ((IMessageProvider<MessageContent>) p).getSummarySpannable(context, content);
            return s == null ? new SpannableString("") : s;
        }
        if (content instanceof TextMessage) return new SpannableString(String.valueOf(((TextMessage) content).getContent()));
        if (content instanceof ImageMessage) return new SpannableString("[图片]");
        if (content instanceof SightMessage) return new SpannableString("[视频]");
        return new SpannableString("");
    }
}
