@file:JvmName("BaseTagModelKt")

package com.netease.nmvideocreator.aveditor.service.tag.meta

import com.google.gson.Gson

/**
 * Copies by a Gson JSON round trip, so nested objects are new instances.
 */
inline fun <reified TAG : BaseTagModel> TAG.deepCopyModel(): TAG {
    val gson = Gson()
    val json = gson.toJson(this)
    // Deserializes into the static type TAG, not the runtime class of this.
    val result: TAG = gson.fromJson(json, TAG::class.java)
    // Map values come back as BaseTagModel, so each child is copied again as its own class.
    if (this is CombineTagModel && result is CombineTagModel) {
        childs.forEach { (key, child) -> result.childs[key] = gson.fromJson(gson.toJson(child), child.javaClass) }
    }
    return result
}
