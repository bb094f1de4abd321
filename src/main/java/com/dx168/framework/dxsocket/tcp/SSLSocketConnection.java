package com.dx168.framework.dxsocket.tcp;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A SocketConnection over the platform's default SSL socket factory.
 */
public class SSLSocketConnection extends SocketConnection {

    public SSLSocketConnection(String host, int port, ReconnectionManager reconnectionManager) {
        super(host, port, reconnectionManager);
    }

    /**
     * Handshakes at once, so a TLS failure counts as a failed connect. SSLSocket does not check
     * the host name itself, so the default HostnameVerifier does it here.
     */
    @Override
    protected Socket createSocket(String host, int port) throws IOException {
        SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port);
        try {
            socket.startHandshake();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, socket.getSession())) {
                throw new SSLPeerUnverifiedException("host name " + host + " not verified");
            }
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        return socket;
    }
}
