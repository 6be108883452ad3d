package com.cytavel.userbundle.business.unreadmessage.model.entity;

import java.util.ArrayList;

/** A page of the message list: its notices, the new-message cut-off time and the new count. */
public class MessageList {
    private ArrayList<MessagesInfo> hbaseMessageTabList;
    private long lastNewMsgTime;
    private int newMsgCount;

    public ArrayList<MessagesInfo> getHbaseMessageTabList() {
        return hbaseMessageTabList;
    }

    public long getLastNewMsgTime() {
        return lastNewMsgTime;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }
}
