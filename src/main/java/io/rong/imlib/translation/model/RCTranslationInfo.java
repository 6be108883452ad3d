/*
 * Carries one translation result (message id, translated text and target language) across a
 * Parcel. writeToParcel, readFromParcel and the Parcel constructor all use the same field order:
 * int, then string, then string.
 */
package io.rong.imlib.translation.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RCTranslationInfo implements Parcelable {
    private int messageId;
    private String text;
    private String targetLanguage;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay identical to the read order in readFromParcel and the Parcel
        // constructor, or the fields will be read back into the wrong slots.
        dest.writeInt(messageId);
        dest.writeString(text);
        dest.writeString(targetLanguage);
    }

    /**
     * Refills an existing instance in place, unlike CREATOR, which builds a new one.
     */
    public void readFromParcel(Parcel source) {
        messageId = source.readInt();
        text = source.readString();
        targetLanguage = source.readString();
    }

    public RCTranslationInfo() {}

    protected RCTranslationInfo(Parcel in) {
        messageId = in.readInt();
        text = in.readString();
        targetLanguage = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel and to size
     * arrays of them.
     */
    public static final Creator<RCTranslationInfo> CREATOR =
            new Creator<RCTranslationInfo>() {
                @Override
                public RCTranslationInfo createFromParcel(Parcel source) {
                    return new RCTranslationInfo(source);
                }

                @Override
                public RCTranslationInfo[] newArray(int size) {
                    return new RCTranslationInfo[size];
                }
            };
}
