package com.netease.cloudmusic.common.framework2.loading

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * The launcher's start step, run by a fragment of the launcher activity: the privacy dialog on the
 * first open, then the permissions the host asks for; afterwards the application's deferred
 * start-up work (LoadingCallback) and the host's own (doAfterRequestPermission).
 */
class CommonLauncherDelegator(private val givenHost: LoadingHost? = null) : Fragment() {
    private val host: LoadingHost
        get() = givenHost ?: requireActivity() as LoadingHost

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val loadingView = host.createLoadingView()
        host.onLoadingShown()
        if (host.isFirstOpenApp()) {
            loadingView.showAlertDialog(object : DialogAction {
                override fun onClick() {
                    LoadingDialogState.setPrivacyAgreed()
                    askPermissions(loadingView)
                }
            })
        } else {
            askPermissions(loadingView)
        }
    }

    private fun askPermissions(loadingView: LoadingView) {
        val missing = host.requiredPermissions().filter {
            ContextCompat.checkSelfPermission(requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            proceed()
            return
        }
        loadingView.showPermissionPrompt(
            { requestPermissions(missing.toTypedArray(), REQUEST_PERMISSIONS) },
            { proceed() }
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Declined permissions do not stop the start; the features that need them ask again.
        if (requestCode == REQUEST_PERMISSIONS) proceed()
    }

    private fun proceed() {
        host.loadingCallback().doLoad()
        host.doAfterRequestPermission()
        host.onLoadingFinished()
    }

    private companion object {
        const val REQUEST_PERMISSIONS = 1
    }
}
