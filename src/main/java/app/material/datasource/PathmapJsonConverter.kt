/*
 * Converts org.json values into plain Kotlin maps and lists, and reads or rewrites the "pathmap"
 * array of a JSON document. unwrapJson and the two extension functions call each other
 * recursively, so nested objects become maps, arrays become lists and JSONObject.NULL becomes
 * null. parsePathmaps, readJsonFile and mergePaths catch any exception and return null instead.
 */
package app.material.datasource

import android.text.TextUtils

import com.netease.aio.material.model.Pathmap

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

object PathmapJsonConverter {

    private fun unwrapJson(value: Any?): Any? {
        return if (value == JSONObject.NULL) {
            null
        } else if ((value is JSONObject)) {
            value.toMap()
        } else if (value is JSONArray) {
            value.toList()
        } else {
            value
        }
    }

    fun JSONArray.toList(): List<Any?> {
        val list = ArrayList<Any?>(length())
        (0 until length()).forEach {
            list.add(unwrapJson(this[it]))
        }
        return list
    }

    fun JSONObject.toMap(): Map<String, Any?> {
        val res = mutableMapOf<String, Any?>()
        this.keys().forEach { key ->
            res[key] = unwrapJson(this[key])
        }
        return res
    }

    fun parsePathmaps(map: Map<String, Any?>?): List<Pathmap>? {
        return try {
            val list =  mutableListOf<Pathmap>()
            if (map == null) {
                return null
            }
            if(map.containsKey("pathmap") == true){
                // An entry without "key", "id" or "path" gets the string "null", because toString
                // is called on the null value.
                val regions = map["pathmap"] as? ArrayList<Map<String,Any?>>
                regions?.forEach {
                    val key = it["key"].toString()
                    val guid = it["id"].toString()
                    val path = it["path"].toString()
                    // A type that is absent or not an Int falls back to 0.
                    val type = it["type"] as? Int ?: 0
                    list.add(Pathmap(guid,key,0,path,type = type))
                }
                return list
            }
            // A map with no "pathmap" key yields null, not an empty list.
            null
        }catch (e:Exception){
            null
        }
    }

    fun readJsonFile(filePath: String): Pair<String, MutableMap<String, Any?>>? {
        return try {
            if (filePath.isEmpty()) return null
            // Returns both the raw text and its parsed mutable map, or null for an empty path or
            // an unreadable file.
            val fileContent = FileUtils2.readFile(File(filePath)) ?: return null
            val map = JSONObject(fileContent).toMap().toMutableMap()
            return fileContent to map
        } catch (e: Exception) {
            null
        }
    }

    fun mergePaths(s: String?, paths: List<Pathmap>): String? {
        return try {
            if (TextUtils.isEmpty(s)) {
                return null
            }
            val json = JSONObject(s).toMap()
            val map = json.toMutableMap()
            // toMap builds nested objects as mutable maps, so each region's path can be
            // overwritten in place. The first Pathmap with a matching key wins, and regions with
            // no match keep their path.
            val regions = map["pathmap"] as? ArrayList<HashMap<String, Any?>>
            regions?.forEach {
                val key = it["key"]
                val model = paths.firstOrNull { pathmap ->
                    pathmap.key == key
                }
                if (model != null) {
                    it["path"] = model.path
                }
            }
            map["pathmap"] = regions
            return JSONObject(map).toString()
        } catch (e: Exception) {
            null
        }
    }

}
