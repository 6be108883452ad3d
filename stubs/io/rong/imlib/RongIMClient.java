package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the RongCloud IM client (not served; its server cannot be had). The "server" is
 * kept in memory on this machine: tokens it issued, every user's conversations and messages.
 * connect() signs a user in with a token issued by {@link #issueToken}; sendMessage() stores the
 * message in the sender's conversation and delivers it to the receiver (private chat) or to every
 * user who joined the group ({@link #joinGroup}). Callbacks run on the main thread.
 */
public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1), PARAMETER_ERROR(33003), RC_NET_UNAVAILABLE(30002), RC_CONN_USER_OR_PASSWD_ERROR(31004),
        NOT_IN_GROUP(22406), RC_MSG_RESP_TIMEOUT(30003);

        private final int code;

        ErrorCode(int code) { this.code = code; }

        public int getValue() { return code; }

        public String getMessage() { return name(); }
    }

    public enum ConnectionErrorCode { RC_CONN_TOKEN_INCORRECT, RC_CONN_TOKEN_EXPIRE, RC_CONN_USER_BLOCKED, UNKNOWN }

    public enum DatabaseOpenStatus { DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public void onDatabaseOpened(DatabaseOpenStatus code) {}
    }

    public interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** Told whenever a conversation of the signed-in user changes (message, status, removal). */
    public interface ConversationChangeListener {
        void onConversationChanged(Conversation.ConversationType type, String targetId);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, String> TOKENS = new HashMap<>();
    /** userId -> (type:targetId -> conversation). */
    private static final Map<String, Map<String, Conversation>> CONVERSATIONS = new HashMap<>();
    /** userId|type:targetId -> messages, oldest first. */
    private static final Map<String, List<Message>> MESSAGES = new HashMap<>();
    /** groupId -> member user ids. */
    private static final Map<String, List<String>> GROUP_MEMBERS = new HashMap<>();
    private static int nextMessageId = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnReceiveMessageListener> receiveListeners = new CopyOnWriteArrayList<>();
    private final List<ConversationChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    private final List<IMLibExtensionModule> modules = new CopyOnWriteArrayList<>();
    private Context context;
    private String appKey;
    private String currentUserId;

    public static RongIMClient getInstance() { return INSTANCE; }

    /** The IM server side of the app server's token request: a new token for [userId]. */
    public static synchronized String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "") + "@" + userId.hashCode();
        TOKENS.put(token, userId);
        return token;
    }

    /** The IM server side of joining / leaving a group: who receives the group's messages. */
    public static synchronized void joinGroup(String groupId, String userId) {
        List<String> members = GROUP_MEMBERS.get(groupId);
        if (members == null) GROUP_MEMBERS.put(groupId, members = new ArrayList<>());
        if (!members.contains(userId)) members.add(userId);
        conversationOf(userId, Conversation.ConversationType.GROUP, groupId, true);
    }

    public static synchronized void quitGroup(String groupId, String userId) {
        List<String> members = GROUP_MEMBERS.get(groupId);
        if (members != null) members.remove(userId);
    }

    /** The IM server side of the app server's do-not-disturb setting of [userId]'s conversation. */
    public static void setNotificationStatus(String userId, Conversation.ConversationType type, String targetId,
                                             Conversation.ConversationNotificationStatus status) {
        synchronized (RongIMClient.class) {
            Conversation c = conversationOf(userId, type, targetId, false);
            if (c == null) return;
            c.setNotificationStatus(status);
        }
        if (userId.equals(INSTANCE.currentUserId)) INSTANCE.post(() -> INSTANCE.notifyChanged(type, targetId));
    }

    public static synchronized List<String> groupMembers(String groupId) {
        List<String> members = GROUP_MEMBERS.get(groupId);
        return members == null ? Collections.<String>emptyList() : new ArrayList<>(members);
    }

    /** Sets up the client and tells the extension modules (the translation module if present). */
    public static void init(Context context, String appKey) {
        INSTANCE.context = context.getApplicationContext();
        INSTANCE.appKey = appKey;
        try {
            // the module class is package-private: its public getInstance is reached as accessible
            java.lang.reflect.Method getInstance = Class.forName("io.rong.imlib.translation.base.TranslationExtensionModule").getMethod("getInstance");
            getInstance.setAccessible(true);
            Object m = getInstance.invoke(null);
            if (m instanceof IMLibExtensionModule && !INSTANCE.modules.contains(m)) INSTANCE.modules.add((IMLibExtensionModule) m);
        } catch (Exception ignored) {
        }
        for (IMLibExtensionModule m : INSTANCE.modules) m.onCreate(INSTANCE.context, appKey);
    }

    public static void connect(String token, ConnectCallback callback) {
        String userId;
        synchronized (RongIMClient.class) {
            userId = TOKENS.get(token);
        }
        INSTANCE.post(() -> {
            if (userId == null) {
                if (callback != null) callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                return;
            }
            INSTANCE.currentUserId = userId;
            for (IMLibExtensionModule m : INSTANCE.modules) m.onLogin(INSTANCE.appKey, token);
            if (callback != null) {
                callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
                callback.onSuccess(userId);
            }
        });
    }

    /**
     * Here logout and disconnect both just clear the signed-in user and differ only in which
     * module hook they call. In the RongCloud client, disconnect keeps offline push notifications
     * coming, while logout stops them.
     */
    public void logout() {
        currentUserId = null;
        for (IMLibExtensionModule m : modules) m.onLogout();
    }

    public void disconnect() {
        currentUserId = null;
        for (IMLibExtensionModule m : modules) m.onDisconnect();
    }

    public boolean isConnected() { return currentUserId != null; }

    public String getCurrentUserId() { return currentUserId; }

    public void addOnReceiveMessageListener(OnReceiveMessageListener l) { receiveListeners.add(l); }

    public void removeOnReceiveMessageListener(OnReceiveMessageListener l) { receiveListeners.remove(l); }

    public void addConversationChangeListener(ConversationChangeListener l) { changeListeners.add(l); }

    public void removeConversationChangeListener(ConversationChangeListener l) { changeListeners.remove(l); }

    private static String key(Conversation.ConversationType type, String targetId) { return type.getValue() + ":" + targetId; }

    private static Conversation conversationOf(String userId, Conversation.ConversationType type, String targetId, boolean create) {
        Map<String, Conversation> map = CONVERSATIONS.get(userId);
        if (map == null) {
            if (!create) return null;
            CONVERSATIONS.put(userId, map = new LinkedHashMap<>());
        }
        Conversation c = map.get(key(type, targetId));
        if (c == null && create) {
            c = Conversation.obtain(type, targetId, targetId);
            map.put(key(type, targetId), c);
        }
        return c;
    }

    private static List<Message> messagesOf(String userId, Conversation.ConversationType type, String targetId) {
        String k = userId + "|" + key(type, targetId);
        List<Message> list = MESSAGES.get(k);
        if (list == null) MESSAGES.put(k, list = new ArrayList<>());
        return list;
    }

    /** A copy of a stored conversation, as the server hands it out: what the app writes into it (a sender's name) stays with the copy. */
    private static Conversation copy(Conversation c) {
        if (c == null) return null;
        Conversation o = Conversation.obtain(c.getConversationType(), c.getTargetId(), c.getConversationTitle());
        o.setPortraitUrl(c.getPortraitUrl());
        o.setUnreadMessageCount(c.getUnreadMessageCount());
        o.setTop(c.isTop());
        o.setLatestMessage(c.getLatestMessage());
        o.setLatestMessageId(c.getLatestMessageId());
        o.setObjectName(c.getObjectName());
        o.setSenderUserId(c.getSenderUserId());
        o.setSenderUserName(c.getSenderUserName());
        o.setSentTime(c.getSentTime());
        o.setReceivedTime(c.getReceivedTime());
        o.setDraft(c.getDraft());
        o.setLatestMessageExtra(c.getLatestMessageExtra());
        o.setNotificationStatus(c.getNotificationStatus());
        return o;
    }

    /** Stores [m] for [owner]: its conversation's latest message, unread count if received. */
    private static synchronized Message store(String owner, Message m, Message.MessageDirection direction, String targetId) {
        Message copy = Message.obtain(targetId, m.getConversationType(), m.getContent());
        copy.setMessageId(nextMessageId++);
        copy.setSenderUserId(m.getSenderUserId());
        copy.setSentTime(m.getSentTime());
        copy.setMessageDirection(direction);
        copy.setSentStatus(direction == Message.MessageDirection.SEND ? Message.SentStatus.SENT : Message.SentStatus.RECEIVED);
        messagesOf(owner, copy.getConversationType(), targetId).add(copy);
        Conversation c = conversationOf(owner, copy.getConversationType(), targetId, true);
        c.setLatestMessage(copy.getContent());
        c.setLatestMessageId(copy.getMessageId());
        c.setObjectName(copy.getObjectName());
        c.setSenderUserId(copy.getSenderUserId());
        c.setSentTime(copy.getSentTime());
        c.setReceivedTime(copy.getSentTime());
        if (direction == Message.MessageDirection.RECEIVE) c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
        return copy;
    }

    /**
     * pushContent and pushData are ignored in this stub. In the RongCloud client they go to the
     * server as the text and data of the push notification sent to a receiver who is offline.
     */
    public void sendMessage(Message message, String pushContent, String pushData, ISendMessageCallback callback) {
        String sender = currentUserId;
        if (callback != null) post(() -> callback.onAttached(message));
        if (sender == null || message.getContent() == null) {
            if (callback != null) post(() -> callback.onError(message, sender == null ? ErrorCode.RC_NET_UNAVAILABLE : ErrorCode.PARAMETER_ERROR));
            return;
        }
        message.setSenderUserId(sender);
        message.setSentTime(System.currentTimeMillis());
        Message sent;
        List<Message> delivered = new ArrayList<>();
        synchronized (RongIMClient.class) {
            if (message.getConversationType() == Conversation.ConversationType.GROUP
                    && !groupMembers(message.getTargetId()).isEmpty()
                    && !groupMembers(message.getTargetId()).contains(sender)) {
                post(() -> { if (callback != null) callback.onError(message, ErrorCode.NOT_IN_GROUP); });
                return;
            }
            sent = store(sender, message, Message.MessageDirection.SEND, message.getTargetId());
            if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                if (!message.getTargetId().equals(sender)) store(message.getTargetId(), message, Message.MessageDirection.RECEIVE, sender);
            } else if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                for (String member : groupMembers(message.getTargetId())) {
                    if (!member.equals(sender)) store(member, message, Message.MessageDirection.RECEIVE, message.getTargetId());
                }
            }
        }
        message.setMessageId(sent.getMessageId());
        message.setSentStatus(Message.SentStatus.SENT);
        post(() -> {
            if (callback != null) callback.onSuccess(message);
            notifyChanged(message.getConversationType(), message.getTargetId());
        });
    }

    /**
     * This overload also passes pushContent and pushData on to no effect, unlike the RongCloud
     * client, where they shape the offline push notification.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, ISendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    /** A message that arrives from the server side (e.g. a system notice) for the signed-in user. */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      MessageContent content, ResultCallback<Message> callback) {
        String owner = currentUserId;
        if (owner == null) {
            if (callback != null) post(() -> callback.onError(ErrorCode.RC_NET_UNAVAILABLE));
            return;
        }
        Message m = Message.obtain(targetId, type, content);
        m.setSenderUserId(senderUserId);
        m.setSentTime(System.currentTimeMillis());
        Message stored = store(owner, m, Message.MessageDirection.RECEIVE, targetId);
        post(() -> {
            for (OnReceiveMessageListener l : receiveListeners) l.onReceived(stored, 0);
            if (callback != null) callback.onSuccess(stored);
            notifyChanged(type, targetId);
        });
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> result = new ArrayList<>();
        synchronized (RongIMClient.class) {
            Map<String, Conversation> map = currentUserId == null ? null : CONVERSATIONS.get(currentUserId);
            if (map != null) {
                for (Conversation c : map.values()) {
                    if (types == null || types.length == 0) result.add(copy(c));
                    else for (Conversation.ConversationType t : types) if (t == c.getConversationType()) result.add(copy(c));
                }
            }
        }
        Collections.sort(result, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        post(() -> callback.onSuccess(result));
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        Conversation c;
        synchronized (RongIMClient.class) {
            c = currentUserId == null ? null : copy(conversationOf(currentUserId, type, targetId, false));
        }
        post(() -> callback.onSuccess(c));
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        synchronized (RongIMClient.class) {
            if (currentUserId != null) {
                List<Message> all = messagesOf(currentUserId, type, targetId);
                for (int i = all.size() - 1; i >= 0 && result.size() < count; i--) {
                    Message m = all.get(i);
                    if (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId) result.add(m);
                }
            }
        }
        post(() -> callback.onSuccess(result));
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean changed;
        synchronized (RongIMClient.class) {
            Conversation c = currentUserId == null ? null : conversationOf(currentUserId, type, targetId, false);
            changed = c != null && c.getUnreadMessageCount() > 0;
            if (c != null) c.setUnreadMessageCount(0);
        }
        post(() -> {
            if (callback != null) callback.onSuccess(true);
            if (changed) notifyChanged(type, targetId);
        });
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int total = 0;
        synchronized (RongIMClient.class) {
            Map<String, Conversation> map = currentUserId == null ? null : CONVERSATIONS.get(currentUserId);
            if (map != null) for (Conversation c : map.values()) {
                if (c.getNotificationStatus() == Conversation.ConversationNotificationStatus.NOTIFY) total += c.getUnreadMessageCount();
            }
        }
        int t = total;
        post(() -> callback.onSuccess(t));
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus s;
        synchronized (RongIMClient.class) {
            Conversation c = currentUserId == null ? null : conversationOf(currentUserId, type, targetId, false);
            s = c == null ? Conversation.ConversationNotificationStatus.NOTIFY : c.getNotificationStatus();
        }
        post(() -> callback.onSuccess(s));
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (currentUserId == null) {
            if (callback != null) post(() -> callback.onError(ErrorCode.RC_NET_UNAVAILABLE));
            return;
        }
        synchronized (RongIMClient.class) {
            conversationOf(currentUserId, type, targetId, true).setNotificationStatus(status);
        }
        post(() -> {
            if (callback != null) callback.onSuccess(status);
            notifyChanged(type, targetId);
        });
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (RongIMClient.class) {
            Map<String, Conversation> map = currentUserId == null ? null : CONVERSATIONS.get(currentUserId);
            removed = map != null && map.remove(key(type, targetId)) != null;
        }
        post(() -> {
            if (callback != null) callback.onSuccess(removed);
            notifyChanged(type, targetId);
        });
    }

    /**
     * cleanRemote is ignored in this stub, because its single in-memory store serves as both local
     * and server history. The RongCloud client deletes the server-side history only when
     * cleanRemote is true.
     */
    public void cleanHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime, boolean cleanRemote,
                                     OperationCallback callback) {
        synchronized (RongIMClient.class) {
            if (currentUserId != null) {
                List<Message> list = messagesOf(currentUserId, type, targetId);
                for (int i = list.size() - 1; i >= 0; i--) if (recordTime <= 0 || list.get(i).getSentTime() <= recordTime) list.remove(i);
            }
        }
        post(() -> {
            if (callback != null) callback.onSuccess();
            notifyChanged(type, targetId);
        });
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content, ResultCallback<Boolean> callback) {
        synchronized (RongIMClient.class) {
            if (currentUserId != null) conversationOf(currentUserId, type, targetId, true).setDraft(content);
        }
        if (callback != null) post(() -> callback.onSuccess(true));
    }

    private void notifyChanged(Conversation.ConversationType type, String targetId) {
        for (ConversationChangeListener l : changeListeners) l.onConversationChanged(type, targetId);
    }

    private void post(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }
}
