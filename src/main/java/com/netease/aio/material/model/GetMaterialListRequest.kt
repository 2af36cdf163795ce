/*
 * Holds the material ids string and SDK versions for a material list request. toMap sends null ids
 * as empty and the versions as JSON text, which is empty when toJson gives null.
 */
package com.netease.aio.material.model

import app.material.datasource.toJson

class GetMaterialListRequest(var materialIds : String? = null,
                             var sdkVersion : List<SdkVersionVO>? = null){


    fun toMap(): HashMap<String, String>{
        val urlMap = HashMap<String, String>()
        urlMap["materialIds"] = materialIds ?: ""
        urlMap["sdkVersion"] = sdkVersion.toJson() ?: ""
        return urlMap
    }

    constructor(materialIds: String, config: MaterialConfig) : this(null, null){
        this.materialIds = materialIds
        this.sdkVersion = config.sdkVersion
    }
}
