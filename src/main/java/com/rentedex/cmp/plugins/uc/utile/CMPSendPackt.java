package com.rentedex.cmp.plugins.uc.utile;

import android.text.TextUtils;

import com.rentedex.uc.AppContext;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * Sends a page's own XML over the UC connection: as it is, or, with a namespace, as the query of
 * an IQ get.
 */
public class CMPSendPackt {
    public static void sendMessage(final String data, final String xmlns) throws Exception {
        Packet packet;
        if (TextUtils.isEmpty(xmlns)) {
            packet = new Packet() {
                @Override
                public String toXML() {
                    return data;
                }
            };
        } else {
            packet = new IQ() {
                @Override
                public String getChildElementXML() {
                    return "<query xmlns=\"" + xmlns + "\">" + data + "</query>";
                }
            };
        }
        AppContext.getInstance().connection2().sendPacket(packet);
    }
}
