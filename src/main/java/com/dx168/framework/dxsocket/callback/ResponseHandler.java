/*
 * Lifecycle callbacks for a request: start, success or failure, and finish.
 */
package com.dx168.framework.dxsocket.callback;

import com.dx168.framework.dxsocket.Command;

public interface ResponseHandler {
    void sendStartMessage();

    void sendSuccessMessage(Command command, String response);

    void sendFailureMessage(Command command, Throwable error);

    void sendFinishMessage();
}
