package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for RongCloud IMKit's central entry (not served): conversation removal, history
 * cleaning and sending go to the in-memory {@link RongIMClient}; the app's IM manager installs
 * the "connect if needed" action that the conversation list runs.
 */
public class IMCenter {
    private static final IMCenter INSTANCE = new IMCenter();
    private Runnable connectAction;

    public static IMCenter getInstance() { return INSTANCE; }

    public void setConnectAction(Runnable connectAction) { this.connectAction = connectAction; }

    /** Connects the signed-in user to IM unless already connected. */
    public void connectIfNeed() {
        if (!RongIMClient.getInstance().isConnected() && connectAction != null) connectAction.run();
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    public void cleanHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime, boolean cleanRemote,
                                     RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().cleanHistoryMessages(type, targetId, recordTime, cleanRemote, callback);
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            RongIMClient.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(Message.obtain(targetId, type, content), null, null, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }
}
