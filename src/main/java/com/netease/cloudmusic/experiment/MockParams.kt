/*
 * Keeps a URI string in the private "mock" preferences and exposes its query parameters as a map.
 * It also holds an in-memory, insertion-ordered set of API names.
 */
package com.netease.cloudmusic.experiment

import android.content.Context
import android.net.Uri
import android.text.TextUtils

object MockParams {
    @JvmStatic
    private val apis = LinkedHashSet<String>()

    fun addApi(api: String) {
        apis.add(api)
    }

    fun getExperiment(context: Context): String {
        return getMockParams(context)?.get("experiment") ?: ""
    }

    fun getApis(): LinkedHashSet<String> {
        // Returns the live set, so changes made by callers change it here too.
        return apis
    }

    fun getMockParams(context: Context): Map<String, String>? {
        val mockParams = context.getSharedPreferences("mock", Context.MODE_PRIVATE).getString("scanMockParams", "").toString()

        if (TextUtils.isEmpty(mockParams)) return null

        val uri = Uri.parse(mockParams)
        return uri?.run { parseQuery(this) }
    }

    fun parseQuery(uri: Uri?): Map<String, String> {
        val map = HashMap<String, String>()
        uri?.queryParameterNames?.forEach { map[it] = "" + uri.getQueryParameter(it) }
        return map
    }

    fun hasMockParams(context: Context): Boolean {
        return getMockParams(context) != null
    }

    fun saveMockParams(context: Context, mockParams: String?) {
        // commit writes synchronously. Passing null clears the key, after which hasMockParams
        // returns false.
        context.getSharedPreferences("mock", Context.MODE_PRIVATE).edit().putString("scanMockParams", mockParams).commit()
    }
}
