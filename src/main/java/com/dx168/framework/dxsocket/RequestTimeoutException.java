/*
 * Timeout error type; as a SocketTimeoutException it is also caught by IOException handlers.
 */
package com.dx168.framework.dxsocket;

import java.net.SocketTimeoutException;

public class RequestTimeoutException extends SocketTimeoutException {

    public RequestTimeoutException() {
    }

    public RequestTimeoutException(String detailMessage) {
        super(detailMessage);
    }
}
