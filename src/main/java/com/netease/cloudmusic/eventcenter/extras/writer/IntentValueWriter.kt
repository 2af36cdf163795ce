/*
 * Stores one value in an Intent as a pair of extras, a DataType tag plus the value itself, using
 * the same two keys that IntentValueReader reads. The tag lets the reader choose the matching
 * typed getter without inspecting the value.
 */
package com.netease.cloudmusic.eventcenter.extras.writer

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.netease.cloudmusic.eventcenter.types.DataType
import java.io.Serializable

class IntentValueWriter {
    fun <T> writeValue(intent: Intent, value: T) {
        // A null value writes nothing, so the reader later finds no tag and returns null.
        value?.run {
            // Branch order matters. Bundle implements Parcelable, so it is tested first to get the
            // BUNDLE tag. An object that is both Parcelable and Serializable is tagged PARCELABLE
            // because that branch comes earlier. String and the boxed numbers are Serializable
            // too, which is why they are matched before that branch.
            when (this) {
                is String -> {
                    intent.putExtra("event_center_lpc_value_type", DataType.STRING)
                    intent.putExtra("event_center_lpc_value", this)
                }
                is Int -> {
                    intent.putExtra("event_center_lpc_value_type", DataType.INTEGER)
                    intent.putExtra("event_center_lpc_value", this)
                }
                is Boolean -> {
                    intent.putExtra("event_center_lpc_value_type", DataType.BOOLEAN)
                    intent.putExtra("event_center_lpc_value", this)
                }

                is Long -> {
                    intent.putExtra("event_center_lpc_value_type", DataType.LONG)
                    intent.putExtra("event_center_lpc_value", this)
                }
                is Float -> {
                    intent.putExtra("event_center_lpc_value_type", DataType.FLOAT)
                    intent.putExtra("event_center_lpc_value", this)
                }
                is Double -> {
                    intent.putExtra("event_center_lpc_value_type", DataType.DOUBLE)
                    intent.putExtra("event_center_lpc_value", this)
                }
                is Bundle -> {
                    intent.putExtra("event_center_lpc_value_type", DataType.BUNDLE)
                    intent.putExtra("event_center_lpc_value", this)
                }
                is Parcelable -> {
                    intent.putExtra("event_center_lpc_value_type", DataType.PARCELABLE)
                    intent.putExtra("event_center_lpc_value", this)
                }
                is Serializable -> {
                    intent.putExtra("event_center_lpc_value_type", DataType.SERIALIZABLE)
                    intent.putExtra("event_center_lpc_value", this)
                }
                else -> {
                    // Any other type, such as a plain class with neither interface, fails here
                    // instead of being dropped.
                    throw RuntimeException(" can not parse value" + value)
                }
            }
        }

    }
}
