/*
 * Switches a page among content, loading, error and empty displays. It does this by toggling a
 * primary view, a secondary view, and the loading and error panels found inside one container.
 * Each show method sets all four pieces, so calls may come in any order and the last one decides
 * what is seen. The error display picks offline or error image and text from the network status.
 * It can also attach a retry callback to the retry button, which takes focus when visible on
 * screen.
 */
package com.netease.cloudmusic.app

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.utils.NeteaseMusicUtils

// Helper for managing different loading states
class StatusViewController(
    private val statusViewContainer: View,
    private val secondaryView: View? = null,
    private val primaryView: View? = null
) {

    /**
     * Shows the primary content and hides both status panels.
     */
    fun showLoading() {
        // 显示 primaryView，隐藏加载与错误状态
        primaryView?.visibility = View.VISIBLE
        statusViewContainer.findViewById<LinearLayout>(ResourceIds.loadingState).visibility =
            View.GONE
        statusViewContainer.findViewById<LinearLayout>(ResourceIds.errorState).visibility =
            View.GONE
        // INVISIBLE keeps the secondary view's layout space, unlike GONE.
        secondaryView?.visibility = View.INVISIBLE
    }

    // 统一显示错误或离线状态
    fun showError(retryAction: (() -> Unit)? = null) {
        primaryView?.visibility = View.GONE
        statusViewContainer.findViewById<LinearLayout>(ResourceIds.loadingState).visibility =
            View.GONE
        secondaryView?.visibility = View.INVISIBLE

        // 设置错误或离线内容
        if (!NeteaseMusicUtils.isNetworkAvailable()) {
            // 离线模式
            statusViewContainer.findViewById<ImageView>(ResourceIds.errorImage)
                .setImageResource(R.drawable.ic_status_offline)
            statusViewContainer.findViewById<TextView>(ResourceIds.errorText)
                .setText(statusViewContainer.context.getString(R.string.status_offline_hint))
        } else {
            // 网络错误
            statusViewContainer.findViewById<ImageView>(ResourceIds.errorImage)
                .setImageResource(R.drawable.ic_status_error)
            statusViewContainer.findViewById<TextView>(ResourceIds.errorText)
                .setText(statusViewContainer.context.getString(R.string.status_error_hint))
        }

        // 设置重试按钮事件
        if (retryAction != null) {
            // A null retryAction leaves any listener from an earlier call in place.
            statusViewContainer.findViewById<TVButton>(ResourceIds.retryButton)
                .setOnClickListener(RetryClickListener(retryAction))
        }

        // 请求聚焦
        if (statusViewContainer.findViewById<TVButton>(ResourceIds.retryButton).getLocalVisibleRect(Rect())) {
            // getLocalVisibleRect is true only when part of the button is on screen, so focus is
            // requested only then.
            statusViewContainer.findViewById<TVButton>(ResourceIds.retryButton).requestFocus()
        }

        // 显示错误界面
        statusViewContainer.findViewById<LinearLayout>(ResourceIds.errorState).visibility =
            View.VISIBLE
    }

    // 统一显示加载状态
    fun showLoadingState() {
        // 显示加载中界面
        statusViewContainer.findViewById<LinearLayout>(ResourceIds.loadingState).visibility =
            View.VISIBLE
        statusViewContainer.findViewById<LinearLayout>(ResourceIds.errorState).visibility =
            View.GONE
        secondaryView?.visibility = View.INVISIBLE
        // The primary view is hidden so only the loading panel remains.
        primaryView?.visibility = View.GONE
    }

    fun showEmptyState() {
        // 隐藏加载与错误状态，显示 secondaryView
        statusViewContainer.findViewById<LinearLayout>(ResourceIds.loadingState).visibility =
            View.GONE
        statusViewContainer.findViewById<LinearLayout>(ResourceIds.errorState).visibility =
            View.GONE
        // The empty display reuses the secondary view passed in, which create sets to the root
        // view.
        secondaryView?.visibility = View.VISIBLE
        primaryView?.visibility = View.GONE
    }

    companion object {
        fun create(statusViewContainer: View, rootView: View): StatusViewController {
            // rootView is passed by position as secondaryView; the primary view is looked up by id
            // inside the container.
            return StatusViewController(
                statusViewContainer = statusViewContainer,
                rootView,
                primaryView = statusViewContainer.findViewById(R.id.statusPrimaryView),
            )
        }
    }
}
