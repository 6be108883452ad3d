package com.cytavel.userbundle.business.unreadmessage.model.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/** A row of the message list: a section header, or a notice with the new-message cut-off. */
public class ReadSection extends SectionEntity<MessagesInfo> {
    private boolean isPreHead;
    private long lastTimeStamp;

    public ReadSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ReadSection(MessagesInfo messagesInfo) {
        super(messagesInfo);
    }

    public boolean isPreHead() {
        return isPreHead;
    }

    public MessagesInfo getMessagesInfo() {
        return t;
    }

    public long getLastTimeStamp() {
        return lastTimeStamp;
    }

    public void setLastTimeStamp(long lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }
}
