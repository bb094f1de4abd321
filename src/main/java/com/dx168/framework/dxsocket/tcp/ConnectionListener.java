/*
 * Receives connection events: opened, closed, closed with an error, and a reconnect delay in
 * seconds.
 */
package com.dx168.framework.dxsocket.tcp;

public interface ConnectionListener {
    void connected(SocketConnection connection);

    void connectionClosed();

    void connectionClosedOnError(Exception e);

    void reconnectingIn(int seconds);
}
