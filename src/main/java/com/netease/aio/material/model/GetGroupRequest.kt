/*
 * Builds the query parameters for a group request, either from explicit fields or from a
 * MaterialConfig plus a group id and time stamp. toMap turns every field into a string and fills
 * in defaults for nulls.
 */
package com.netease.aio.material.model

import app.material.datasource.toJson

class GetGroupRequest(var app : String? = null,
                          var business: String? = null,
                          var scene: String? = null,
                          var groupId: String? = null,
                          var timeStamp: Long? = null,
                          var sdkVersionFilter : Boolean? = null,
                          var queryModel : String? = null,
                          var sdkVersion: List<SdkVersionVO>? = null,
                           var vipFilter: Boolean? = null){

    /**
     * Null fields get these defaults: queryModel QUERY_GROUP, sdkVersionFilter true, timeStamp 0,
     * vipFilter false, and the other strings empty. sdkVersion is sent as JSON text, or empty if
     * toJson gives null.
     */
    fun toMap() : HashMap<String, String>{
        val urlMap = HashMap<String, String>()
        urlMap["app"] = app ?: ""
        urlMap["business"] = business ?: ""
        urlMap["groupId"] = groupId ?: ""
        urlMap["queryModel"] = queryModel ?: "QUERY_GROUP"
        urlMap["scene"] = scene ?: ""
        urlMap["sdkVersion"] = sdkVersion.toJson() ?: ""
        urlMap["sdkVersionFilter"] = (sdkVersionFilter ?: true).toString()
        urlMap["timeStamp"] = (timeStamp ?: 0L).toString()
        urlMap["vipFilter"] = (vipFilter ?: false).toString()
        return urlMap
    }

    /**
     * app, business, scene, sdkVersion and vipFilter come from config. sdkVersionFilter is always
     * true and queryModel is QUERY_GROUP.
     */
    constructor(groupId: String?, timeStamp: Long = 0L, config : MaterialConfig) : this(null, null, null, null, null, null, null, null, null){
        this.app = config.appName
        this.business = config.business
        this.scene = config.scene
        this.groupId = groupId
        this.timeStamp = timeStamp
        this.sdkVersionFilter = true
        this.sdkVersion = config.sdkVersion
        this.queryModel = "QUERY_GROUP"
        this.vipFilter = config.vipFilter
    }
}
