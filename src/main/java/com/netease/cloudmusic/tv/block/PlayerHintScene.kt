/*
 * Builds the hint scene for the player screen: init places seven popups at named positions into
 * three of the binding's frames and registers fifteen template names for "tv_player". The put
 * methods fill a request map with playback details before a hint fetch. putPlayerParams is the
 * entry point: it adds spatial audio, song privilege, effect mode and play type only while
 * extended hints are enabled, then always adds delivery scene parameters. Every put method writes
 * into the caller's map and overwrites existing keys.
 */
package com.netease.cloudmusic.tv.block

import com.netease.cloudmusic.iot.binding.KsongPlayerBinding
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.module.hint.factory.SceneTemplateCache
import com.netease.cloudmusic.module.hint.view.popup.HintPopups
import com.netease.cloudmusic.tv.activity.newplayer.NewTvFMScenePlayerActivity
import com.netease.cloudmusic.tv.activity.newplayer.NewTvRadioPlayerActivity
import com.netease.cloudmusic.tv.activity.newplayer.v2.PlayerActivityV2
import com.netease.cloudmusic.tv.atmospherelisten.helper.AtmosphereListenHelper
import com.netease.cloudmusic.tv.audition.AuditionBubbleHintView
import com.netease.cloudmusic.tv.audition.AuditionDialogHintView
import com.netease.cloudmusic.tv.audition.AuditionToastHintView
import com.netease.cloudmusic.tv.hilt.OpGuideDialogCommonHintView
import com.netease.cloudmusic.tv.limitfree.CountDownTipView
import com.netease.cloudmusic.tv.limitfree.FreeVipGuideHintView
import com.netease.cloudmusic.tv.limitfree.LimitFreeBubbleHintView
import com.netease.cloudmusic.tv.limitfree.LimitFreeHintView
import com.netease.cloudmusic.tv.limitfree.helper.AtmosDialogHintView
import com.netease.cloudmusic.tv.limitfree.helper.OpGuideDialogCollectHintView
import com.netease.cloudmusic.tv.playanimmode.hint.PalaceSkinDialogHintView
import com.netease.cloudmusic.dolby.DolbyDetectUtils
import com.netease.cloudmusic.music.audioeffect.AudioEffectManager
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.ChannelUtil
import com.netease.cloudmusic.utils.PlayHelper
import com.netease.cloudmusic.utils.toJsonString
import org.json.JSONObject

class PlayerHintScene constructor(
    private val activity: PlayerActivityV2,
    private val binding: KsongPlayerBinding,
) : BaseHintScene(activity, "tv_player") {

    var isHintEnabled: Boolean = true

    /**
     * The two sound quality popups go to different frames: this bubble goes to frameOne and the
     * other one to frameTwo.
     */
    private val soundQualityBubbleHint = HintPopups.createLinearPopup(
        activity,
        "TvSoundQualityBubbleExemption",
        scene
    )

    private var soundQualityHint = HintPopups.createLinearPopup(
        activity,
        "TvSoundQualityExemption",
        scene
    )

    private val springFestivalHint = HintPopups.createLinearPopup(
        activity,
        "TvPlayerSpringFestivalSkinActivityExemption",
        scene
    )

    private val freeVipGuideHint = HintPopups.createFramePopup(
        activity,
        "TVPlayerFreeVipGuidePos",
        scene
    )

    private val rightLowerGuideHint = HintPopups.createFramePopup(
        activity,
        "tv_player_right_lower_guide_pos",
        scene
    )

    private val popupHint = HintPopups.createFramePopup(
        activity,
        "tv_player_popup",
        scene
    )

    /**
     * Clipping is turned off on the returned popup, so its children can draw outside its bounds
     * and padding.
     */
    val fmSendVipProgressHint = HintPopups.createFramePopup(
        activity,
        "TVPlayerFMSendVipProgressGuidePos",
        scene
    ) {
        clipChildren = false
        clipToPadding = false
    }.apply {
        clipChildren = false
        clipToPadding = false
    }

    init {
        // frameTwo receives five popups; in a ViewGroup's default drawing order later children are
        // drawn above earlier ones, so popupHint ends up on top there.
        binding.frameFour.addView(fmSendVipProgressHint)
        binding.frameTwo.addView(soundQualityHint)
        binding.frameOne.addView(soundQualityBubbleHint)
        binding.frameTwo.addView(springFestivalHint)
        binding.frameTwo.addView(freeVipGuideHint)
        binding.frameTwo.addView(rightLowerGuideHint)
        binding.frameTwo.addView(popupHint)

        // The last five names are the same OpGuideDialogCommonHintView mappings that the other
        // scenes register; the first ten are specific to the player.
        SceneTemplateCache.forScene(scene).apply {
            registerTemplate("CustomDialogWrapper", LimitFreeHintView::class.java)
            registerTemplate("textSubTextArrow", LimitFreeBubbleHintView::class.java)
            registerTemplate("FreeVipGuideViewType", FreeVipGuideHintView::class.java)
            registerTemplate("TvAuditionBubble", AuditionBubbleHintView::class.java)
            registerTemplate("TvAuditionDialog", AuditionDialogHintView::class.java)
            registerTemplate("TvSpringFestivalSkinActivityDialog", PalaceSkinDialogHintView::class.java)
            registerTemplate("TvPlayerToast", AuditionToastHintView::class.java)
            registerTemplate("playerFmSendVipProgress", CountDownTipView::class.java)
            registerTemplate("tvCommonPlayerPopup", AtmosDialogHintView::class.java)
            registerTemplate("tv_player_op_guide", OpGuideDialogCollectHintView::class.java)
            registerTemplate("tv_bg_btn_with_title_subtitle", OpGuideDialogCommonHintView::class.java)
            registerTemplate("tv_banner_bg_btn_with_title_subtitle", OpGuideDialogCommonHintView::class.java)
            registerTemplate("tv_full_bg_btn_with_title_subtitle", OpGuideDialogCommonHintView::class.java)
            registerTemplate("tv_top_bg_btn_with_title_subtitle", OpGuideDialogCommonHintView::class.java)
            registerTemplate("tv_album_bg_btn_with_title_subtitle", OpGuideDialogCommonHintView::class.java)
        }
    }

    /**
     * The class test is exact, so only those two activity classes count as "fm". For any other
     * player activity, tvPlayType is "atmosphere" when atmosphere listening is enabled and
     * playType is not 1, and otherwise the key is left unset. Example: with listening enabled,
     * playType 1 and a non-FM activity, nothing is written.
     */
    fun putTvPlayType(params: MutableMap<String, Any>) {
        val playType = PlayHelper.getInstance().playType
        if (activity.javaClass != NewTvRadioPlayerActivity::class.java
            && activity.javaClass != NewTvFMScenePlayerActivity::class.java
        ) {
            if (AtmosphereListenHelper.isListenEnabled() && playType != 1) {
                params["tvPlayType"] = "atmosphere"
            }
        } else {
            params["tvPlayType"] = "fm"
        }
    }

    /**
     * With extended hints disabled, the map only gains deliverySceneParams.
     */
    fun putPlayerParams(params: MutableMap<String, Any>, musicInfo: MusicInfo?) {
        if (AppUtils.isExtendedHintEnabled()) {
            putSpatialAudioParams(params, musicInfo)
            putSongPrivilege(params, musicInfo)
            putUsingModeId(params)
            putTvPlayType(params)
        }
        putDeliverySceneParams(params, musicInfo)
    }

    /**
     * tsListenType is 0 for a null song and for songs that need no audition. An audition song with
     * no free trial privilege gets 2. The map stores the JSON as a string, for example
     * {"tsListenType":1}.
     */
    fun putDeliverySceneParams(params: MutableMap<String, Any>, musicInfo: MusicInfo?) {
        val deliverySceneParams = JSONObject()
        if (musicInfo != null) {
            if (musicInfo.needAuditionSong()) {
                val freeTrialPrivilege = musicInfo.sp?.freeTrialPrivilege
                // 1: free trial consumable by both resource and user, 2: other audition songs
                deliverySceneParams.put(
                    "tsListenType",
                    if (freeTrialPrivilege != null && freeTrialPrivilege.isResConsumable
                        && freeTrialPrivilege.isUserConsumable
                    ) 1 else 2
                )
            } else {
                deliverySceneParams.put("tsListenType", 0)
            }
        } else {
            deliverySceneParams.put("tsListenType", 0)
        }
        params["deliverySceneParams"] = deliverySceneParams.toString()
    }

    /**
     * A missing song or a missing sp gives an empty string instead of dropping the key, so
     * songPrivilege and cashier are always written together.
     */
    fun putSongPrivilege(params: MutableMap<String, Any>, musicInfo: MusicInfo?) {
        val songPrivilege = musicInfo?.sp?.toJsonString() ?: ""
        val cashier = ChannelUtil.cashier
        params["songPrivilege"] = songPrivilege
        params["cashier"] = cashier
    }

    /**
     * dolbyOn is derived, not read from a setting: it is true only when both flags are true.
     * Example: a Dolby track on an unsupported device gives
     * {"musicHasDolby":true,"supportDolby":false,"dolbyOn":false}.
     */
    fun putSpatialAudioParams(params: MutableMap<String, Any>, musicInfo: MusicInfo?) {
        val spatialAudio = JSONObject()
        val musicHasDolby = musicInfo != null && musicInfo.hasDolby()
        val supportDolby = DolbyDetectUtils.isDolbySupported()
        spatialAudio.put("musicHasDolby", musicHasDolby)
        spatialAudio.put("supportDolby", supportDolby)
        spatialAudio.put("dolbyOn", supportDolby && musicHasDolby)
        params["spatialAudio"] = spatialAudio.toString()
    }

    /**
     * Stores the current mode id exactly as AudioEffectManager reports it, with no conversion.
     */
    fun putUsingModeId(params: MutableMap<String, Any>) {
        params["usingModeId"] = AudioEffectManager.getUsingModeId()
    }

}
