package io.rong.imkit.manager;

import android.net.Uri;
import io.rong.imkit.picture.entity.LocalMedia;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/** Stand-in for RongCloud IMKit's image sender: sends an image message through the IM client. */
public class SendImageManager {
    private static final SendImageManager INSTANCE = new SendImageManager();
    private ISendMessageListener listener;

    public static SendImageManager getInstance() { return INSTANCE; }

    public void setSendMessageListener(ISendMessageListener listener) { this.listener = listener; }

    public void sendImage(Conversation.ConversationType type, String targetId, LocalMedia media, boolean isFull, boolean isDestruct) {
        Uri uri = media.getPath() == null ? null : Uri.parse(media.getPath().contains("://") ? media.getPath() : "file://" + media.getPath());
        ISendMessageListener l = listener;
        RongIMClient.getInstance().sendMessage(Message.obtain(targetId, type, ImageMessage.obtain(uri, uri, isFull)), null, null,
                new RongIMClient.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {}

                    @Override
                    public void onSuccess(Message message) { if (l != null) l.onSuccess(); }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        if (l != null) { l.onFail(); l.onFailure(); }
                    }
                });
    }
}
