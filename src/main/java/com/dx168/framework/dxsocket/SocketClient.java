/*
 * Client contract typed by its command class: one-shot requests with a JSON body, notify
 * registrations for one or many commands, and connection control. A group object can tag requests
 * and registrations, and unregisterNotify takes only that group.
 */
package com.dx168.framework.dxsocket;

import com.dx168.framework.dxsocket.callback.ResponseHandler;

import org.json.JSONObject;

public interface SocketClient<CMD extends Command> {
    boolean isConnected();

    void request(CMD command, JSONObject body, ResponseHandler responseHandler);

    void request(Object group, CMD command, final JSONObject body, final ResponseHandler responseHandler);

    void connect();

    void disconnect();

    void registerNotify(final Object group, final CMD command, final ResponseHandler responseHandler);

    void registerNotify(final Object group, final CMD[] commands, final ResponseHandler responseHandler);

    void unregisterNotify(Object group);
}
