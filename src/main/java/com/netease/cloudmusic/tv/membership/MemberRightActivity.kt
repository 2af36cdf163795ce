package com.netease.cloudmusic.tv.membership

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.vip.blackswitch.BlackVipSwitch
import com.netease.cloudmusic.activity.BaseActivity
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.tv.R
import com.netease.iot.base.vip.meta.VipTypeEnum
import kotlinx.coroutines.launch

/**
 * The VIP cashier page (route `membership/MemberRightActivity`; `tab` is the VIP type to open on).
 * It loads the product lists of this channel's cashier desk and hosts them in a two-tab page
 * ([DoubleTabFragment]) when more than one VIP type is on sale, else in a one-tab page
 * ([SingleTVFragment]). Both share this activity's [CashierViewModel], which creates the order of
 * the product in focus and shows its pay QR code.
 */
class MemberRightActivity : BaseActivity() {

    private val viewModel: CashierViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            return
        }
        val channelInfo = VipDialogHelper.getCashierDeskChannelInfo()
        val tab = intent.getIntExtra(
            "tab",
            if (BlackVipSwitch.isBlackVipOn()) VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type else VipTypeEnum.TV_PACKAGE_VIP.type
        )
        lifecycleScope.launch {
            val info = viewModel.secondaryApi.fetchCashierInfo(channelInfo)
            if (info == null || info.cashierMap.isEmpty()) {
                ToastUtils.showToastResource(R.string.network_unavailable)
                finish()
                return@launch
            }
            val tabs = info.cashierMap.keys.filter {
                it == VipTypeEnum.TV_PACKAGE_VIP.type || it == VipTypeEnum.CLOUD_MUSIC_RED_VIP.type ||
                    it == VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type
            }
            val page = if (tabs.size > 1 || info.upVipPlus != null) {
                DoubleTabFragment.newInstance(info, channelInfo, tab)
            } else {
                SingleTVFragment.newInstance(info, channelInfo, tabs.firstOrNull() ?: tab)
            }
            supportFragmentManager.beginTransaction().replace(android.R.id.content, page).commitAllowingStateLoss()
        }
    }
}
