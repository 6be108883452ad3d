/*
 * Holds one message-centre notice with its id, type name, title, content, link, icon and creation
 * time, which are read-only here. The only field that can be changed after the notice is read is
 * hideLine, a display flag for the notice's row.
 */
package com.cytavel.userbundle.business.unreadmessage.model.entity;

/** One notice of the message centre, as the message list returns it. */
public class MessagesInfo {
    private String msgId;
    private String typeName;
    private String msgTitle;
    private String msgContent;
    private String msgLinkUrl;
    private String iconUrl;
    private long createDate;
    private boolean hideLine;

    public String getMsgId() {
        return msgId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgLinkUrl() {
        return msgLinkUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getCreateDate() {
        return createDate;
    }

    public boolean isHideLine() {
        return hideLine;
    }

    public void setHideLine(boolean hideLine) {
        this.hideLine = hideLine;
    }
}
