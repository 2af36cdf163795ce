/*
 * Drives one audio-effect card in a Leanback row: a click picks or auditions the bound
 * AudioEffect, and a focus change updates the title scrolling and the highlight. A click runs in
 * this order: start click tracking, handle the id -1 reset entry, check that the fields are
 * present, check VIP access, then look for the effect file off the main thread. Back on the main
 * thread it calls onAuditionPrepare, starts the download manager and calls onAuditionPlay only if
 * the file was already there. Every exit path closes click tracking.
 */
package com.netease.cloudmusic.tv.audioeffect.presenter2

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.leanback.widget.Presenter
import app.vip.icon.VipTagHelper
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import com.netease.cloudmusic.app.ui.TVMarqueeTextView
import com.netease.cloudmusic.audioeffect.AudioEffectDownloadManager
import com.netease.cloudmusic.audioeffect.manager.AudioEffectManager
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.module.player.audioeffect.download.AudioEffectDownloadInfo
import com.netease.cloudmusic.module.player.audioeffect.download.AudioEffectIdentifier
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.audioeffect.AudioEffect
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AudioEffectViewHolder2(view: View, highlightColor: Int, private val onActionListener: ActionListener2) :
    Presenter.ViewHolder(view) {

    interface ActionListener2 {
        fun onAuditionPrepare()
        fun onAuditionPlay()
    }

    /**
     * Set by the presenter before any click; while it is null, a click only opens and closes
     * tracking.
     */
    var audioEffect: AudioEffect? = null
    private val selectionState = FocusEffects.HighlightHelper(highlightColor, false)

    private val clickListener = View.OnClickListener listener@{ v ->
        ClickTracker.trackClick(v)
        val audioEffect = audioEffect ?: return@listener ClickTracker.trackClickEnd(v)
        // An id of -1 marks the entry with no effect: the manager is reset and play is requested
        // at once, with no file check or download.
        if (audioEffect.id == -1L) {
            AudioEffectManager.reset()
            onActionListener.onAuditionPlay()
            return@listener ClickTracker.trackClickEnd(v)
        }
        // The id, soundType and md5 must all be non-null to build the AudioEffectIdentifier below;
        // if any is missing the click does nothing more.
        audioEffect.id ?: return@listener ClickTracker.trackClickEnd(v)
        audioEffect.soundType ?: return@listener ClickTracker.trackClickEnd(v)
        audioEffect.md5 ?: return@listener ClickTracker.trackClickEnd(v)
        // Blocks only when an auth result exists and says canUse is false; a missing item or
        // result lets the click go on.
        audioEffect.vipAuthRespItem?.let { item ->
            item.authResult?.let { result ->
                if (result.canUse.not()) {
                    // The dialog is shown through the child FragmentManager of the Fragment that
                    // holds this view, with ShowNoticeAction as its action.
                    VipDialogHelper.showVipOrLoginDialog(
                        FragmentManager.findFragment<Fragment>(view).childFragmentManager,
                        ShowNoticeAction,
                        null,
                        vipType = VipTagHelper.mapInterestsToVipType(item.interestsVipType)
                    )
                    return@listener ClickTracker.trackClickEnd(v)
                }
            }
        }
        // The file-existence check is disk I/O, so it runs on the Default dispatcher and not on
        // the main thread.
        GlobalScope.launch(Dispatchers.Default) {
            val isDownloaded = File(
                AudioEffectDownloadInfo.getFilePath(
                    AudioEffectIdentifier(
                        this@AudioEffectViewHolder2.audioEffect!!.id!!,
                        this@AudioEffectViewHolder2.audioEffect!!.soundType!!,
                        this@AudioEffectViewHolder2.audioEffect!!.md5!!
                    )
                )
            ).exists()
            // The listener callbacks and the download request run on the main thread, after the
            // existence check has finished.
            withContext(Dispatchers.Main) {
                onActionListener.onAuditionPrepare()
                AudioEffectDownloadManager.getInstance()
                    .download(
                        view.context,
                        this@AudioEffectViewHolder2.audioEffect?.convertToAudioEffectObject(),
                        isDownloaded
                    )
                // Play is requested here only when the file was already on disk; for a fresh
                // download this click does not call onAuditionPlay.
                if (isDownloaded) {
                    onActionListener.onAuditionPlay()
                }
            }
        }
        // Closes the trackClick opened at the top; the coroutine above may still be running.
        ClickTracker.trackClickEnd(v)
    }

    /**
     * While focused, the card is selected and its title scrolls as a marquee; without focus the
     * title is cut with an ellipsis at the end.
     */
    private val focusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        v.isSelected = hasFocus
        if (hasFocus) {
            v.findViewById<TVMarqueeTextView>(ResourceIds.tv_audio_effect_title).ellipsize =
                TextUtils.TruncateAt.MARQUEE
        } else {
            v.findViewById<TVMarqueeTextView>(ResourceIds.tv_audio_effect_title).ellipsize =
                TextUtils.TruncateAt.END
        }
        selectionState.onFocusChanged(view, hasFocus)
    }

    /**
     * Both listeners are set on the item's root view, so v in them is this holder's view.
     */
    init {
        view.setOnClickListener(clickListener)
        view.onFocusChangeListener = focusChangeListener
    }
}
