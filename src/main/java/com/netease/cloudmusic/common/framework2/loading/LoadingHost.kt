package com.netease.cloudmusic.common.framework2.loading

/**
 * The launcher activity that CommonLauncherDelegator runs the privacy and permission step for.
 */
interface LoadingHost {
    fun createLoadingView(): LoadingView

    /** Runs once the permissions are granted or declined. */
    fun doAfterRequestPermission()

    fun onLoadingShown() {}

    fun onLoadingFinished()

    fun onLoadingFailed()

    fun requiredPermissions(): List<String>

    fun loadingCallback(): LoadingCallback

    /** On the first open the privacy dialog comes before anything else. */
    fun isFirstOpenApp(): Boolean
}
