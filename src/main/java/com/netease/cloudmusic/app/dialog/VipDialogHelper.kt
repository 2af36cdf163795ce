/*
 * Decides whether music can be played and which login or purchase prompt to show when it cannot.
 * getCashierDeskChannelInfo reads a custom config and keeps the entry matching the app channel in
 * an object-level cache shared by all callers. A non-null result sends purchase prompts to
 * MembershipLauncher; null sends them to OpenVipDialog. filterPlayableMusics narrows a list
 * through filterCopyrighted, removeAlbumFeeOnly and filterPlayable in turn, stopping with a toast
 * and callback at the first stage that leaves nothing. showVipOrLoginDialog and checkMusicPlayable
 * choose between login and purchase by the user cookie.
 */
package com.netease.cloudmusic.app.dialog

import com.netease.cloudmusic.utils.ViewUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.vip.blackswitch.BlackVipSwitch
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.iot.device.isCNMobile
import com.netease.cloudmusic.iot.device.isDisabledCheck
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.privilege.MusicPrivilegeFilter
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.membership.MembershipLauncher
import com.netease.cloudmusic.utils.ChannelUtil
import com.netease.iot.base.vip.meta.VipTypeEnum
import com.netease.membership.bean.CashierDeskMapChannelInfo
import com.squareup.moshi.Types

object VipDialogHelper {

    /**
     * Only a matched entry is cached; while it stays null, each call rereads and reparses the
     * config.
     */
    private var cachedChannelInfo: CashierDeskMapChannelInfo? = null

    @JvmStatic
    fun getCashierDeskChannelInfo(): CashierDeskMapChannelInfo? {
        // When isCNMobile() is true, a fresh default instance is returned on every call, skipping
        // cache and config, so callers always take the MembershipLauncher path.
        if (isCNMobile()) {
            return CashierDeskMapChannelInfo()
        }
        try {
            cachedChannelInfo?.let {
                return it
            }
            val msCallBlock = ServiceFacade.get(ICustomConfig::class.java).getAppCustomConfig("IuRPVVmc3WWul9fT",JSONObject(),"iot#tv_channel_cashier_black_type")
            // The cashierDeskMapChannel value is a JSON array string that Moshi decodes into a
            // typed list; Types.newParameterizedType supplies the List<CashierDeskMapChannelInfo>
            // type.
            if (msCallBlock.containsKey("cashierDeskMapChannel")) {
                val json = msCallBlock.getString("cashierDeskMapChannel")
                val moshi = MoshiProvider.provideMoshi()
                val adapter = moshi.adapter<List<CashierDeskMapChannelInfo>>(
                    Types.newParameterizedType(List::class.java, CashierDeskMapChannelInfo::class.java)
                )

                val channelInfo = adapter.fromJson(json)
                if (channelInfo?.isNotEmpty() == true) {
                    for (info in channelInfo) {
                        // The first entry whose channel equals ChannelUtil.channel wins; later
                        // duplicates are ignored, and no match leaves the cache null.
                        if (ChannelUtil.channel.equals(info.channel)) {
                            //当前渠道可以调起收银台
                            cachedChannelInfo = info
                            break
                        }
                    }

                }
            }
            return cachedChannelInfo
        } catch (e: Exception) {
            return null
        }
    }

    fun filterPlayableMusics(
        musics: List<MusicInfo>,
        onNoCopyright: (() -> Unit)?,
        onLoggedInNoPlayable: (() -> Unit)?,
        onNotLoggedIn: (() -> Unit)?,
        onNoPlayable: (() -> Unit)?
    ): List<MusicInfo>? {

        // Every failing path returns null rather than an empty list; an empty input returns before
        // any toast or callback.
        if (musics.isEmpty()) {
            return null
        }

        val musicPrivilegeFilter = MusicPrivilegeFilter()
        val copyrightMusics = musicPrivilegeFilter.filterCopyrighted(musics as MutableList<MusicInfo>)
        if (copyrightMusics.isEmpty()) {
            ToastUtils.showToastResource(R.string.dgd)
            onNoCopyright?.invoke()
            return null
        }
        val purchablesMusics = musicPrivilegeFilter.removeAlbumFeeOnly(copyrightMusics)
        if (purchablesMusics.isEmpty()) {
            if (ErrorHandler.hasMusicUCookie()) {
                ToastUtils.showToastResource(R.string.dga)
                onLoggedInNoPlayable?.invoke()
            } else {
                ToastUtils.showToastResource(R.string.dge)
                onNotLoggedIn?.invoke()
            }
            return null
        }
        val playableMusics = musicPrivilegeFilter.filterPlayable(purchablesMusics)
        if (playableMusics.isEmpty()) {

            // The toast depends on isDisabledCheck, but onNoPlayable fires in both cases.
            if (ErrorHandler.hasMusicUCookie()) {
                if (isDisabledCheck()) {
                    ToastUtils.showToastResource(R.string.dgg)
                } else {
                    ToastUtils.showToastResource(R.string.dgf)
                }

                onNoPlayable?.invoke()
            } else {
                ToastUtils.showToastResource(R.string.dge)
                onNotLoggedIn?.invoke()
            }
            return null
        }


        return playableMusics
    }

    fun showVipOrLoginDialog(
        fragmentManager: FragmentManager,
        onConfirm: (() -> Unit)?,
        onLoginSuccess: (() -> Unit)?,
        onDismissCallback: ((userAuth: Boolean) -> Unit)? = null,
        vipType: VipTypeEnum? = null
    ) {
        // Logged-in users get a purchase prompt, chosen by whether channel info exists, and
        // vipType reaches only MembershipLauncher; everyone else gets LoginDialog with the success
        // and dismiss callbacks.
        if (ErrorHandler.hasMusicUCookie()) {

            if (getCashierDeskChannelInfo() != null) {
                //吊起新的收银台
                MembershipLauncher.launch(ApplicationWrapper.getInstance(), vipType)
            } else {
                val openVipDialog = OpenVipDialog()
                openVipDialog.onConfirm = onConfirm
                openVipDialog.show(fragmentManager, "vip")

            }
        } else {
            LoginDialog.show(
                fragmentManager,
                onLoginSuccess,
                onDismissCallback
            )
        }
    }

    fun checkMusicPlayable(musicInfo: MusicInfo, view: View, onConfirm: (() -> Unit)?): Boolean {
        // findFragment throws IllegalStateException when the view is not inside a fragment, so the
        // activity's supportFragmentManager is used instead; with neither, the method returns
        // false before any check or toast.
        val manager = try {
            FragmentManager.findFragment<Fragment>(view).childFragmentManager
        } catch (e: IllegalStateException) {
            ViewUtils.unwrapFragmentActivity(view.context)?.supportFragmentManager
        } ?: return false
        if (!musicInfo.hasCopyRight() || musicInfo.isBanned) {
            ToastUtils.showToastResource(R.string.des)
            return false
        }
        if (!musicInfo.canPlayMusicOnline()) {

            if (ErrorHandler.hasMusicUCookie()) {
                if (musicInfo.isAlbumFeeMusic) {
                    if (isDisabledCheck()) {
                        ToastUtils.showToastResource(R.string.det)
                    } else {
                        ToastUtils.showToastResource(R.string.db8)
                    }
                } else {
                    if (isDisabledCheck()) {
                        ToastUtils.showToastResource(R.string.det)
                    } else {

                        if (getCashierDeskChannelInfo() != null) {
                            //吊起新的收银台
                            MembershipLauncher.launch(ApplicationWrapper.getInstance(),
                                if(BlackVipSwitch.isBlackVipOn()){
                                    VipTypeEnum.CLOUD_MUSIC_RED_VIP
                                }else{
                                    VipTypeEnum.TV_PACKAGE_VIP
                                }
                            )
                        } else {
                            OpenVipDialog().apply {
                                this.onConfirm = onConfirm
                                show(manager, "vip")
                            }
                        }

                    }
                }
            } else {
                // This LoginDialog gets no success or dismiss callbacks, unlike the one in
                // showVipOrLoginDialog.
                LoginDialog().show(manager, "login")
            }
            return false
        }
        return true
    }
}
