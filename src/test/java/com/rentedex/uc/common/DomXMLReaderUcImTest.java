/*
 * Feeds Smack packets to DomXMLReader and checks the beans it returns. readNewOneMessage turns a
 * live Message into a ChatMessage. readNewXML, readNewMessage and readNewGroupMembers parse an
 * IQ's child XML into recent contacts, history and group members. AppContext.JID is set before
 * each test, and the contacts and history readers also leave their totals in AppContext fields.
 */
package com.rentedex.uc.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.rentedex.uc.AppContext;
import com.rentedex.uc.bean.ChatMessage;
import com.rentedex.uc.bean.RecentContacts;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DomXMLReaderUcImTest {

    /**
     * Wraps raw XML as an IQ whose child element is that string, so the readers parse exactly the
     * text given.
     */
    private static IQ iq(final String childXml) {
        return new IQ() {
            @Override
            public String getChildElementXML() {
                return childXml;
            }
        };
    }

    @Before
    public void signedIn() {
        // Set before each test so every reader sees the same signed-in address.
        AppContext.JID = "me@uc/mobile";
    }

    @Test
    public void liveMessageTakesExtensionFieldsServerTimeAndMedia() {
        Message m = new Message();
        m.setPacketID("filetrans_1");
        m.setFrom("li@uc/pc");
        m.setTo("me@uc/mobile");
        m.setType(Message.Type.chat);
        m.setBody("a &amp; b");
        // The server time set here, not the local clock, becomes the timestamp.
        m.setT("2024-05-06T10:20:30Z");
        DefaultPacketExtension ext = new DefaultPacketExtension("extension", "");
        ext.setValue("name", "Li Lei");
        m.addExtension(ext);
        DefaultPacketExtension file = new DefaultPacketExtension("filetrans", "filetrans");
        file.setValue("id", "f9");
        file.setValue("name", "plan.doc");
        // A size of 2048 bytes is shown as 2K.
        file.setValue("size", "2048");
        m.addExtension(file);

        ChatMessage bean = DomXMLReader.readNewOneMessage(m);

        // The resource after the slash is dropped, leaving the bare address.
        assertEquals("li@uc", bean.getJid());
        assertEquals("Li Lei", bean.getName());
        assertEquals("2024-05-06T10:20:30Z", bean.getTimestamp());
        // The body's entity is decoded once, turning &amp; into &.
        assertEquals("a & b", bean.getBody());
        assertEquals("plan.doc", bean.getFileName());
        assertEquals("2K", bean.getFileSize());
        assertEquals(4, bean.getDirection());
    }

    @Test
    public void liveFileMessageWithADecimalSizeIsRead() {
        Message m = new Message();
        m.setPacketID("filetrans_2");
        m.setFrom("li@uc/pc");
        m.setType(Message.Type.chat);
        DefaultPacketExtension file = new DefaultPacketExtension("filetrans", "filetrans");
        file.setValue("name", "plan.doc");
        // A decimal size string is accepted as well and gives the same 2K.
        file.setValue("size", "2048.0");
        m.addExtension(file);

        ChatMessage bean = DomXMLReader.readNewOneMessage(m);

        assertEquals("plan.doc", bean.getFileName());
        assertEquals("2K", bean.getFileSize());
    }

    @Test
    public void liveMessageKeepsEntityTextTheUserTyped() {
        Message m = new Message();
        m.setFrom("li@uc/pc");
        m.setType(Message.Type.chat);
        // Double-escaped text is decoded by just one level, so the entities the user typed
        // survive.
        m.setBody("write &amp;lt;b&amp;gt; for bold");

        ChatMessage bean = DomXMLReader.readNewOneMessage(m);

        assertEquals("write &lt;b&gt; for bold", bean.getBody());
    }

    @Test
    public void groupEventMessageStopsAfterAddressesAndTime() {
        Message m = new Message();
        m.setFrom("g1@group.uc/x");
        // For a group event the reader fills the type, the bare address and a timestamp and then
        // returns, so the body set here is never read.
        m.setType(Message.Type.destroy_group);
        m.setBody("gone");

        ChatMessage bean = DomXMLReader.readNewOneMessage(m);

        assertEquals("destroy_group", bean.getType());
        assertEquals("g1@group.uc", bean.getJid());
        assertNotNull(bean.getTimestamp());
        assertNull(bean.getBody());
    }

    @Test
    public void recentContactsAreKeyedByTheOtherPartyNewestFirst() {
        // The first message is sent by the signed-in user, so its contact is the recipient li@uc;
        // the group message is newer and comes first in the result.
        String xml = "<query><totalnum>3</totalnum><messages>"
                + "<message from=\"me@uc/mobile\" to=\"li@uc/pc\" timestamp=\"2024-05-01T08:00:00Z\" type=\"chat\">"
                + "<name>Li</name><filetrans><name>x.doc</name></filetrans><body>hi</body></message>"
                + "<message from=\"wang@uc/pc\" to=\"g1@group.uc\" timestamp=\"2024-05-02T08:00:00Z\" type=\"groupchat\">"
                + "<groupname>A &amp; B</groupname></message>"
                + "</messages></query>";

        ArrayList<RecentContacts> list = DomXMLReader.readNewXML(iq(xml));

        // For contacts, totalnum is kept as text.
        assertEquals("3", AppContext.TOTAL_CONTACTS_NUMBER);
        assertEquals(2, list.size());
        assertEquals("g1@group.uc", list.get(0).getBare());
        assertEquals(DomXMLReader.TYPE_GROUP, list.get(0).getType());
        assertEquals("A & B", list.get(0).getGroupname());
        RecentContacts chat = list.get(1);
        assertEquals("li@uc", chat.getBare());
        assertEquals("Li", chat.getName());
        // A filetrans child marks the contact's last message as a file transfer, while its body is
        // still read.
        assertEquals(DomXMLReader.TYPE_FILETRANS, chat.getMsgType());
        assertEquals("hi", chat.getBody());
    }

    @Test
    public void historyIsSortedGivenDateHeadersAndDirections() {
        // Messages arrive newest first and one timestamp lacks a zone; the reader returns three of
        // them, oldest first.
        String xml = "<query><totalnum>4</totalnum><messages>"
                + "<message from=\"li@uc/pc\" to=\"me@uc\" timestamp=\"2024-05-01T08:03:00Z\" type=\"chat\"><body>third</body></message>"
                + "<message from=\"me@uc/mobile\" to=\"li@uc\" timestamp=\"2024-05-01T08:01:30Z\" type=\"chat\"><body>second</body></message>"
                + "<message from=\"li@uc/pc\" to=\"me@uc\" timestamp=\"2024-05-01T08:00:00Z\" type=\"chat\"><body>first</body></message>"
                + "<message from=\"li@uc/pc\" to=\"me@uc\" timestamp=\"2024-05-01T08:04:00\" type=\"chat\"><body>no zone</body></message>"
                + "</messages></query>";

        ArrayList<ChatMessage> list = DomXMLReader.readNewMessage(iq(xml));

        // For history the total is kept as a number, and it is the reported totalnum, not the
        // count of messages kept.
        assertEquals(4, AppContext.TOTAL_CHAT_NUMBER);
        assertEquals(3, list.size());
        assertEquals("first", list.get(0).getBody());
        // Only the first message of the day gets a date header; later messages on the same day
        // have none.
        assertNotNull(list.get(0).getDateString());
        assertEquals("second", list.get(1).getBody());
        // 1 for the message sent by the signed-in user, 0 for the ones from the other party.
        assertEquals(1, list.get(1).getDirection());
        assertNull(list.get(1).getDateString());
        assertEquals("third", list.get(2).getBody());
        assertEquals(0, list.get(2).getDirection());
        assertNull(list.get(2).getDateString());
    }

    @Test
    public void groupMembersCarryTheirAvatarPath() {
        // H is escaped twice, so parsing the XML and one further decoding step leave a plain & in
        // the result.
        String xml = "<query><jid N=\"Li\" J=\"li@uc\" M=\"li@uc/m\" I=\"7\" H=\"/a?x=1&amp;amp;y=2\"/></query>";

        ArrayList<RecentContacts> members = DomXMLReader.readNewGroupMembers(iq(xml));

        assertEquals(1, members.size());
        assertEquals("7", members.get(0).getMemberid());
        assertEquals("/a?x=1&y=2", members.get(0).filePath);
    }
}
