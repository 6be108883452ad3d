/*
 * Renders official system notices in the conversation list as a card with text, an optional
 * picture and, when the notice has a URL, a link row. Bind sets visibility and line limits from
 * the notice's fields, adjusts the bottom margin of the last row, and installs click and
 * long-press handlers. Both handlers open the URL and report a click event, and every bind also
 * reports an exposure event. The host context must be a RongConversationActivity, whose
 * getSystemFrom value goes into each tracking call.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hello.pet.R;
import com.cytavel.ads.utils.DpUtils;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pet.glide.Glide;

import io.rong.common.RLog;
import io.rong.imkit.conversation.RongConversationActivity;
import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.share.message.SystemOfficialMessage;
import io.rong.imkit.utils.ChatUbtUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

public class SystemMessageItemProvider
        extends BaseSystemMessageItemProvider<SystemOfficialMessage> {

    private static final String TAG = "SystemMessageItemProvider";

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup group, int viewType) {
        View view =
                LayoutInflater.from(group.getContext())
                        .inflate(R.layout.rc_system_message_item, group, false);
        return new ViewHolder(group.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(
            ViewHolder holder,
            ViewHolder parentHolder,
            SystemOfficialMessage model,
            UiMessage uiMessage,
            int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {
        ConstraintLayout constraintLayout = (ConstraintLayout) holder.getView(R.id.rc_container);
        TextView content = (TextView) holder.getView(R.id.rc_content);
        RoundedImageView picture = (RoundedImageView) holder.getView(R.id.rc_picture);
        TextView linkDesc = (TextView) holder.getView(R.id.rc_link_desc);
        View line = holder.getView(R.id.rc_line);
        ImageView linkSkip = (ImageView) holder.getView(R.id.rc_link_skip);
        // If any checked view is invalid, bind stops before anything is set.
        if (!checkViewsValid(content, picture, line, linkSkip)) {
            RLog.e(TAG, "checkViewsValid error," + uiMessage.getObjectName());
            return;
        }
        if (model != null) {
            HiLogger.log(TAG, "system message = " + model);
        }
        // The picture is hidden when its URL is empty or the literal text "null". Each branch sets
        // visibility, so a reused holder doesn't keep a stale picture.
        if (!TextUtils.isEmpty(model.getImageUrl())
                && !"null".equals(model.getImageUrl())) {
            picture.setVisibility(View.VISIBLE);
            Glide.with(holder.getContext()).load(model.getImageUrl()).into(picture);
        } else {
            picture.setVisibility(View.GONE);
        }

        // Without a URL, the content shows in full and the link row (description, arrow, divider)
        // is hidden. With a URL, the content is capped at 3 lines and the description falls back
        // to a fixed label when urlDesc is empty.
        if (TextUtils.isEmpty(model.getUrl())) {
            linkDesc.setText("");
            content.setMaxLines(Integer.MAX_VALUE);
            linkDesc.setVisibility(View.GONE);
            linkSkip.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            content.setMaxLines(3);
            if  (TextUtils.isEmpty(model.getUrlDesc())){
                linkDesc.setText("点击详情");
            }else {
                linkDesc.setText(model.getUrlDesc());
            }
            linkDesc.setVisibility(View.VISIBLE);
            linkSkip.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }

        // The last row gets a 12dp bottom margin and every other row gets 0, reset on each bind
        // because holders are reused. With 5 items, position 4 gets 12dp.
        if (list != null && position == list.size() - 1) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            lp.bottomMargin = DpUtils.dip2px(12.0F);
            holder.itemView.setLayoutParams(lp);
        } else {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            lp.bottomMargin = DpUtils.dip2px(0.0F);
            holder.itemView.setLayoutParams(lp);
        }
        content.setText(model.getContent());
        // This cast throws if the list is hosted by any other kind of context.
        RongConversationActivity activity = (RongConversationActivity) holder.getContext();
        holder.itemView.setOnClickListener(
                v -> {
                    // A tap without a URL opens nothing but is still tracked.
                    if (!TextUtils.isEmpty(model.getUrl())) {
                        WebStarter.create(holder.getContext()).setUrl(model.getUrl()).start();
                    }
                    ChatUbtUtils.trackClickSystemMessEvent(
                            activity.getSystemFrom(),
                            String.valueOf(uiMessage.getMessageId()),
                            model.getNoticeId(),
                            model.getNoticeType());
                });
        // A long press does the same as a click, then returns true, so the event is reported as
        // consumed.
        holder.itemView.setOnLongClickListener(
                v -> {
                    if (!TextUtils.isEmpty(model.getUrl())) {
                        WebStarter.create(holder.getContext()).setUrl(model.getUrl()).start();
                    }
                    ChatUbtUtils.trackClickSystemMessEvent(
                            activity.getSystemFrom(),
                            String.valueOf(uiMessage.getMessageId()),
                            model.getNoticeId(),
                            model.getNoticeType());
                    return true;
                });
        // This runs on every bind, so a row that scrolls back into view is reported again.
        ChatUbtUtils.trackExposeSystemMessEvent(
                activity.getSystemFrom(),
                String.valueOf(uiMessage.getMessageId())
        );
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        boolean b = messageContent instanceof SystemOfficialMessage;
        // Logs on every type check, including checks for messages of other types.
        HiLogger.log(TAG, "messageContent instanceof OfficialNoticeMessage = " + b
                + " ,messageContent.isDestruct() = " + messageContent.isDestruct());
        return b && !messageContent.isDestruct();
    }

    @Override
    public Spannable getSummarySpannable(Context context, SystemOfficialMessage model) {
        Spannable spannable = new SpannableString("");
        if (model != null && !TextUtils.isEmpty(model.getContent())) {
            // Follows the same summary rule as the share provider: newlines become spaces, the
            // text is cut to 100 chars, and null or empty content gives empty text.
            String content = model.getContent().replace("\n", " ");
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            spannable = new SpannableString(AndroidEmoji.ensure(content));
        }
        return spannable;
    }
}
