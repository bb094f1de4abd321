/*
 * Identifies a socket command by an int value and a description.
 */
package com.dx168.framework.dxsocket;

public interface Command {
    int getValue();
    String getDesc();
}
