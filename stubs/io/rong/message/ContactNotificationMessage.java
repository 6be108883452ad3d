/*
 * Encode, the byte constructor and parcelling carry only the four notice fields. The SDK's class
 * also writes extra and the sender's user info into its JSON and reads them back, so setExtra and
 * setUserInfo are lost here on each round trip.
 */
package io.rong.message;

import android.os.Parcel;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the RongCloud IM SDK's contact (friend request) notification message. */
@MessageTag(value = "RC:ContactNtf", flag = MessageTag.ISPERSISTED)
public class ContactNotificationMessage extends MessageContent {
    private String operation;
    private String sourceUserId;
    private String targetUserId;
    private String message;

    public static ContactNotificationMessage obtain(String operation, String sourceUserId, String targetUserId, String message) {
        ContactNotificationMessage m = new ContactNotificationMessage();
        m.operation = operation;
        m.sourceUserId = sourceUserId;
        m.targetUserId = targetUserId;
        m.message = message;
        return m;
    }

    public ContactNotificationMessage() {
    }

    public ContactNotificationMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, StandardCharsets.UTF_8));
            operation = o.optString("operation");
            sourceUserId = o.optString("sourceUserId");
            targetUserId = o.optString("targetUserId");
            message = o.optString("message");
        } catch (JSONException e) {
            message = "";
        }
    }

    public String getOperation() { return operation; }

    public String getSourceUserId() { return sourceUserId; }

    public String getTargetUserId() { return targetUserId; }

    public String getMessage() { return message; }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("operation", operation).put("sourceUserId", sourceUserId)
                    .put("targetUserId", targetUserId).put("message", message).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return new byte[0];
        }
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeByteArray(encode()); }

    public static final Creator<ContactNotificationMessage> CREATOR = new Creator<ContactNotificationMessage>() {
        @Override
        public ContactNotificationMessage createFromParcel(Parcel in) { return new ContactNotificationMessage(in.createByteArray()); }

        @Override
        public ContactNotificationMessage[] newArray(int size) { return new ContactNotificationMessage[size]; }
    };
}
