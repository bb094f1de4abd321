/*
 * Three callbacks for reporting a payment as in progress, succeeded or failed.
 */
package com.valnovia.a3ewritten.pay;

public interface PayListener {
    void onPaying();
    void onPaySuccess();
    void onPayErr();
}
