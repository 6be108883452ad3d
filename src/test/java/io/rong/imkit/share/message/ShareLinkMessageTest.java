/*
 * Round-trips a ShareLinkMessage two ways: its encode() output fed back to the constructor, and
 * writeToParcel read back through CREATOR. The second way starts from the one-argument
 * constructor, so only the content is set.
 */
package io.rong.imkit.share.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The share card sent into group chats keeps its fields over the wire and through a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkMessageTest {

    @Test
    public void encodedCardDecodesToTheSameFields() {
        ShareLinkMessage sent = ShareLinkMessage.obtain("来看猫屋直播", "http://a/cover.png",
                "petapp://app.example/pet/secondflow?cathouseId=42", "http://a/icon.png", "猫屋");
        ShareLinkMessage received = new ShareLinkMessage(sent.encode());

        assertEquals("来看猫屋直播", received.getContent());
        assertEquals("http://a/cover.png", received.getAvatar());
        assertEquals("petapp://app.example/pet/secondflow?cathouseId=42", received.getLinkUrl());
        assertEquals("http://a/icon.png", received.getIcon());
        assertEquals("猫屋", received.getFrom());
    }

    @Test
    public void parcelKeepsTheFieldsAndMissingFieldsStayNull() {
        ShareLinkMessage sent = new ShareLinkMessage("only text");
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed, or CREATOR would start reading at the end of the
        // written data.
        parcel.setDataPosition(0);
        ShareLinkMessage copy = ShareLinkMessage.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("only text", copy.getContent());
        // Only the content was set, so the link URL must come back null, not as an empty string.
        assertNull(copy.getLinkUrl());
    }
}
