/*
 * Carries an official notice as a chat message payload: text, a target URL with its description,
 * an image URL, a notice id and an integer notice type. encode writes the non-empty strings and
 * any noticeType other than -1 into a JSON object and returns its UTF-8 bytes. The byte[]
 * constructor parses that JSON back and sets only the keys present. writeToParcel, the Parcel
 * constructor and readFromParcel share one fixed field order, with the int last, and obtain fills
 * a new instance through the setters.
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

@MessageTag(value = "HL:OfficialNtf", flag = 3)
public class SystemOfficialMessage extends MessageContent {

    private static final String TAG = "PetSystemMessage";

    /*
        content 消息内容
        url 消息跳转地址
        urlDesc 跳转的描述文案
        imageUrl 图片地址
        noticeId 通告ID
        noticeType 通告类型
     */


    String content;
    String url;
    String urlDesc;
    String imageUrl;
    String noticeId;
    /**
     * Starts at 0 for instances made without obtain; encode leaves it out only when it is -1.
     */
    int noticeType;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public String getUrlDesc() {
        return urlDesc;
    }

    public void setUrlDesc(String urlDesc) {
        this.urlDesc = urlDesc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public byte[] encode() {
        // Collects each non-empty string field, treating null and "" alike, then noticeType unless
        // it equals -1.
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(getContent())) {
                jsonObject.put("content", getContent());
            }
            if (!TextUtils.isEmpty(getUrl())) {
                jsonObject.put("url", getUrl());
            }
            if (!TextUtils.isEmpty(getUrlDesc())) {
                jsonObject.put("urlDesc", getUrlDesc());
            }

            if (!TextUtils.isEmpty(getImageUrl())) {
                jsonObject.put("imageUrl", getImageUrl());
            }

            if (!TextUtils.isEmpty(getNoticeId())) {
                jsonObject.put("noticeId", getNoticeId());
            }

            // -1 is the leave-out marker: obtain(..., -1) produces no noticeType key, and decoding
            // such bytes leaves noticeType at its default 0, while a real 0 is encoded as
            // "noticeType":0.
            if (getNoticeType() != -1) {
                jsonObject.put("noticeType", getNoticeType());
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

    protected SystemOfficialMessage() {
    }

    /**
     * Passing "" or null for a string, or -1 for noticeType, keeps that key out of the JSON encode
     * produces.
     */
    public static SystemOfficialMessage obtain(
            String content,
            String url,
            String urlDesc,
            String imageUrl,
            String noticeId,
            int noticeType) {
        SystemOfficialMessage systemOfficialMessage = new SystemOfficialMessage();
        systemOfficialMessage.setContent(content);
        systemOfficialMessage.setUrl(url);
        systemOfficialMessage.setUrlDesc(urlDesc);
        systemOfficialMessage.setImageUrl(imageUrl);
        systemOfficialMessage.setNoticeId(noticeId);
        systemOfficialMessage.setNoticeType(noticeType);

        return systemOfficialMessage;
    }

    /**
     * Rebuilds a message from bytes in encode's format; on null data, a failed decode or malformed
     * JSON it logs and stops, leaving the fields not yet set at null and noticeType at 0.
     */
    public SystemOfficialMessage(byte[] data) {
        String jsonStr = null;

        if (data == null) {
            RLog.e("  ", "data is null ");
            return;
        }
        try {
            // Payloads of 40960 bytes or more are only logged; decoding still goes ahead.
            if (data.length >= 1024 * 40) {
                RLog.e("TextMessage", "TextMessage length is larger than 40KB, length :" + data.length);
            }
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("TextMessage", "UnsupportedEncodingException ", e);
        }

        if (jsonStr == null) {
            RLog.e("TextMessage", "jsonStr is null ");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // Each setter runs only when its key exists, so an absent key keeps the field null
            // instead of taking optString's empty-string default.
            if (jsonObject.has("content")) {
                setContent(jsonObject.optString("content"));
            }

            if (jsonObject.has("url")) {
                setUrl(jsonObject.optString("url"));
            }

            if (jsonObject.has("urlDesc")) {
                setUrlDesc(jsonObject.optString("urlDesc"));
            }

            if (jsonObject.has("imageUrl")) {
                setImageUrl(jsonObject.optString("imageUrl"));
            }

            if (jsonObject.has("noticeId")) {
                setNoticeId(jsonObject.optString("noticeId"));
            }

            if (jsonObject.has("noticeType")) {
                // optInt returns 0 when the value cannot be read as a number, so a non-numeric
                // noticeType decodes as 0.
                setNoticeType(jsonObject.optInt("noticeType"));
            }
        } catch (JSONException e) {
            RLog.e("TextMessage", "JSONException " + e.getMessage());
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Sets content alone; noticeType stays 0, so encode still writes it.
     */
    public SystemOfficialMessage(String content) {
        setContent(content);
    }

    public String getContent() {
        return content;
    }


    /**
     * Unparcels through the protected Parcel constructor, which reads the fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<SystemOfficialMessage> CREATOR = new Parcelable.Creator<SystemOfficialMessage>() {

        @Override
        public SystemOfficialMessage createFromParcel(Parcel source) {
            return new SystemOfficialMessage(source);
        }

        @Override
        public SystemOfficialMessage[] newArray(int size) {
            return new SystemOfficialMessage[size];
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
        // This is the parcel order shared with the Parcel constructor and readFromParcel; adding
        // or reordering a field means changing all three together.
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(urlDesc);
        dest.writeString(imageUrl);
        dest.writeString(noticeId);
        // noticeType goes last as an int, so readers must call readInt after the five readString
        // calls.
        dest.writeInt(noticeType);
    }

    /**
     * Overwrites every field of an existing instance from the parcel, in the same order
     * writeToParcel uses.
     */
    public void readFromParcel(Parcel dest) {
        content = dest.readString();
        url = dest.readString();
        urlDesc = dest.readString();
        imageUrl = dest.readString();
        noticeId = dest.readString();
        noticeType = dest.readInt();
    }

    protected SystemOfficialMessage(Parcel in) {
        content = in.readString();
        url = in.readString();
        urlDesc = in.readString();
        imageUrl = in.readString();
        noticeId = in.readString();
        noticeType = in.readInt();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "PetSystemMessage{" +
                "content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", urlDesc='" + urlDesc + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", noticeId='" + noticeId + '\'' +
                ", noticeType='" + noticeType + '\'' +
                '}';
    }
}
