/*
 * Holds the player's presenter, UI controller, navigator and podcast overlay presenter, each
 * created by its own init method, with the setters kept private. Because it is an androidx
 * ViewModel, these objects outlive the activity across configuration changes. The order of calls
 * matters: initPlayerLogic passes the current hideDelayMs to the presenter, so it gets 7000 only
 * if initMenuController ran first and 5000 otherwise. Methods that read playerLogic fall back to
 * no-ops or defaults until it is set.
 */
package com.netease.cloudmusic.tv.activity.newplayer.v2

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import app.palette.RefrainRepository
import com.netease.cloudmusic.base2.ThemedActivity
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.tv.widgets.CountDownView

class PlayerViewModel : ViewModel() {
    var playerLogic: TvPlayerPresenter? = null
        private set

    var menuController: PlayerUiController? = null
        private set

    var navigator: PlayerNavigator? = null
        private set

    val visibleLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Read only when initPlayerLogic runs. Changing it later does not update an existing
     * presenter.
     */
    private var hideDelayMs = 5000L

    var overlayController: PodcastPlayerPresenter? = null
        private set

    fun attachAuditionView(view: CountDownView?) {
        playerLogic?.getAudition()?.bindCountDownView(view)
    }

    fun getPlayerData(): RefrainRepository {
       // Without a presenter, each call returns a new empty repository, so nothing stored in it is
       // kept between calls.
       return playerLogic?.refrainRepository ?: RefrainRepository()
    }

    fun initNavigator(context: MainActivity) {
        navigator = PlayerNavigator(context)
    }

    fun initPlayerLogic(context: ThemedActivity, lifecycleOwner: LifecycleOwner, viewModelStoreOwner: ViewModelStoreOwner) {
        playerLogic = TvPlayerPresenter(context, lifecycleOwner, viewModelStoreOwner)
        playerLogic?.notifyProgressInterval(hideDelayMs)
    }

    fun initMenuController(context: PlayerActivityV2) {
        menuController = PlayerUiController(context)
        hideDelayMs = 7000L
    }

    fun initOverlayController(context: ThemedActivity, lifecycleOwner: LifecycleOwner, viewModelStoreOwner: ViewModelStoreOwner) {
        overlayController = PodcastPlayerPresenter(context, lifecycleOwner, viewModelStoreOwner)
    }

    fun isBackConsumed(): Boolean {
        // False before initPlayerLogic, so the back key is then not treated as consumed.
        return playerLogic?.playerControllerHelper?.isControlsVisible() ?: false
    }
}
