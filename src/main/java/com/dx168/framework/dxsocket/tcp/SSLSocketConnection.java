package com.dx168.framework.dxsocket.tcp;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * A SocketConnection over the platform's default SSL socket factory.
 */
public class SSLSocketConnection extends SocketConnection {

    public SSLSocketConnection(String host, int port, ReconnectionManager reconnectionManager) {
        super(host, port, reconnectionManager);
    }

    @Override
    protected Socket createSocket(String host, int port) throws IOException {
        // The factory returns an already connected socket, just like the plain Socket, so connect
        // treats both the same.
        return SSLSocketFactory.getDefault().createSocket(host, port);
    }
}
