/*
 * Static entry points into the DataReport singleton: setup, page id and refer lookup, view binding
 * and exposure toggles, most of them a direct forward. bindView and setExposable ignore a null
 * root. buildCidInfo carries its own logic: it joins content fields from an extras map into a
 * colon-separated string and URI-encodes the cid when it contains a listed character.
 */
package com.netease.cloudmusic.bilog.event

import android.app.Application
import android.net.Uri
import android.view.View
import androidx.annotation.MainThread
import com.netease.cloudmusic.reportcore.ReportConfig
import com.netease.cloudmusic.reportcore.datareport.DataReport
import com.netease.cloudmusic.reportcore.datareport.DataReportCallback
import java.util.regex.Pattern

class ReportHelper {
    companion object {
        fun init(context: Application, dataReport: DataReportCallback, config: ReportConfig) {
            DataReport.getInstance().init(dataReport, context, config)
        }

        @MainThread
        fun getPageId() : String {
            return DataReport.getInstance().getPageId()
        }

        fun getMutableRefer() : String {
            return DataReport.getInstance().mutableRefer
        }

        fun resolveView(view: View?) : View? {
            return DataReport.getInstance().resolveView(view)
        }

        fun bindView(root: Any?) {
            root ?: return
            DataReport.getInstance().bindView(root)
        }

        fun bindViews(vararg views: Any?) {
            DataReport.getInstance().bindViews(*views)
        }

        /**
         * Joins s_cid, s_ctype, s_ctraceid and s_ctrp with colons, using "" for missing ones, and
         * reports whether the cid was encoded. For example, s_cid "a:b" with s_ctype "song" gives
         * ("a%3Ab:song::", true); an empty map gives (":::", false) and a null map gives ("",
         * false).
         */
        fun buildCidInfo(extras: Map<String, Any?>?): Pair<String, Boolean> {
            if (extras == null) {
                return Pair("", false)
            }
            var needsEncoded = false
            var cidString = extras["s_cid"]?.toString()
            // Only the cid is checked and encoded; the other three values are inserted as they
            // are, so a colon inside them adds extra fields.
            if (cidString != null && hasIllegalChar(cidString)) {
                needsEncoded = true
                cidString = Uri.encode(cidString)
            }
            return Pair(
                "${cidString ?: ""}:${extras["s_ctype"] ?: ""}:${
                    extras[
                        "s_ctraceid"
                    ] ?: ""
                }:${extras["s_ctrp"] ?: ""}", needsEncoded
            )
        }
        fun hasIllegalChar(cid: String) : Boolean {
            // Matches any single colon, pipe, square bracket, comma, period, slash, backslash,
            // brace, backtick, angle bracket, @, ?, &, whitespace or quote; the pattern is
            // compiled anew on each call.
            return Pattern.compile("[:|\\[\\],.\\/\\\\{}`<>@?&\\s'\"]").matcher(cid).find()
        }
        /**
         * 仅对eventList中列出的事件补充_multirefers参数
         */
        @Deprecated("使用setEventParams")
        fun appendMultiRefers(event: String, params: MutableMap<String, Any>, eventList: String) {
            // eventList is split on commas without trimming, so "a, b" does not match event "b".
            // An existing _multirefers value is kept rather than overwritten.
            if (!eventList.split(",").contains(event)) {
                return
            }
            if (params.containsKey("_multirefers")) {
                return
            }
            val multiRefers = DataReport.getInstance().getMutableRefer()
            params["_multirefers"] = multiRefers
        }

        fun setExposable(root: View?, exposable: Boolean) {
            root ?: return
            DataReport.getInstance().setExposable(root, exposable)
        }
    }
}
