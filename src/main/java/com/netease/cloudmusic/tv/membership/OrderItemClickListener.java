/*
 * Callback for focus changes on an order item, with the view, its focus state and ItemOrderInfo.
 */
package com.netease.cloudmusic.tv.membership;

import android.view.View;

import com.netease.membership.bean.ItemOrderInfo;

public interface OrderItemClickListener {
    void onOrderItemSelected(View view, boolean hasFocus, ItemOrderInfo itemOrderInfo);
}
