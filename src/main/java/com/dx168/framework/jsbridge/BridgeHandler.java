/*
 * Handles one bridge message, given its data and a reply function.
 */
package com.dx168.framework.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
