package com.netease.cloudmusic.bilog

import android.content.Context
import android.view.View
import com.netease.cloudmusic.reportcore.datareport.DataReport

class BiLogHelper {
    companion object {
        /**
         * The page the report tracks at the moment; "" before any page is bound.
         */
        @Suppress("UNUSED_PARAMETER")
        fun getPageId(context: Context?): String = DataReport.getInstance().pageId ?: ""

        /**
         * The tag an impressed container keeps: the spm of the element chain it sits in.
         */
        fun createTag(view: View): String = view.buildSpm()

        /**
         * Writes an identify in the spm form, innermost first with '|' between the parts, e.g.
         * ("p", "m", "e", 2, "s", 0, 1) gives "e:2|s|m:0|p:1".
         */
        fun buildIdentify(pageId: String, moduleId: String, elementId: String, elementPos: Int, subModuleId: String, modulePos: Int, pagePos: Int): String {
            return "$elementId:$elementPos|$subModuleId|$moduleId:$modulePos|$pageId:$pagePos"
        }
    }
}
