/*
 * Holds a user id and an order id and exposes them through @JavascriptInterface getters, which
 * page scripts can call once the object is added to a WebView.
 */
package com.kp56.c.ui.orders;

import android.webkit.JavascriptInterface;

public class LotteryInterface {
    private String userId;
    private String orderId;

    public LotteryInterface(String userId, String orderId) {
        this.userId = userId;
        this.orderId = orderId;
    }

    @JavascriptInterface
    public String getUserId() {
        return userId;
    }

    @JavascriptInterface
    public String getOrderId() {
        return orderId;
    }
}
