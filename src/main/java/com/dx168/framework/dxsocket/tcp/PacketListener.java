/*
 * Receives incoming packets; shouldProcess reports whether a given packet is wanted.
 */
package com.dx168.framework.dxsocket.tcp;

public interface PacketListener {
    void processPacket(Packet packet, SocketConnection connection);

    boolean shouldProcess(Packet packet);
}
