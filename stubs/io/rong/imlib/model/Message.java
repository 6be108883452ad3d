/*
 * Holds one message's fields with plain getters and setters; obtain fills only target,
 * conversation type and content, a new message starts as SEND and SENDING, and getObjectName is
 * null without content.
 */
package io.rong.imlib.model;

/** Stand-in for the RongCloud IM SDK's message (a payload sent in one conversation). */
public class Message {
    public enum MessageDirection { SEND, RECEIVE }

    public enum SentStatus { SENDING, FAILED, SENT, RECEIVED, READ }

    private int messageId;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private MessageContent content;
    private long sentTime;
    private MessageDirection messageDirection = MessageDirection.SEND;
    private SentStatus sentStatus = SentStatus.SENDING;
    private String extra;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.content = content;
        return m;
    }

    public int getMessageId() { return messageId; }

    public void setMessageId(int id) { messageId = id; }

    public Conversation.ConversationType getConversationType() { return conversationType; }

    public void setConversationType(Conversation.ConversationType t) { conversationType = t; }

    public String getTargetId() { return targetId; }

    public void setTargetId(String targetId) { this.targetId = targetId; }

    public String getSenderUserId() { return senderUserId; }

    public void setSenderUserId(String id) { senderUserId = id; }

    public MessageContent getContent() { return content; }

    public void setContent(MessageContent content) { this.content = content; }

    public String getObjectName() { return content == null ? null : content.getObjectName(); }

    public long getSentTime() { return sentTime; }

    public void setSentTime(long t) { sentTime = t; }

    public MessageDirection getMessageDirection() { return messageDirection; }

    public void setMessageDirection(MessageDirection d) { messageDirection = d; }

    public SentStatus getSentStatus() { return sentStatus; }

    public void setSentStatus(SentStatus s) { sentStatus = s; }

    public String getExtra() { return extra; }

    public void setExtra(String extra) { this.extra = extra; }
}
