package com.rentedex.cmp.plugins.uc.listener;

import org.jivesoftware.smack.packet.Packet;

/**
 * Told about every packet that arrives on the UC connection.
 */
public interface CMPPacketListener {
    void processPacket(Packet packet);
}
