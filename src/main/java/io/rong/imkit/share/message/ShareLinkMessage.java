/*
 * Carries a shared link as a chat message payload: text, avatar, link URL, icon and source string.
 * encode turns the non-empty fields into a JSON object and returns its UTF-8 bytes, and the byte[]
 * constructor reverses this, setting only the keys it finds. writeToParcel, the Parcel constructor
 * and readFromParcel move all five fields in one fixed order, so the three must change together.
 * obtain fills a new instance through the setters.
 */
package io.rong.imkit.share.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "HL:ShareLinkMsg", flag = 3)
public class ShareLinkMessage extends MessageContent {

    private static final String TAG = "ShareLinkMessage";

    /*
       content 消息内容
       avatar 头像
       linkUrl 链接地址
       icon 图标
       from 来源
     */

    String content;
    String avatar;
    String linkUrl;
    String icon;
    String from;

    @Override
    public byte[] encode() {
        // Builds a JSON object holding only non-empty fields; TextUtils.isEmpty treats null and ""
        // alike, so obtain("hi", "", null, null, null) encodes to {"content":"hi"}, and the ""
        // avatar comes back null after decoding.
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(getContent())) {
                jsonObject.put("content", getContent());
            }

            if (!TextUtils.isEmpty(getAvatar())) {
                jsonObject.put("avatar", getAvatar());
            }

            if (!TextUtils.isEmpty(getLinkUrl())) {
                jsonObject.put("linkUrl", getLinkUrl());
            }
            if (!TextUtils.isEmpty(getIcon())) {
                jsonObject.put("icon", getIcon());
            }
            if (!TextUtils.isEmpty(getFrom())) {
                jsonObject.put("from", getFrom());
            }

        } catch (JSONException e) {
            // If a put fails, the keys written so far are kept and the partial object is still
            // encoded below.
            RLog.e("TextMessage", "JSONException " + e.getMessage());
        }

        try {
            // Java requires every platform to support UTF-8, so the null return after this block
            // is not expected in practice.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("TextMessage", "UnsupportedEncodingException ", e);
        }
        return null;
    }

    protected ShareLinkMessage() {
    }

    public static ShareLinkMessage obtain(String content, String avatar, String linkUrl, String icon, String from) {
        ShareLinkMessage model = new ShareLinkMessage();
        model.setContent(content);
        model.setAvatar(avatar);
        model.setLinkUrl(linkUrl);
        model.setIcon(icon);
        model.setFrom(from);
        return model;
    }

    /**
     * Rebuilds a message from bytes in encode's format; on null data, a failed decode or malformed
     * JSON it logs and stops, leaving the fields not yet set at null rather than throwing.
     */
    public ShareLinkMessage(byte[] data) {
        String jsonStr = null;

        if(data == null) {
            RLog.e("TextMessage", "data is null ");
            return ;
        }
        try {
            // Payloads of 40960 bytes or more are only logged; decoding still goes ahead.
            if(data.length >= 1024 * 40) {
                RLog.e("TextMessage", "TextMessage length is larger than 40KB, length :" + data.length);
            }
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("TextMessage", "UnsupportedEncodingException ", e);
        }

        if(jsonStr == null) {
            RLog.e("TextMessage", "jsonStr is null ");
            return ;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // Each setter runs only when its key exists, so an absent key keeps the field null
            // instead of taking optString's empty-string default.
            if (jsonObject.has("content")) {
                setContent(jsonObject.optString("content"));
            }

            if (jsonObject.has("avatar")) {
                setAvatar(jsonObject.optString("avatar"));
            }

            if (jsonObject.has("linkUrl")) {
                setLinkUrl(jsonObject.optString("linkUrl"));
            }

            if (jsonObject.has("icon")) {
                setIcon(jsonObject.optString("icon"));
            }
            if (jsonObject.has("from")) {
                setFrom(jsonObject.optString("from"));
            }
        } catch (JSONException e) {
            RLog.e("TextMessage", "JSONException " + e.getMessage());
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Sets content alone; the other four fields stay null and are left out by encode.
     */
    public ShareLinkMessage(String content) {
        setContent(content);
    }

    public String getContent() {
        return content;
    }


    /**
     * Unparcels through the protected Parcel constructor, which reads the fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<ShareLinkMessage> CREATOR = new Parcelable.Creator<ShareLinkMessage>() {

        @Override
        public ShareLinkMessage createFromParcel(Parcel source) {
            return new ShareLinkMessage(source);
        }

        @Override
        public ShareLinkMessage[] newArray(int size) {
            return new ShareLinkMessage[size];
        }
    };

    /**
     * 描述了包含在 Parcelable 对象排列信息中的特殊对象的类型。
     *
     * @return 一个标志位，表明Parcelable对象特殊对象类型集合的排列。
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 将类的数据写入外部提供的 Parcel 中。
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the parcel order: the Parcel constructor and readFromParcel read content,
        // avatar, linkUrl, icon and from in exactly this sequence, so adding or reordering a field
        // means changing all three together.
        dest.writeString(content);
        dest.writeString(avatar);
        dest.writeString(linkUrl);
        dest.writeString(icon);
        dest.writeString(from);
    }

    /**
     * Overwrites every field of an existing instance from the parcel, in the same order
     * writeToParcel uses.
     */
    public void readFromParcel(Parcel dest) {
        content = dest.readString();
        avatar = dest.readString();
        linkUrl = dest.readString();
        icon = dest.readString();
        from = dest.readString();
    }

    protected ShareLinkMessage(Parcel in) {
        content = in.readString();
        avatar = in.readString();
        linkUrl = in.readString();
        icon = in.readString();
        from = in.readString();
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getIcon() {
        return icon;
    }

    public String getFrom() {
        return from;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public String toString() {
        return "ShareLinkMessage{" +
                "content='" + content + '\'' +
                ", avatar='" + avatar + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", icon='" + icon + '\'' +
                ", from='" + from + '\'' +
                '}';
    }
}
