/*
 * Receives one string result sent back across the bridge.
 */
package com.dx168.framework.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
