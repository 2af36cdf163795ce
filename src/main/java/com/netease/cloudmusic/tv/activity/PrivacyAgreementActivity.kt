/*
 * Opens an agreement page chosen by an int extra: start puts the type into the intent, and
 * onCreate maps that type to a title and text string pair and fills both views.
 */
package com.netease.cloudmusic.tv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.netease.cloudmusic.activity.BaseActivity
import com.netease.cloudmusic.tv.R

/**
 * Shows one of the agreements the launcher's privacy dialog links to: the terms of service, the
 * privacy policy or the children's privacy policy.
 */
class PrivacyAgreementActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_agreement)
        // A missing extra or any value other than TYPE_PRIVACY or TYPE_CHILDREN falls back to the
        // service terms; for example, type 7 shows the service agreement.
        val (title, text) = when (intent.getIntExtra(EXTRA_TYPE, TYPE_SERVICE)) {
            TYPE_PRIVACY -> R.string.agreement_title_privacy to R.string.agreement_text_privacy
            TYPE_CHILDREN -> R.string.agreement_title_children to R.string.agreement_text_children
            else -> R.string.agreement_title_service to R.string.agreement_text_service
        }
        findViewById<TextView>(R.id.agreementTitle).setText(title)
        findViewById<TextView>(R.id.agreementText).setText(text)
        // The scroll container takes the focus, so D-pad keys reach it first.
        findViewById<android.view.View>(R.id.agreementScroll).requestFocus()
    }

    companion object {
        const val TYPE_SERVICE = 0
        const val TYPE_PRIVACY = 1
        const val TYPE_CHILDREN = 2
        private const val EXTRA_TYPE = "agreementType"

        @JvmStatic
        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, PrivacyAgreementActivity::class.java).putExtra(EXTRA_TYPE, type))
        }
    }
}
