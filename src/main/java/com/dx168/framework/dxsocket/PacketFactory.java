/*
 * Builds packets: parses one from an Okio byte stream, builds a request from a command and its
 * JSON text, and supplies the heartbeat packet.
 */
package com.dx168.framework.dxsocket;

import com.dx168.framework.dxsocket.tcp.Packet;

import java.io.IOException;

import okio.BufferedSource;

public interface PacketFactory {
    Packet buildPacket(BufferedSource bufferedSource)throws IOException;
    Packet buildRequestPacket(Command command, String param);
    Packet getHeartBeat();
}
