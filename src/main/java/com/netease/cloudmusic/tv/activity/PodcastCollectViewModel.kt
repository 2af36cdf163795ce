/*
 * Keeps a LiveData collected flag for the radio of the program now playing, and lets the user
 * subscribe to that radio or toggle it. The flag is filled on resume, from player messages that
 * carry a program or a changed radio, and from the results of subscribe requests. subscribe and
 * bindContext check offline and login state, then call requestSubscribe. requestSubscribe runs a
 * RadioCollectTask whose callback writes the requested state into the radio. observeVisibility
 * forwards each flag change to the caller's lambda.
 */
package com.netease.cloudmusic.tv.activity

import android.content.Context
import android.os.Message
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.netease.cloudmusic.DialogUtils
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.meta.Program
import com.netease.cloudmusic.meta.Radio
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.podcast.detail.api.RadioCollectTask
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.PlayerManager

class PodcastCollectViewModel : PlayControlViewModel() {

    // 是否已收藏
    private val collectState = MutableLiveData<Boolean>()


    override fun onResume() {
        // 从后台切回来的时候
        PlayerManager.getInstance().currentProgram?.let {
            // Re-reads the flags of the program now playing; either flag being true counts as
            // collected.
            collectState.value = it.radio.isSubscribed || it.radio.isSubed
        }
    }


    override fun handleMessage(msg: Message) {
        when (msg.what) {
            // 携带当前播放节目
            51 -> {
                // obj must be an array: a non-array or an empty one throws, while a first element
                // that is not a Program just ends handling.
                val param = msg.obj as Array<*>
                val program = param[0] as? Program ?: return
                currentMusic = program.mainSong
                collectState.value = program.radio.isSubscribed || program.radio.isSubed
                playExtra = program.mainSong.musicSource
            }
            280,
            290,
            302,
            305,
            310,
            803,
            270,
            271 -> {
                // All of these message codes are handled alike and only raise loginNeeded.
                loginNeeded.value = true
            }
            // 携带收藏状态已变化的电台
            30 -> {
                val radio = msg.obj as? Radio
                // A null or non-Radio obj ends handling here.
                val isSubscribed = radio?.isSubed ?: return
                PlayerManager.getInstance().currentProgram?.run {
                    // Only a change to the radio now playing is applied. Both flags are copied
                    // into its radio, so later reads in onResume and subscribe agree.
                    if (this.radioId == radio.radioId) {
                        collectState.value = isSubscribed
                        this.radio?.isSubed = isSubscribed
                        this.radio?.isSubscribed = isSubscribed
                        IotLogger.log("podcast-collected-status", collectState.value.toString())
                    }
                }
            }
        }
    }

    // 关注
    private fun requestSubscribe(radio: Radio, isSubscribe: Boolean, callback: (Radio) -> Unit) {
        // The task reports back through SubscribeResultCallback, which updates the radio before
        // calling the caller's lambda.
        RadioCollectTask(
            NeteaseMusicApplication.getInstance(),
            radio.radioId,
            isSubscribe,
            radio,
            SubscribeResultCallback(radio, isSubscribe, callback)
        ).doExecute()
    }

    private class SubscribeResultCallback(
        private val radio: Radio,
        private val isSubscribe: Boolean,
        private val callback: (Radio) -> Unit
    ) : RadioCollectTask.RadioCollectCallback {
        override fun onCollectResult(result: Any?, radioId: Long, posposition: Boolean) {
            // Both flags take the requested state whatever result and posposition hold, so the
            // toasts and collectState follow the request.
            radio.isSubed = isSubscribe
            radio.isSubscribed = isSubscribe
            callback(radio)
        }
    }

    // 点击关注时
    fun subscribe(context: Context) {
        // The offline and login checks run before any request; with no cookie, the login dialog
        // opens instead.
        if (DialogUtils.isOfflineBlocked(context)) return
        if (!ErrorHandler.hasMusicUCookie()) {
            loginDialog.value = true
            return
        }
        PlayerManager.getInstance().currentProgram?.let {
            val radio = it.radio ?: return
            if (radio.isSubscribed || radio.isSubed) {
                ToastUtils.showToastResource(R.string.podcast_already_subscribed)
                return
            }
            // After the check above, isSubscribed is false here, so this always requests a
            // subscribe.
            val isSubscribe = !radio.isSubscribed
            requestSubscribe(radio, isSubscribe) { subedRadio ->
                if (subedRadio?.isSubscribed == true) {
                    ToastUtils.showToastResource(R.string.podcast_subscribed)
                } else {
                    ToastUtils.showToastResource(R.string.podcast_unsubscribed)
                }
                // postValue hands the update to the main thread, whichever thread runs the
                // callback.
                collectState.postValue(subedRadio.isSubscribed)
            }
        }
    }

    // 点击关注/取消关注
    override fun bindContext(context: Context) {
        if (DialogUtils.isOfflineBlocked(context)) return
        if (!ErrorHandler.hasMusicUCookie()) {
            loginDialog.value = true
            return
        }
        PlayerManager.getInstance().currentProgram?.let {
            val radio = it.radio ?: return
            // The radio counts as subscribed if either flag is true, and the request is the
            // opposite: isSubscribed false with isSubed true gives isSubscribe false, an
            // unsubscribe.
            val isSubscribe = !(radio.isSubscribed || radio.isSubed)
            requestSubscribe(radio, isSubscribe) { subedRadio ->
                if (subedRadio?.isSubscribed == true) {
                    ToastUtils.showToastResource(R.string.podcast_subscribed)
                } else {
                    ToastUtils.showToastResource(R.string.podcast_unsubscribed)
                }
                collectState.postValue(subedRadio.isSubscribed)
            }
        }
    }

    // 更新关注状态
    override fun observeVisibility(lifecycleOwner: LifecycleOwner, onCollectStateChange: (Boolean) -> Unit) {
        collectState.observe(lifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                // t!! throws if collectState ever holds null when observed.
                onCollectStateChange.invoke(t!!)
            }
        })
    }
}
