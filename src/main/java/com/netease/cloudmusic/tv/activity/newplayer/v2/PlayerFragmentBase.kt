/*
 * Base for player fragments that inflate a view binding in onCreateView and release it in
 * onDestroyView. Subclasses supply the binding, touch, key and message handlers, and onPageShown,
 * which runs on every resume. The KeyEventHandler's pending work is cancelled when the view is
 * destroyed. Host activities implement Callback2 to learn when the player attaches or detaches.
 */
package com.netease.cloudmusic.tv.activity.newplayer.v2

import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.netease.cloudmusic.datareport.inject.fragment.ReportAndroidXFragment
import com.netease.cloudmusic.tv.activity.KeyEventHandler

abstract class PlayerFragmentBase<VB : ViewBinding> : ReportAndroidXFragment() {
    private var _binding: VB? = null

    /**
     * Throws if read before onCreateView or after onDestroyView; bindingOrNull is for code that
     * may run outside that span.
     */
    protected val binding get() = _binding!!

    protected val helper = KeyEventHandler()
    protected val bindingOrNull get() = _binding

    protected abstract fun onPageShown()
    abstract fun onTouch(param: MotionEvent?): Boolean
    abstract fun onKeyDown(keyCode: Int, param: KeyEvent): Boolean?
    abstract fun onKeyUp(keyCode: Int, param: KeyEvent?): Boolean?
    protected abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): VB
    abstract fun handleMessage(message: Message)

    /**
     * Implemented by the host activities to register and unregister themselves with
     * PlayEntranceHelper.
     */
    interface Callback2 {
        fun onAttached()
        fun onDetached()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateBinding(inflater, container).also { _binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pending key work is cancelled before the binding is cleared, so it cannot reach a view
        // that is gone.
        helper.cancelPending()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the background, not only the first
        // display.
        onPageShown()
    }
}
