package io.rong.imkit.model;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/** Stand-in for RongCloud IMKit's message row model (a message as the list shows it). */
public class UiMessage {
    private Message message;

    public UiMessage(Message message) { this.message = message; }

    public Message getMessage() { return message; }

    public void setMessage(Message message) { this.message = message; }

    public int getMessageId() { return message.getMessageId(); }

    public String getObjectName() { return message.getObjectName(); }

    public MessageContent getContent() { return message.getContent(); }

    public String getSenderUserId() { return message.getSenderUserId(); }

    public long getSentTime() { return message.getSentTime(); }
}
