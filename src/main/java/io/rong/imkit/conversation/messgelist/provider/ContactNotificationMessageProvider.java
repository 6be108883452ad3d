/*
 * Shows contact notification messages in the conversation list as a single line of text. The
 * content view is inflated from the group information notification layout, and its rc_msg text is
 * set to the message text on each bind. The same text is used as the conversation summary, or
 * empty text when the message is null.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hello.pet.R;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;

import java.util.List;

/**
 * Provider for contact notification messages.
 */
public class ContactNotificationMessageProvider
        extends BaseNotificationMessageItemProvider<ContactNotificationMessage> {

    private static final String TAG = "UnknownMessageItemProvider";

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup group, int viewType) {
        // Reuses the group notification layout; bind only needs it to contain an rc_msg text view.
        View view =
                LayoutInflater.from(group.getContext())
                        .inflate(
                                R.layout.rc_item_group_information_notification_message,
                                group,
                                false);
        return new ViewHolder(group.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(
            ViewHolder holder,
            ViewHolder parentHolder,
            ContactNotificationMessage model,
            UiMessage uiMessage,
            int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {
        // The text is set on every bind, so a reused holder never keeps an earlier message's text.
        holder.setText(R.id.rc_msg, model.getMessage());
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // instanceof is false for null, so this provider never claims a null content.
        return messageContent instanceof ContactNotificationMessage;
    }

    @Override
    public Spannable getSummarySpannable(Context context, ContactNotificationMessage model) {
        // SpannableString needs a non-null source, so a null getMessage() becomes empty text.
        Spannable spannable =
                new SpannableString(model.getMessage() == null ? "" : model.getMessage());

        return spannable;
    }
}
