/*
 * Parcelling writes only the user id, name and portrait uri, so alias and extra come back null
 * after a round trip; the SDK's UserInfo also parcels extra.
 */
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the RongCloud IM SDK's user info (id, name, portrait). */
public class UserInfo implements Parcelable {
    private String userId;
    private String name;
    private Uri portraitUri;
    private String alias;
    private String extra;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public Uri getPortraitUri() { return portraitUri; }

    public void setPortraitUri(Uri portraitUri) { this.portraitUri = portraitUri; }

    public String getAlias() { return alias; }

    public void setAlias(String alias) { this.alias = alias; }

    public String getExtra() { return extra; }

    public void setExtra(String extra) { this.extra = extra; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        dest.writeString(portraitUri == null ? null : portraitUri.toString());
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            String id = in.readString();
            String n = in.readString();
            String p = in.readString();
            return new UserInfo(id, n, p == null ? null : Uri.parse(p));
        }

        @Override
        public UserInfo[] newArray(int size) { return new UserInfo[size]; }
    };
}
