/*
 * Rebuilds one value from an Intent written by IntentValueWriter. A DataType tag under one extra
 * key picks which typed getter reads the value stored under the second key.
 */
package com.netease.cloudmusic.eventcenter.extras.reader

import android.content.Intent
import com.netease.cloudmusic.eventcenter.types.DataType

class IntentValueReader {
    fun readValue(intent: Intent): Any? {

        val type = intent.getSerializableExtra("event_center_lpc_value_type")
        // A missing or unrecognized tag gives null. If the tag is present but the value extra is
        // absent, the numeric branches return -1 (-1f, -1.0), the boolean branch returns false and
        // the object branches return null, so these defaults look the same as real values.
        return when (type) {
            DataType.STRING -> {
                intent.getStringExtra("event_center_lpc_value")
            }
            DataType.INTEGER -> {
                intent.getIntExtra("event_center_lpc_value", -1)
            }
            DataType.BOOLEAN -> {
                intent.getBooleanExtra("event_center_lpc_value", false)
            }
            DataType.LONG -> {
                intent.getLongExtra("event_center_lpc_value", -1)
            }
            DataType.FLOAT -> {
                intent.getFloatExtra("event_center_lpc_value", -1f)
            }
            DataType.DOUBLE -> {
                intent.getDoubleExtra("event_center_lpc_value", -1.0)
            }
            DataType.PARCELABLE -> {
                intent.getParcelableExtra("event_center_lpc_value")
            }
            DataType.SERIALIZABLE -> {
                intent.getSerializableExtra("event_center_lpc_value")

            }
            DataType.BUNDLE -> {
                intent.getBundleExtra("event_center_lpc_value")
            }
            else -> {
                null
            }
        }
    }
}
