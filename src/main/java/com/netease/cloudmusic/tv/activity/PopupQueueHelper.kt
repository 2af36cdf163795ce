/*
 * Keeps an ordered queue of dialog presenters and shows at most one of them per showPopups call.
 * Each call runs in the owner's lifecycle scope. It first tries a sign-in request once, then asks
 * the dialogs in queue order, on the IO dispatcher, whether they want to show. The first dialog
 * that agrees is shown once the owner is resumed. onComplete runs only when the scan has reached
 * the end of the queue.
 */
package com.netease.cloudmusic.tv.activity

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import com.netease.cloudmusic.security.ShieldTokenProvider as SecurityUtils
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.signin2.data.SignInApi
import com.netease.cloudmusic.utils.IotLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PopupQueueHelper {

    private val popupQueue: MutableList<DialogPresenter> = mutableListOf()

    companion object {
        // Shared by all helpers and written from the IO dispatcher, hence Volatile.
        @Volatile
        private var signInDone = false
    }

    suspend fun trySignIn(lifecycleOwner: LifecycleOwner) {
        // skip if not in MainActivity
        if (lifecycleOwner !is MainActivity) return
        // skip if already done during this app session
        if (signInDone) return
        // Without a login cookie the request is skipped and signInDone stays false, so a later
        // call tries again.
        if (!ErrorHandler.hasMusicUCookie()) return
        withContext(Dispatchers.IO) {
            val result = runCatching {
                RetrofitProvider
                    .createDefaultRetrofit()
                    .create(SignInApi::class.java)
                    .signIn(SecurityUtils.getToken())
            }
            result.onSuccess { res ->
                val message = "signIn before lingqu result: success=${res.isSuccess}, data=${res.data}"
            }
            result.onFailure { e ->
                IotLogger.recordError(
                    "MainActivityDialogHelper",
                    "call signIn before lingqu failed: ${e.message}"
                )
            }
            // Set after success and failure alike, so a failed request is not repeated in this
            // process.
            signInDone = true
        }
    }

    @JvmOverloads
    fun showPopups(
        lifecycleOwner: LifecycleOwner,
        onShown: ((DialogPresenter) -> Unit)? = null,
        onComplete: (() -> Unit)? = null
    ): Unit {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            trySignIn(lifecycleOwner)
            var i = 0
            var curDialog: DialogPresenter? = null
            // With queue [A, B, C] where only B confirms, i is 2 after B, so C is not asked and
            // onComplete is skipped. If only C confirms, i reaches 3 and onComplete runs after C
            // is shown.
            while (i < popupQueue.size) {
                val dialog = popupQueue[i++]
                if (withContext(Dispatchers.IO) { dialog.awaitConfirm() }) {
                    curDialog = dialog
                    break
                }
            }
            curDialog?.let {
                // Suspends until the owner is resumed, so the dialog is never shown while the
                // owner is paused.
                lifecycleOwner.whenResumed {
                    it.show()
                    onShown?.invoke(it)
                }
            }
            if (i >= popupQueue.size) {
                onComplete?.invoke()
            }
        }
    }

    fun getPopupQueue(): List<DialogPresenter> {
        // Returns the live list rather than a copy, so later additions appear in later scans.
        return popupQueue
    }

    fun addPopup(dialog: DialogPresenter) {
        popupQueue.add(dialog)
    }
}
