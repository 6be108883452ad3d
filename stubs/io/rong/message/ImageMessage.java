/*
 * The SDK's class encodes a JSON payload, but encode here gives only the local uri's text, which
 * is "null" when that uri is unset; the full flag is not parcelled.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import java.nio.charset.StandardCharsets;

/** Stand-in for the RongCloud IM SDK's image message (local / remote uri). */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private boolean full;

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean full) {
        ImageMessage m = new ImageMessage();
        m.thumUri = thumUri;
        m.localUri = localUri;
        m.full = full;
        return m;
    }

    public Uri getThumUri() { return thumUri; }

    public Uri getLocalUri() { return localUri; }

    public boolean isFull() { return full; }

    @Override
    public byte[] encode() { return String.valueOf(localUri).getBytes(StandardCharsets.UTF_8); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumUri == null ? null : thumUri.toString());
        dest.writeString(localUri == null ? null : localUri.toString());
    }
}
