/*
 * Checks that an AssDocMessage keeps every field through both of its serialized forms: the byte
 * encoding and an Android Parcel. Decoding an empty or non-JSON payload leaves fields null instead
 * of throwing.
 */
package com.rentedex.assdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssDocMessageImTest {

    /**
     * Every field, user info included, gets a distinct value, so a field that is dropped or
     * swapped in either format fails a comparison.
     */
    private static AssDocMessage sample() {
        AssDocMessage m = new AssDocMessage();
        m.setAppId("1");
        m.setAppName("Collaboration");
        m.setContent("Please review the plan");
        m.setSenderName("Li Lei");
        m.setSendDate("2024-05-06 10:20");
        m.setGotoParam("{\"id\":\"42\"}");
        m.setMessageType("doc");
        m.setExtra("{\"userId\":\"u1\"}");
        m.setUserInfo(new UserInfo("u1", "Li Lei", Uri.parse("http://h/a.png")));
        return m;
    }

    /**
     * User info is compared by id and name only. The portrait URI is not checked.
     */
    private static void assertSame(AssDocMessage expected, AssDocMessage actual) {
        assertEquals(expected.getAppId(), actual.getAppId());
        assertEquals(expected.getAppName(), actual.getAppName());
        assertEquals(expected.getContent(), actual.getContent());
        assertEquals(expected.getSenderName(), actual.getSenderName());
        assertEquals(expected.getSendDate(), actual.getSendDate());
        assertEquals(expected.getGotoParam(), actual.getGotoParam());
        assertEquals(expected.getMessageType(), actual.getMessageType());
        assertEquals(expected.getExtra(), actual.getExtra());
        assertEquals(expected.getUserInfo().getUserId(), actual.getUserInfo().getUserId());
        assertEquals(expected.getUserInfo().getName(), actual.getUserInfo().getName());
    }

    @Test
    public void encodedMessageDecodesWithAllFields() {
        AssDocMessage sent = sample();
        // The bytes from encode are read back by the byte-array constructor.
        assertSame(sent, new AssDocMessage(sent.encode()));
    }

    @Test
    public void parcelledMessageComesBackWithAllFields() {
        AssDocMessage sent = sample();
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the position where writeToParcel started.
        parcel.setDataPosition(0);
        assertSame(sent, AssDocMessage.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }

    @Test
    public void emptyFieldsAreLeftOutAndBadJsonLeavesAnEmptyMessage() {
        // A message with no fields set encodes and decodes to nulls, not empty strings.
        AssDocMessage decoded = new AssDocMessage(new AssDocMessage().encode());
        assertNull(decoded.getContent());
        assertNull(decoded.getUserInfo());
        // Bytes that are not JSON give a message whose fields stay null, rather than an exception.
        assertNull(new AssDocMessage("not json".getBytes()).getAppId());
    }
}
