/*
 * A Leanback presenter for the VIP tab's top block. It creates a TopInfoViewHolder whose buy
 * button opens the VIP or login dialog. On bind it observes two tab results from a fragment-scoped
 * VipContentViewModel: one feeds user info to the holder and the other feeds the banner list. Both
 * observers live in fields so that onUnbindViewHolder can detach and null them, and the next bind
 * then builds fresh ones around the new holder. A failed load is only logged, with its tab type.
 */
package com.netease.cloudmusic.tv.vipcontent.topinfo

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.leanback.widget.Presenter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.iot.databinding.ItemTvVipContentTopInfoBlockBinding
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabBannerVo
import com.netease.cloudmusic.tv.vipcontent.bean.VipUserInfoVo
import com.netease.cloudmusic.tv.vipcontent.tabs.VipContentViewModel
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.clearCacheThen
import com.netease.iot.base.vip.meta.VipTypeEnum
import app.vip.blackswitch.BlackVipSwitch

class TopInfoBlockPresenter2(
    val userInfoIndex : Int, // tab type of the user info block
    val vipListIndex : Int, // tab type of the banner list
    val fragment: Fragment,
) : Presenter() {

    val tag = "TopInfoBlockPresenter"
    private var userInfoObserver : Observer<LoadResult<Unit, *>>? = null
    private var vipListObserver : Observer<LoadResult<Unit, *>>? = null
    /**
     * Lazy, so the ViewModelProvider lookup waits until the first bind or click, and
     * ViewModelProvider(fragment) returns the same instance for every use with that fragment.
     */
    private val viewModelLazy: Lazy<VipContentViewModel> = lazy {
        ViewModelProvider(fragment).get(VipContentViewModel::class.java)
    }
    val viewModel: VipContentViewModel
        get() = viewModelLazy.value

    override fun onBindViewHolder(vh: Presenter.ViewHolder?, item: Any?) {
        if (vh !is TopInfoViewHolder) {
            return
        }
        // Created only while the field is null, so a second bind without an unbind in between
        // reuses the observer and the holder it captured.
        if (userInfoObserver == null) {
            userInfoObserver = object: Observer<LoadResult<Unit, *>> {
                override fun onChanged(pr: LoadResult<Unit, *>) {
                    if (pr.isSuccess) {
                        pr.value?.let {
                            // The user info tab's value is cast to VipUserInfoVo, and a value of
                            // any other type throws ClassCastException here.
                            vh.bindUserInfo(it as VipUserInfoVo)
                        }
                    } else if (pr.isError) {
                        IotLogger.warn(tag, "load data error, type: ${userInfoIndex}, error message: ${pr.error?.message}")
                    }
                }
            }
        }
        // If no tab matches userInfoIndex, or its result is null, the safe calls skip observing.
        viewModel.getTabByType(userInfoIndex)?.result?.observe(fragment.viewLifecycleOwner, userInfoObserver!!)

        if (vipListObserver == null) {
            vipListObserver = object: Observer<LoadResult<Unit, *>> {
                override fun onChanged(pr: LoadResult<Unit, *>) {
                    if (pr.isSuccess) {
                        pr.value?.let {
                            // An unchecked cast, so element types are only checked when
                            // bindBannerList reads each item.
                            vh.bindBannerList(it as List<VipTabBannerVo>)
                        }
                    } else if (pr.isError) {
                        IotLogger.warn(tag, "load data error, type: ${vipListIndex}, error message: ${pr.error?.message}")
                    }
                }
            }
        }
        viewModel.getTabByType(vipListIndex)?.result?.observe(fragment.viewLifecycleOwner, vipListObserver!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val binding = ItemTvVipContentTopInfoBlockBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The click state passed in is not used. A successful login clears the cache and reloads
        // all tabs, while a dismiss clears it and refreshes only the user info tab. BlackVipSwitch
        // picks which VIP type the dialog offers.
        return TopInfoViewHolder(binding, { clickState ->
            VipDialogHelper.showVipOrLoginDialog(fragment.childFragmentManager,
                onLoginSuccess = { clearCacheThen { viewModel.getRequestHelper().loadTabs() } },
                onDismissCallback = { clearCacheThen { viewModel.getTabByType(userInfoIndex)?.refresh() } },
                onConfirm = null,
                vipType = if (BlackVipSwitch.isBlackVipOn()) VipTypeEnum.CLOUD_MUSIC_RED_VIP else VipTypeEnum.TV_PACKAGE_VIP
            )
        })
    }

    /**
     * Observers are removed from whatever tabs the indexes resolve to now, and then nulled so the
     * next bind creates new ones.
     */
    override fun onUnbindViewHolder(vh: Presenter.ViewHolder?) {
        userInfoObserver?.let { viewModel.getTabByType(userInfoIndex)?.result?.removeObserver(it) }
        vipListObserver?.let { viewModel.getTabByType(vipListIndex)?.result?.removeObserver(it) }
        userInfoObserver = null
        vipListObserver = null
    }

}
