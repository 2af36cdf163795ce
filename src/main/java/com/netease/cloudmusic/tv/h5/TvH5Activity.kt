/*
 * Shows BannerActivityDialog using values taken from the launching intent, and finishes itself
 * when that dialog is dismissed. The transparent window background leaves only the dialog visible.
 */
package com.netease.cloudmusic.tv.h5

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.tv.activity.TvActivityBase
import kotlin.jvm.JvmField

class TvH5Activity : TvActivityBase() {
    @JvmField
    var title: String? = ""

    @JvmField
    var picUrl: String? = ""

    @JvmField
    var targetUrl: String? = ""

    override fun getWindowBackgroundDrawable(): Drawable {
        return ColorDrawable()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the dialog is built so the fields hold the intent values; orEmpty below
        // turns null extras into empty strings.
        KRouter.inject(this)
        BannerActivityDialog.showWithOnClose(
            supportFragmentManager,
            title.orEmpty(),
            picUrl.orEmpty(),
            targetUrl.orEmpty(),
        ) {
            // Closing the dialog ends the activity.
            finish()
        }
    }
}
