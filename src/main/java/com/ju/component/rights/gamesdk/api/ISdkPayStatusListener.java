/*
 * Callbacks reporting a payment's outcome, each keyed by its out trade number.
 */
package com.ju.component.rights.gamesdk.api;

public interface ISdkPayStatusListener {

    void onPaySuccess(String outTradeNo);

    void onPayFailed(String outTradeNo);

    void onPayCancel(String outTradeNo);

    void onPayResult(String outTradeNo, String payResult);
}
