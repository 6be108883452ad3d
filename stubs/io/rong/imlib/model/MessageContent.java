package io.rong.imlib.model;

import android.os.Parcelable;
import io.rong.imlib.MessageTag;

/** Stand-in for the RongCloud IM SDK's message payload base (not served). */
public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;
    private String extra;
    private boolean destruct;

    public MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();

    public UserInfo getUserInfo() { return userInfo; }

    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }

    public String getExtra() { return extra; }

    public void setExtra(String extra) { this.extra = extra; }

    /** True for a burn-after-reading message. */
    public boolean isDestruct() { return destruct; }

    public void setDestruct(boolean destruct) { this.destruct = destruct; }

    /** The object name from the class's @MessageTag ("RC:TxtMsg", "HL:ShareLinkMsg"...). */
    public String getObjectName() {
        MessageTag tag = getClass().getAnnotation(MessageTag.class);
        return tag == null ? getClass().getSimpleName() : tag.value();
    }
}
