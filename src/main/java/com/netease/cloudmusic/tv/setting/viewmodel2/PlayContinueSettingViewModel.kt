/*
 * Exposes settingShown, which the play continue service updates through relaySettingShow after
 * bindPlayContinue runs. postValue accepts callbacks from any thread, and without the service the
 * value stays unset.
 */
package com.netease.cloudmusic.tv.setting.viewmodel2

import androidx.lifecycle.MutableLiveData
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.viewmodel.AppViewModel
import com.netease.cloudmusic.core.router.IRouter
import com.netease.cloudmusic.playcontinue.IPlayContinueHandle

class PlayContinueSettingViewModel : AppViewModel() {

    val settingShown = MutableLiveData<Boolean>()

    fun bindPlayContinue(){
        ServiceFacade.get(IRouter::class.java)?.getService(IPlayContinueHandle::class.java)?.apply{
            relaySettingShow {
                settingShown.postValue(it)
            }
        }
    }
}
