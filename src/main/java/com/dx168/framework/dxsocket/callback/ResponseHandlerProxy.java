/*
 * Delegates every ResponseHandler call unchanged to a wrapped handler, so a subclass can override
 * single callbacks and call super to keep forwarding. A null base turns each call into a no-op
 * instead of throwing.
 */
package com.dx168.framework.dxsocket.callback;

import com.dx168.framework.dxsocket.Command;

public class ResponseHandlerProxy implements ResponseHandler {

    /**
     * Fixed at construction; nothing replaces it later.
     */
    private ResponseHandler base;

    public ResponseHandlerProxy(ResponseHandler base) {
        this.base = base;
    }

    @Override
    public void sendStartMessage() {
        if (base != null) {
            base.sendStartMessage();
        }
    }

    @Override
    public void sendSuccessMessage(Command command, String response) {
        if (base != null) {
            base.sendSuccessMessage(command, response);
        }
    }

    @Override
    public void sendFailureMessage(Command command, Throwable error) {
        if (base != null) {
            base.sendFailureMessage(command, error);
        }
    }

    @Override
    public void sendFinishMessage() {
        if (base != null) {
            base.sendFinishMessage();
        }
    }
}
