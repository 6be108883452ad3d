package io.rong.imlib.model;

/** Stand-in for the RongCloud IM SDK's conversation (one chat: private, group or system). */
public class Conversation {

    public enum ConversationType {
        NONE(0, "none"), PRIVATE(1, "private"), DISCUSSION(2, "discussion"), GROUP(3, "group"),
        CHATROOM(4, "chatroom"), CUSTOMER_SERVICE(5, "customer_service"), SYSTEM(6, "system");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() { return value; }

        public String getName() { return name; }

        public static ConversationType setValue(int code) {
            for (ConversationType t : values()) if (t.value == code) return t;
            return PRIVATE;
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB(0), NOTIFY(1);

        private final int value;

        ConversationNotificationStatus(int value) { this.value = value; }

        public int getValue() { return value; }

        public static ConversationNotificationStatus setValue(int code) {
            return code == 0 ? DO_NOT_DISTURB : NOTIFY;
        }
    }

    private ConversationType conversationType;
    private String targetId;
    private String conversationTitle;
    private String portraitUrl;
    private int unreadMessageCount;
    private boolean top;
    private MessageContent latestMessage;
    private int latestMessageId;
    private String objectName;
    private String senderUserId;
    private String senderUserName;
    private long sentTime;
    private long receivedTime;
    private String draft;
    private String latestMessageExtra;
    private ConversationNotificationStatus notificationStatus = ConversationNotificationStatus.NOTIFY;

    public Conversation() {
    }

    public static Conversation obtain(ConversationType type, String targetId, String title) {
        Conversation c = new Conversation();
        c.conversationType = type;
        c.targetId = targetId;
        c.conversationTitle = title;
        return c;
    }

    public ConversationType getConversationType() { return conversationType; }

    public void setConversationType(ConversationType t) { conversationType = t; }

    public String getTargetId() { return targetId; }

    public void setTargetId(String targetId) { this.targetId = targetId; }

    public String getConversationTitle() { return conversationTitle; }

    public void setConversationTitle(String title) { conversationTitle = title; }

    public String getPortraitUrl() { return portraitUrl; }

    public void setPortraitUrl(String portraitUrl) { this.portraitUrl = portraitUrl; }

    public int getUnreadMessageCount() { return unreadMessageCount; }

    public void setUnreadMessageCount(int n) { unreadMessageCount = n; }

    public boolean isTop() { return top; }

    public void setTop(boolean top) { this.top = top; }

    public MessageContent getLatestMessage() { return latestMessage; }

    public void setLatestMessage(MessageContent m) { latestMessage = m; }

    public int getLatestMessageId() { return latestMessageId; }

    public void setLatestMessageId(int id) { latestMessageId = id; }

    public String getObjectName() { return objectName; }

    public void setObjectName(String objectName) { this.objectName = objectName; }

    public String getSenderUserId() { return senderUserId == null ? "" : senderUserId; }

    public void setSenderUserId(String id) { senderUserId = id; }

    public String getSenderUserName() { return senderUserName; }

    public void setSenderUserName(String name) { senderUserName = name; }

    public long getSentTime() { return sentTime; }

    public void setSentTime(long t) { sentTime = t; }

    public long getReceivedTime() { return receivedTime; }

    public void setReceivedTime(long t) { receivedTime = t; }

    public String getDraft() { return draft; }

    public void setDraft(String draft) { this.draft = draft; }

    public String getLatestMessageExtra() { return latestMessageExtra; }

    public void setLatestMessageExtra(String extra) { latestMessageExtra = extra; }

    public ConversationNotificationStatus getNotificationStatus() { return notificationStatus; }

    public void setNotificationStatus(ConversationNotificationStatus s) { notificationStatus = s; }
}
