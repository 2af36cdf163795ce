/*
 * Shows an about screen for a mini program, filling the title, logo, name and description from
 * intent extras under a dark toolbar that sits beneath a transparent status bar. The status bar
 * and toolbar setup comes from the MpBarHelper extensions. The open and close transitions come
 * from the PlaybackState config. Each transition pair is applied only when at least one of its two
 * animation ids is positive.
 */
package com.netease.cloudmusic.core.mp.container

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.common.ServiceFacade
import androidx.appcompat.app.AppCompatActivity
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.core.playback.PlaybackState
import com.netease.cloudmusic.core.playback.R
import com.netease.cloudmusic.core.mp.container.MpBarHelper.Companion.setupToolbar
import com.netease.cloudmusic.core.mp.container.MpBarHelper.Companion.transparentStatusBar

class MpAboutActivity : AppCompatActivity() {
    companion object {}

    override fun finish() {
        super.finish()
        PlaybackState.getConfig().let {
            // A zero id means no animation for that side, so with enter 0 and exit 5 the call
            // becomes overridePendingTransition(0, 5). With both ids at 0, the default transition
            // is kept.
            if (it.closeEnterAnim() > 0 || it.closeExitAnim() > 0) {
                // This runs after super.finish(), which is the point where Android expects a close
                // transition to be overridden.
                overridePendingTransition(it.closeEnterAnim(), it.closeExitAnim())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The white window background is set before super.onCreate and before the layout is
        // inflated.
        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.miniapp_view_about_activity)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val logo: SimpleDraweeView = findViewById(R.id.logo)
        val name: TextView = findViewById(R.id.name)
        val desc: TextView = findViewById(R.id.desc)
        // transparentStatusBar assigns systemUiVisibility outright. The flag edit below reads the
        // current flags, so it has to come after this call or it would be overwritten.
        window.transparentStatusBar()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // clear the light status bar flag
            val option =
                window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            window.decorView.systemUiVisibility = option
        }
        // setupToolbar pads the toolbar by the status bar height and installs it as the support
        // action bar. supportActionBar on the next lines depends on this call.
        setupToolbar(toolbar)
        toolbar.setBackground(ColorDrawable(0xff141414.toInt()))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The navigation icon was set by setupToolbar from the config. The safe call skips the
        // tint when no icon is present.
        toolbar.navigationIcon?.setTint(Color.WHITE)
        toolbar.setTitleTextColor(Color.WHITE)
        intent.let { intent ->
            val nameStr = intent.getStringExtra("name").orEmpty()
            val logoStr = intent.getStringExtra("icon").orEmpty()
            val descStr = intent.getStringExtra("desc").orEmpty()
            setTitle(getString(R.string.about, nameStr))
            ServiceFacade.get(IImage::class.java).loadImage(logo, logoStr)
            name.text = nameStr
            desc.text = descStr
        }
        PlaybackState.getConfig().let {
            // Same rule as in finish: the override runs only if either open animation id is
            // positive.
            if (it.openEnterAnim() > 0 || it.openExitAnim() > 0) {
                overridePendingTransition(it.openEnterAnim(), it.openExitAnim())
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes the screen, and the result of super is still returned.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
