/*
 * Handles focus highlight and clicks for the other-setting rows. A click flips the option chosen
 * by setting.type, between ClickTracker start and end calls. Types 0, 1, 3 and 4 write TvSpUtils,
 * and type 2 writes the model and notifies the play continue service. Turning type 3 off waits for
 * a dialog. The presenter must assign setting before a click; with a null setting, a click only
 * records the tracker calls. After a handled click, refreshItems asks the page to bind its rows
 * again.
 */
package com.netease.cloudmusic.tv.setting.viewholder

import android.view.View
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.router.IRouter
import com.netease.cloudmusic.playcontinue.IPlayContinueHandle
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.commentcalender.AdTracker
import com.netease.cloudmusic.tv.setting.model.OtherSetting
import com.netease.cloudmusic.tv.task.TaskReporter
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects

/**
 * 其他设置项的 ViewHodler
 */
class OtherSettingViewHolder(
    view: View,
    highlightStyle: Int,
    private val onPageRefreshListener: OnPageRefreshListener,
    private val isFromTask: () -> Boolean,
    private val getTaskKey: () -> String,
    private val onTaskDone: () -> Unit
) : Presenter.ViewHolder(view) {
    private val tagName = "OtherSettingItemViewHolder"
    /**
     * The highlight helper uses the style value passed in by the presenter.
     */
    private val focusHelper: FocusEffects.HighlightHelper = FocusEffects.HighlightHelper(highlightStyle, false)

    private val focusListener = View.OnFocusChangeListener { _, hasFocus ->
        focusHelper.onFocusChanged(view, hasFocus)
    }
    private val clickListener = View.OnClickListener { v ->
        ClickTracker.onClickStart(v)
        if(setting != null) {
            when(setting?.type) {
                0 -> {
                    // Type 0 flips the lyric translation preference, without a toast.
                    TvSpUtils.setNeedShowLyricTranslate(!TvSpUtils.needShowLyricTranslate)
                }
                1 -> {
                    // The toast appears only when background play is turned on.
                    val newStatus = !TvSpUtils.isNeedPlayInBackground()
                    TvSpUtils.setNeedPlayInBackground(newStatus)
                    if(newStatus) {
                        ToastUtils.showToastResource(R.string.background_play_opened_tip)
                    }
                }
                2 -> {
                    // setting is a mutable var, so it cannot be smart-cast and is read through ?.
                    // each time. If the router or the service is absent, only the model changes.
                    val newStatus = !(setting?.chooseStatus ?: false)
                    setting?.chooseStatus = newStatus
                    if(newStatus) {
                        ToastUtils.showToast("无缝切换到TV播放歌曲")
                    }
                    ServiceFacade.get(IRouter::class.java)?.getService(IPlayContinueHandle::class.java)?.apply {
                        settingUpdate(newStatus)
                    }
                }
                4 -> {
                    // Here the toast appears only when the effects are being turned off, that is,
                    // when the original value was true.
                    val originValue = TvSpUtils.isMoreEffects()
                    if(originValue) {
                        ToastUtils.showToastResource(R.string.more_effects_closed_tip)
                    }
                    TvSpUtils.setNeedMoreEffects(!originValue)
                    val fromTask = isFromTask.invoke()
                    val taskKey = getTaskKey.invoke()
                    // Completing the switch reports the task only when the page came from a task
                    // and the key is not blank. onTaskDone runs from the reporter's callback.
                    if (fromTask && taskKey.isNotBlank()) {
                        TaskReporter.reportTask(taskKey) { onTaskDone.invoke() }
                    }
                }
                3 -> {
                    val originValue = TvSpUtils.isOpenPlayRecord()
                    // The dialog returns at once and refreshItems below runs before any answer, so
                    // the first callback applies the change and refreshes again itself, while the
                    // second only tracks the view.
                    if(originValue) {
                        // turning the switch off asks for confirmation first
                        TvDialogHelper.showFunctionSwitchDialog(
                            view.context,
                            setting?.name,
                            view.rootView,
                            {
                                TvSpUtils.setOpenPlayRecord(!originValue)
                                onPageRefreshListener.refreshItems()
                                AdTracker.trackView(v)
                            },
                            {
                                AdTracker.trackView(v)
                            }
                        )
                    }else{
                        // Turning play record on applies at once, with no dialog.
                        TvSpUtils.setOpenPlayRecord(!originValue)
                        AdTracker.trackView(v)
                    }

                }
            }
            // This runs for every non-null setting, including types not handled above.
            onPageRefreshListener.refreshItems()
        }
        ClickTracker.onClickEnd(v)
    }

    /**
     * Assigned by OtherSettingPresenter.onBindViewHolder and replaced each time the row is bound
     * again.
     */
    var setting: OtherSetting? = null

    /**
     * The listeners are attached once and read setting only when they fire, so rebinding never has
     * to register them again.
     */
    init {
        view.setOnClickListener(clickListener)
        view.setOnFocusChangeListener(focusListener)
    }
}
