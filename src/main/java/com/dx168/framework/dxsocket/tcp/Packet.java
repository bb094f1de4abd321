/*
 * A message with a command, an id and text content; toBytes gives the bytes that PacketWriter
 * sends.
 */
package com.dx168.framework.dxsocket.tcp;

import com.dx168.framework.dxsocket.Command;

public interface Packet<CMD extends Command> {

    CMD getCommand();

    void setCommand(CMD command);

    String getPacketId();

    String getContent();

    byte[] toBytes();
}
