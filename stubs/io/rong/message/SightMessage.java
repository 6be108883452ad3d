/*
 * The SDK's class encodes a JSON payload, but encode here gives only the media uri's text, "null"
 * when unset; the cover is left out.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import java.nio.charset.StandardCharsets;

/** Stand-in for the RongCloud IM SDK's short video message (media url + cover). */
@MessageTag(value = "RC:SightMsg", flag = MessageTag.ISCOUNTED)
public class SightMessage extends MessageContent {
    private Uri mediaUrl;
    private Uri thumbUri;

    public static SightMessage obtain(Uri mediaUrl, Uri thumbUri) {
        SightMessage m = new SightMessage();
        m.mediaUrl = mediaUrl;
        m.thumbUri = thumbUri;
        return m;
    }

    public Uri getMediaUrl() { return mediaUrl; }

    public Uri getThumbUri() { return thumbUri; }

    @Override
    public byte[] encode() { return String.valueOf(mediaUrl).getBytes(StandardCharsets.UTF_8); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaUrl == null ? null : mediaUrl.toString());
        dest.writeString(thumbUri == null ? null : thumbUri.toString());
    }
}
