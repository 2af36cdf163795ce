/*
 * Hosts the song player screen by placing a single PlayerFragment over the whole window and wiring
 * it to a shared PlayerViewModel that owns the menu controller and player logic. Router extras
 * fill the public fields before creation and again on each new intent. The fragment later calls
 * applyPendingParams to act on those fields and uses the Callback2 hooks to register the activity
 * with PlayEntranceHelper. It also builds the analytics parameters for the current song from the
 * global player and audio state.
 */
package com.netease.cloudmusic.tv.activity.newplayer.v2

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.commit
import com.netease.cloudmusic.bilog.event.ReportHelper
import com.netease.cloudmusic.bilog.annotation.PageTrack
import com.netease.cloudmusic.bilog.putBIAlg as putCalg
import com.netease.cloudmusic.bilog.putBICustomParam as putCustomParam
import com.netease.cloudmusic.bilog.putBIId as putId
import com.netease.cloudmusic.bilog.putBIType as putType
import com.netease.cloudmusic.module.hint.HintSceneManager
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.reportcore.datareport.DataReport
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper
import com.netease.cloudmusic.tv.activity.controller.PlayerBiReporter
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.netease.cloudmusic.tv.audioeffect.presenter.AudioEffectStateHolder
import com.netease.cloudmusic.tv.task.ContentItem
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.widgets.CountDownView
import com.netease.cloudmusic.utils.PlayerManager as GlobalPlayConnectionInfoManager
import com.netease.cloudmusic.utils.MiscMusicHelper
import com.netease.cloudmusic.utils.clearCacheThen
import com.netease.cloudmusic.utils.quality.QualityHelper
import java.lang.ref.WeakReference
import kotlin.jvm.JvmField

@PageTrack(path = "page_tv_songplay")
open class PlayerActivityV2 : PlayerHostActivity(), PlayerFragmentBase.Callback2, ContentItem {

    companion object {
        /**
         * Process-wide flag, so clearCacheThen runs only for the first instance created in the
         * process.
         */
        private var sCallbackRegistered = false
        private val TAG = PlayerActivityV2::class.java.simpleName;

        @JvmStatic
        fun getTag() = TAG
    }

    /**
     * Ids use -1 (or -1L) to mean "not requested"; the has*Id checks below test against these
     * exact values.
     */
    @JvmField
    var playerAnimModeId: Int = -1

    @JvmField
    var playerQualityModeId: Int = -1

    @JvmField
    var playerAudioEffectId: Long = -1L

    @JvmField
    var openKSong: Boolean = false

    @JvmField
    var deliveryCode: String? = null

    @JvmField
    var fromTask:Boolean = false

    @JvmField
    var taskKey:String? = ""

    /**
     * The atmosphere code the scene radio page was opened with, kept for its logs.
     */
    var atmosCode: String? = null

    /**
     * Shared with the fragment through the activity's view model store, so both see the same menu
     * controller and player logic.
     */
    private val viewModel: PlayerViewModel by viewModels()

    private fun markDataReady() {
        // Setting the menu state to true signals that the intent data has been injected; it runs
        // after each creation and each new intent.
        viewModel.menuController?.stateLiveData?.value = true
    }

    override fun getPlayType(): Int {
        // Type 2 is the same value passed to clearPlayers in onAttached; the program player uses
        // 1.
        return 2
    }

    override fun needFloatingPlayer(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the fields already hold the intent values when
        // the fragment is created.
        KRouter.inject(this)
        super.onCreate(savedInstanceState)
        HintSceneManager.enterScene(this,"tv_player")
        viewModel.initMenuController(this)
        addPlayerFragment()
        markDataReady()
        if (!sCallbackRegistered) {
            sCallbackRegistered = true
            clearCacheThen {
            }
        }

        TvUtils.checkBrandShowRule(this)
    }

    override fun onDestroy() {
        HintSceneManager.resetScene(this,"tv_player")
        super.onDestroy()
    }

    private fun resetPlayIds() {
        playerAnimModeId = -1
        playerQualityModeId = -1
        playerAudioEffectId = -1L
        fromTask = false
    }

    /**
     * The new intent must be stored first because injection reads activity.intent, not the
     * argument.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Injection falls back to each field's current value when an extra is missing, so without
        // this reset an id from the previous intent would survive into the new one.
        resetPlayIds()
        KRouter.inject(this)
        markDataReady()
    }

    fun bindCountDown(countDownView: CountDownView?) {
        viewModel.attachAuditionView(countDownView)
    }

    private fun addPlayerFragment() {
        supportFragmentManager.commit {
            // Replacing android.R.id.content keeps exactly one player fragment, and its reference
            // is saved for applyPendingParams.
            replace(android.R.id.content, PlayerFragment.newInstance().also { playerFragment = it })
            setReorderingAllowed(true)
        }
    }

    private fun hasAudioEffectId(): Boolean {
        return playerAudioEffectId != -1L
    }

    private fun hasAnimModeId(): Boolean {
        return playerAnimModeId != -1
    }

    private fun hasQualityModeId(): Boolean {
        return playerQualityModeId != -1
    }

    fun notifyPlayerAdded(onAdd:Boolean) {
        viewModel.menuController?.setMediumLayout(onAdd)
    }

    fun notifyPlayerVisibility(onAdd:Boolean) {
        viewModel.menuController?.setWideLayout(onAdd)
    }

    /**
     * At most one request runs, in a fixed order. For example, anim = -1 and quality = 3 calls
     * onPositionOffset(3), and the effect id is ignored even if set. The calls do nothing when the
     * fragment is not a PlayerFragment.
     */
    fun applyPendingParams() {
        if(hasAnimModeId())(playerFragment as? PlayerFragment)?.onSeek(playerAnimModeId.toLong())
        else if (hasQualityModeId())(playerFragment as? PlayerFragment)?.onPositionOffset(playerQualityModeId.toLong())
        else if (hasAudioEffectId())viewModel.playerLogic?.showAudioEffectDialog(playerAudioEffectId)
    }

    fun isPlayerReady() = viewModel.isBackConsumed()

    override fun onAttached() {
        // A weak reference, so PlayEntranceHelper does not keep a finished activity alive.
        PlayEntranceHelper.playerActivityRef = WeakReference(this)
        PlayEntranceHelper.clearPlayers(2, false)
    }

    override fun isEnabled(): Boolean {
        // Returns the flag and clears it, so the task check passes at most once for each intent
        // that set "fromtask".
        return fromTask.also { fromTask = false }
    }

    override fun getLabel(): String? {
        return  taskKey
    }

    override fun getDataReportParams(): MutableMap<String, Any> {
        val attach = super.getDataReportParams()
        val currentMusic = GlobalPlayConnectionInfoManager.getInstance().currentMusicInfo
        attach.putId(currentMusic?.id)
        attach.putType("song")
        attach.putCalg(currentMusic?.alg)
        // The song's own refer takes precedence, and the global DataReport refer is used when
        // there is no song or it has none.
        val addRefer = currentMusic?.addRefer ?: DataReport.getInstance().addRefer
        attach.putCustomParam("_addrefer", addRefer)
        attach.putCustomParam("_multirefers", DataReport.getInstance().getMutableRefer() ?: "")
        attach.putCustomParam("is_atmosphere", if (AtmosphereListenHelper.isListenEnabled()) 1 else 0)
        // With no current song the bitrate passed is 0.
        attach.putCustomParam("sound_quality", QualityHelper.toStandardBitrate(currentMusic?.getCurrentBitRate() ?: 0))
        attach.putCustomParam("musiceffect_id", AudioEffectStateHolder.getCurrentEffectId())
        attach.putCustomParam("play_mode",
            PlayerBiReporter.getPlayModeName(MiscMusicHelper.getCurrentPlayMode(GlobalPlayConnectionInfoManager.getInstance().playType)))
        if (AtmosphereListenHelper.isListenEnabled()) {
            // Added only while atmosphere listening is on, matching the is_atmosphere flag above.
            attach.putCustomParam("atmosphere_id", AtmosphereListenHelper.savedVideoInfo.videoId)
        }
        attach.putCustomParam("player_style", PlayerBiReporter.getPlayerBiInfo())
        attach.putCustomParam("cover_type", currentMusic?.id ?: "")
        return attach
    }

    override fun onDetached() {
        // Does nothing if no reference is registered.
        PlayEntranceHelper.playerActivityRef?.run {
            clear()
            PlayEntranceHelper.playerActivityRef = null
        }
    }
}
