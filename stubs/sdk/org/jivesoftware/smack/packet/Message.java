package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Stand-in for the chat message packet of the customized Smack the UC chat was built against,
 * whose message carried a timestamp attribute "t". It replaces the served Smack 3.2.1's Message,
 * which lacks that attribute: stubs/sdk is compiled ahead of the jar, so this class is the one the
 * app loads. The rest of the packet (id, addresses, extensions) is the served Packet. Own code,
 * with the members the app calls: type, body, the "t" attribute and the XML form.
 */
public class Message extends Packet {

    /**
     * Kinds of message. Besides the XMPP ones, the UC server marks group membership events with a
     * type of their own (DomXMLReader's TYPE_DESTROY_* values).
     */
    public enum Type {
        normal, chat, groupchat, headline, error,
        destroy_group, kitout_group, add_group, exit_group
    }

    private Type type = Type.normal;
    private String body;
    private String t;

    public Message() {
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type == null ? Type.normal : type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** The server's timestamp of the message (attribute "t"). */
    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    @Override
    public String toXML() {
        StringBuilder xml = new StringBuilder("<message");
        attribute(xml, "id", getPacketID());
        attribute(xml, "to", getTo());
        attribute(xml, "from", getFrom());
        if (type != Type.normal) {
            attribute(xml, "type", type.name());
        }
        attribute(xml, "t", t);
        xml.append('>');
        if (body != null) {
            xml.append("<body>").append(StringUtils.escapeForXML(body)).append("</body>");
        }
        if (getError() != null) {
            xml.append(getError().toXML());
        }
        xml.append(getExtensionsXML());
        return xml.append("</message>").toString();
    }

    private static void attribute(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append(' ').append(name).append("=\"").append(StringUtils.escapeForXML(value)).append('"');
        }
    }
}
