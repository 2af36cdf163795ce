/*
 * After each purchase result, whatever it holds, reloads song privileges and refreshes player
 * animation mode groups.
 */
package com.netease.cloudmusic.tv.membership.purchase

import androidx.lifecycle.Observer
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.tv.capability.PlayerAnimModeManager
import com.netease.membership.bean.BuyMemberResult

internal object BuyStatusObserver : Observer<BuyMemberResult> {

    override fun onChanged(result: BuyMemberResult) {
        PlayService.reloadSongPrivilege()
        PlayerAnimModeManager.refreshGroups()
    }

}
