/*
 * Round-trips RedPacketMessage and RedPacketFeedbackMessage through encode and the byte-array
 * constructor, and also through a Parcel and CREATOR, then compares fields on both sides. It also
 * checks how [/u...] codes in the content turn into characters, and how decoding stops at an isEnd
 * value that is not a number.
 */
package com.rentedex.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedPacketMessagesImTest {

    @Test
    public void redPacketEncodesAndDecodesWithItsFieldsAndEmojiCodesBecomeEmoji() {
        RedPacketMessage sent = new RedPacketMessage("Best wishes [/u1F600]");
        sent.setRedPackjetId("rp-7");
        sent.setEnvelopeType(1);
        sent.setExtra("{\"userId\":\"u1\",\"userName\":\"Li Lei\"}");
        sent.setUserInfo(new UserInfo("u1", "Li Lei", Uri.parse("http://h/a.png")));

        RedPacketMessage received = new RedPacketMessage(sent.encode());

        assertEquals("Best wishes \uD83D\uDE00", received.getContent());
        assertEquals("rp-7", received.getRedPackjetId());
        assertEquals(1, received.getEnvelopeType());
        assertEquals(sent.getExtra(), received.getExtra());
        assertEquals("Li Lei", received.getUserInfo().getName());

        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinds the parcel; without this, createFromParcel would start reading after the written
        // data.
        parcel.setDataPosition(0);
        RedPacketMessage copy = RedPacketMessage.CREATOR.createFromParcel(parcel);
        assertEquals("rp-7", copy.getRedPackjetId());
        assertEquals(1, copy.getEnvelopeType());
        assertEquals("u1", copy.getUserInfo().getUserId());
    }

    @Test
    public void codesThatAreNoCodePointStayAsWrittenWhenSent() {
        // 110000 lies above the highest code point 10FFFF, so that code stays as literal text
        // while the valid code beside it is still converted.
        RedPacketMessage sent = new RedPacketMessage("Best wishes [/u110000] [/u1F600]");
        assertEquals("Best wishes [/u110000] \uD83D\uDE00", new RedPacketMessage(sent.encode()).getContent());

        // Nine hex digits are no code point either, so the feedback content keeps the code
        // unchanged.
        RedPacketFeedbackMessage feedback = RedPacketFeedbackMessage.obtain("Han [/u123456789]", 1, "rp-7", "uid-9", "u1", "Li Lei");
        assertEquals("Han [/u123456789]", new RedPacketFeedbackMessage(feedback.encode()).getContent());
    }

    @Test
    public void feedbackEncodesAndDecodesWithItsFieldsAndKeepsTheSummaryOnlyInAParcel() {
        RedPacketFeedbackMessage sent = RedPacketFeedbackMessage.obtain("Han Meimei", 1, "rp-7", "uid-9", "u1", "Li Lei");
        sent.setSummary("Han Meimei took your red packet");

        RedPacketFeedbackMessage received = new RedPacketFeedbackMessage(sent.encode());
        assertEquals("Han Meimei", received.getContent());
        assertEquals(1, received.isEnd());
        assertEquals("rp-7", received.getRedPacketId());
        assertEquals("uid-9", received.getTagMsgId());
        assertEquals("u1", received.getRedPacketSenderId());
        assertEquals("Li Lei", received.getRedPacketSenderName());
        // The summary is left out of the encoded form, so the decoded copy has none, while the
        // parcel copy below keeps it.
        assertNull(received.getSummary());

        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RedPacketFeedbackMessage copy = RedPacketFeedbackMessage.CREATOR.createFromParcel(parcel);
        assertEquals("Han Meimei took your red packet", copy.getSummary());
        assertEquals("Li Lei", copy.getRedPacketSenderName());
    }

    @Test
    public void aNonNumericIsEndStopsDecodingOfTheFieldsAfterIt() {
        String json = "{\"redPacketId\":\"rp-7\",\"isEnd\":\"yes\",\"redPacketSenderId\":\"u1\"}";
        // redPacketId is read before isEnd; once the value yes fails to parse as a number, the
        // sender id after it is never set.
        RedPacketFeedbackMessage received = new RedPacketFeedbackMessage(json.getBytes());
        assertEquals("rp-7", received.getRedPacketId());
        assertNull(received.getRedPacketSenderId());
    }
}
