package io.rong.imkit.manager;

import android.net.Uri;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;

/** Stand-in for RongCloud IMKit's video sender: sends a video (remote url + cover) message. */
public class SendMediaManager {
    private static final SendMediaManager INSTANCE = new SendMediaManager();

    public static SendMediaManager getInstance() { return INSTANCE; }

    public void sendRemoteMedia(Conversation.ConversationType type, String targetId, Uri mediaUrl, Uri coverUri,
                                ISendMessageListener listener) {
        RongIMClient.getInstance().sendMessage(Message.obtain(targetId, type, SightMessage.obtain(mediaUrl, coverUri)), null, null,
                new RongIMClient.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {}

                    @Override
                    public void onSuccess(Message message) { if (listener != null) listener.onSuccess(); }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        if (listener != null) { listener.onFail(); listener.onFailure(); }
                    }
                });
    }
}
