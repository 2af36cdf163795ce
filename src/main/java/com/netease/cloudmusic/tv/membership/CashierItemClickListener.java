/*
 * Callback for focus changes on a cashier item, with the view, its focus state, list position and
 * CashierVo.
 */
package com.netease.cloudmusic.tv.membership;

import android.view.View;

import com.netease.membership.bean.CashierVo;

public interface CashierItemClickListener {
    void onItemSelected(View view, boolean hasFocus, int position, CashierVo cashierVo);
}
