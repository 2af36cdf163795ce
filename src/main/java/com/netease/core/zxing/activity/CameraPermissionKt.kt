/*
 * Gates CaptureActivity's camera on the runtime CAMERA permission. showCameraWithPermissionCheck
 * shows the camera at once if it is granted, shows a rationale through a callback, or requests the
 * permission with request code 0. onRequestPermissionsResult then handles the answer for that
 * code. The callback holds the activity weakly, so proceeding or cancelling after the activity is
 * gone does nothing.
 */
package com.netease.core.zxing.activity

import android.Manifest
import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.PermissionUtils

private val cameraPermissions = arrayOf(Manifest.permission.CAMERA)

fun CaptureActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        0 -> {
            when {
                PermissionUtils.verifyPermissions(*grantResults) -> {
                    showCamera()
                }
                // When the system would still show a rationale, the refusal counts as a plain
                // denial; otherwise the user has chosen never to be asked again.
                PermissionUtils.shouldShowRequestPermissionRationale(this, *cameraPermissions) -> {
                    onCameraDenied()
                }
                else -> {
                    onCameraNeverAskAgain()
                }
            }
        }
    }
}

fun CaptureActivity.showCameraWithPermissionCheck() {
    when {
        PermissionUtils.hasSelfPermissions(this, *cameraPermissions) -> {
            showCamera()
        }
        PermissionUtils.shouldShowRequestPermissionRationale(this, *cameraPermissions) -> {
            showRationaleForCamera(CameraPermissionCallback(
                    this
            ))
        }
        else -> {
            // Request code 0 must match the code handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, cameraPermissions, 0)
        }
    }
}

private class CameraPermissionCallback(target: CaptureActivity) : PermissionRequest {
    private val activityRef = WeakReference(target)

    override fun proceed() {
        activityRef.get()?.let {
            ActivityCompat.requestPermissions(it, cameraPermissions, 0)
        }
    }

    override fun cancel() {
        activityRef.get()?.onCameraDenied()
    }
}
