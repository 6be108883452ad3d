/*
 * Renders shared-link messages as a card with text, an avatar, an icon and a source name, and
 * routes a tap by the query parameters of the message's link URL. Bind fills the card and sets the
 * click and long-press handlers. It then picks a background and anchors the card to the end edge
 * for SEND-direction messages, or to the start edge otherwise. A tap on a link that carries a
 * cathouseId either reopens the sharer's own live room after a room-detail lookup, or opens the
 * second-flow page.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hello.pet.R;
import com.hello.pet.support.utils.PetOssUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriRequest;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pet.glide.Glide;
import com.pet.glide.load.resource.bitmap.CircleCrop;
import com.pet.glide.request.RequestOptions;

import io.rong.common.RLog;
import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.share.message.ShareLinkMessage;
import io.rong.imkit.utils.ChatUbtUtils;
import io.rong.imkit.utils.RongUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.pet.net.entity.response.IMLiveRoomDetailResponse;
import io.rong.pet.task.PetChatTask;
import io.rong.pet.util.PetImUtil;

import java.util.HashMap;
import java.util.List;

public class ShareMessageItemProvider extends BaseMessageItemProvider<ShareLinkMessage> {
    /**
     * These are blockType values read from the link URL. SOURCE_LIVE selects the live-room extras
     * of the second-flow route; SOURCE_CIRCLE and "3" select the business extras.
     */
    public static final String SOURCE_LIVE = "1";
    public static final String SOURCE_CIRCLE = "2";
    public ShareMessageItemProvider() {
        // Turns on read state for these messages in the shared item config.
        super();
        mConfig.showReadState = true;
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup group, int viewType) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.rc_share_message_item, group, false);
        return new ViewHolder(group.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(
            ViewHolder holder,
            ViewHolder parentHolder,
            ShareLinkMessage model,
            UiMessage uiMessage,
            int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {
        ConstraintLayout container = (ConstraintLayout) holder.getView(R.id.rc_container);
        TextView content = (TextView) holder.getView(R.id.rc_content);
        RoundedImageView avatar = (RoundedImageView) holder.getView(R.id.rc_avatar);
        ImageView icon = (ImageView) holder.getView(R.id.rc_icon);
        TextView from = (TextView) holder.getView(R.id.rc_from);
        // Only these four views are checked. If any of them is invalid, bind stops and the holder
        // keeps whatever it showed before.
        if (!checkViewsValid(content, avatar, icon, from)) {
            RLog.e("BaseMessageItemProvider", "checkViewsValid error," + uiMessage.getObjectName());
            return;
        }

        content.setText(model.getContent());
        // An image loads only when its URL is non-empty; otherwise the view is left untouched.
        if (!TextUtils.isEmpty(model.getAvatar())) {
            PetOssUtils.Companion.buildResizedImageUrl(model.getAvatar(), 160, 160, false);
            Glide.with(holder.getContext()).load(model.getAvatar()).into(avatar);
        }
        if (!TextUtils.isEmpty(model.getIcon())) {
            Glide.with(holder.getContext())
                    .load(model.getIcon())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(icon);
        }
        from.setText(model.getFrom());

        // A tap does nothing unless the link URL parses to parameters that include cathouseId.
        holder.itemView.setOnClickListener(v -> {
            Log.d("BaseMessageItemProvider", " message.getLinkUrl() = " + model.getLinkUrl());
            HashMap<String, String> maps = RongUtils.analysisParams(model.getLinkUrl());
            if (maps != null && maps.get("cathouseId") != null) {
                String cathouseId = maps.get("cathouseId");
                String blockType = maps.get("blockType");
                String sourceCode = maps.get("sourceCode");
                String roomId = maps.get("roomId");

                // Builds and starts the second-flow route. For example, blockType "1" passes
                // cathouseId as cathouseId, "2" or "3" passes it as businessId, and a null or
                // other blockType starts the route with no extras and no tracking event.
                Runnable secondFlow = () -> {
                    HelloUriRequest helloUriRequest = HelloRouter.createPathRequest(container.getContext(), "/pet/secondflow");
                    if (blockType != null) {
                        switch (blockType) {
                            case SOURCE_LIVE:
                                //直播间跳转
                                helloUriRequest.putExtra("cathouseId", cathouseId);
                                helloUriRequest.putExtra("blockType", blockType);
                                ChatUbtUtils.trackButtonShareConversationEvent(blockType, cathouseId, sourceCode, "" );
                                break;
                            case SOURCE_CIRCLE:
                            case "3":
                                helloUriRequest.putExtra("businessId", cathouseId);
                                helloUriRequest.putExtra("blockType", blockType);
                                ChatUbtUtils.trackButtonShareConversationEvent(blockType, "", sourceCode, cathouseId);
                                break;
                        }
                    }
                    helloUriRequest.start();
                };

                String uidLive = maps.get("userId");
                String uidLogin = PetImUtil.INSTANCE.userId(holder.getContext());
                // Only when the link names a room and its userId matches the logged-in user does
                // the tap first fetch the room's live detail. Every other tap goes straight to the
                // second flow.
                if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(uidLive) && uidLive.equals(uidLogin)) {
                    PetChatTask petTaskInfo = new PetChatTask();
                    petTaskInfo.getLiveRoomDetailInfo(roomId, uidLive, (IMLiveRoomDetailResponse imLiveRoomDetailResponsePetRet) -> {
                        int status = imLiveRoomDetailResponsePetRet.getStatus();
                        // Status 1 or 2 opens the start-live page with the room id and stream
                        // link. Any other status, and the error callback below, fall back to the
                        // second flow.
                        if (status == 1 || status == 2) {
                            HelloUriRequest uriRequest = HelloRouter.createPathRequest(container.getContext(), "/pet/startLive");
                            uriRequest.putExtra("id", roomId);
                            uriRequest.putExtra("streamLink", imLiveRoomDetailResponsePetRet.getStreamLink());
                            uriRequest.putExtra("source", "liveShare");
                            uriRequest.start();
                        } else {
                            secondFlow.run();
                        }
                        return null;
                    }, data -> {
                        secondFlow.run();
                        return null;
                    });
                    // Returning here stops the second flow from also starting while the lookup is
                    // still pending.
                    return;
                }
                secondFlow.run();
            }
        });

        holder.itemView.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Passes the long press to the parent view, so the list's own long-press
                        // handling runs rather than the card's.
                        ViewParent parent = v.getParent();
                        if (parent instanceof View) {
                            return ((View) parent).performLongClick();
                        } else {
                            return false;
                        }
                    }
                });

        // The flag is true for SEND-direction messages, which get bg_share_message and are
        // anchored to the parent's end. All other messages get bg_left_share and are anchored to
        // the start.
        boolean isIncomingMsg = uiMessage.getMessage().getMessageDirection().equals(Message.MessageDirection.SEND);
        if (isIncomingMsg) {
            container.setBackgroundResource(R.drawable.bg_share_message);
        } else {
            container.setBackgroundResource(R.drawable.bg_left_share);
        }
        setDirection(container, isIncomingMsg);
    }

    private void setDirection(View view, boolean isIncomingMsg) {
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) view.getLayoutParams();
        // Only one horizontal constraint is set at a time. The other is cleared because a reused
        // holder may still carry the opposite side's constraint.
        if (isIncomingMsg) {
            layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        } else {
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
        }
        view.setLayoutParams(layoutParams);
    }

    @Override
    protected boolean onItemClick(
            ViewHolder holder,
            ShareLinkMessage model,
            UiMessage uiMessage,
            int position,
            List<UiMessage> list,
            IViewProviderListener<UiMessage> listener) {
        // Returns false here; taps are handled by the listener that bind sets on itemView.
        return false;
    }

    @Override
    public boolean showBubble() {
        // No bubble is drawn; the background that bind sets on the container takes its place.
        return false;
    }

    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // Share messages marked as destruct are not claimed by this provider.
        return messageContent instanceof ShareLinkMessage && !messageContent.isDestruct();
    }

    @Override
    public Spannable getSummarySpannable(Context context, ShareLinkMessage model) {
        Spannable spannable = new SpannableString("");
        if (model != null && !TextUtils.isEmpty(model.getContent())) {
            // Newlines become spaces so the summary stays on one line, and the text is then cut to
            // 100 chars. For example, 150 chars of content give the first 100, while null or empty
            // content gives empty text.
            String content = model.getContent().replace("\n", " ");
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            spannable = new SpannableString(AndroidEmoji.ensure(content));
        }
        return spannable;
    }
}
