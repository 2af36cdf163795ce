package com.netease.cloudmusic.mock.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.netease.cloudmusic.experiment.MockParams
import com.netease.cloudmusic.report.scroll.ScrollFragmentActivity

/**
 * Mock platform page. Opened with a link (the router's /gatewayLab/open), it saves the link as the
 * mock params that pages and requests read; opened from the developer screen, it shows them and
 * can clear them.
 */
class MockPlatformActivity : ScrollFragmentActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, MockPlatformActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.data?.let { MockParams.saveMockParams(this, it.toString()) }
        val params = TextView(this)
        val clear = Button(this).apply { text = "Clear" }
        val show = { params.text = MockParams.getMockParams(this)?.toString() ?: "No mock params" }
        clear.setOnClickListener {
            MockParams.saveMockParams(this, null)
            show()
        }
        show()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(params)
            addView(clear)
        })
    }
}
