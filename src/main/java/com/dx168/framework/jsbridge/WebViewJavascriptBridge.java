/*
 * Sends string data across the bridge, optionally awaiting a reply.
 */
package com.dx168.framework.jsbridge;

public interface WebViewJavascriptBridge {
    public void send(String data);

    public void send(String data, CallBackFunction responseCallback);
}
