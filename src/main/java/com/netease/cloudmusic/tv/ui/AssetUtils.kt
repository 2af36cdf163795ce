/*
 * Reads a text asset from the given context, or from the application when context is null, and
 * parses JSON into objects with Gson. Both methods print failures rather than throw them.
 */
package com.netease.cloudmusic.tv.ui

import android.content.Context
import com.google.gson.Gson
import com.netease.cloudmusic.common.ApplicationWrapper
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlin.jvm.JvmStatic

object AssetUtils {
    fun readAssetText(context: Context?, fileName: String?): String {
        val assetsContext = context ?: ApplicationWrapper.getInstance()
        val sb = StringBuilder()
        val assets =  assetsContext.assets
        try {
            BufferedReader(InputStreamReader(
                assets.open(fileName!!), "utf-8")).use { bf ->
                while (true) {
                    // readLine strips line endings, so the lines are joined with no separator. On
                    // an IOException the text read so far is returned, which is empty if the open
                    // failed.
                    val line = bf.readLine() ?: break
                    sb.append(line)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return sb.toString()
    }

    @JvmStatic
    fun <T> parseJson(json: String?, cls: Class<T>?):T?{
        val parser = Gson()
        return try {
            parser.fromJson(json, cls)
        }catch (e: Exception){
            e.printStackTrace()
            null
        }
    }
}
