/*
 * Contract for requesting an order for a product id and cashier entry, with the outcome delivered
 * through a Callback2. Implementations may throw Mitv, encoding or JSON exceptions instead.
 */
package com.netease.cloudmusic.tv.membership.order;

import com.netease.membership.bean.CashierVo;
import com.xiaomi.mitv.exception.MitvCommonException;

import java.io.UnsupportedEncodingException;

import callback.Callback2;

import org.json.JSONException;

public interface OrderRequester {
    void requestOrder(String productId, CashierVo cashierVo, Callback2 callback) throws MitvCommonException,
            UnsupportedEncodingException, JSONException;
}
