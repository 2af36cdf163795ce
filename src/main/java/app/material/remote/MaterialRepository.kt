/*
 * Fetches material groups and material lists from two fixed API paths, adding the shared config to
 * every request. Both methods go through fetchRemoteData, so failures come back as DataSource
 * errors, not exceptions.
 */
package app.material.remote

import app.material.download.MaterialApi
import com.netease.aio.material.model.DataSource
import com.netease.aio.material.model.GetGroupRequest
import com.netease.aio.material.model.GetMaterialListRequest
import com.netease.aio.material.model.GroupVO
import com.netease.aio.material.model.MaterialConfig
import com.netease.aio.material.model.MaterialVO

/**
 * 素材数据仓库-网络层
 * @param config: 通用入参
*/
class MaterialRepository(
    private val httpService: MaterialApi,
    private val config: MaterialConfig
) : BaseRemoteDataSource() {
    suspend fun fetchGroup(groupId: String, version: Long): DataSource<out GroupVO>{
        return fetchRemoteData {
            // The version is passed by position as the second argument of GetGroupRequest.
            httpService.fetchGroup("/api/aio/produce/material/group/get",
                GetGroupRequest(groupId = groupId, version, config = config))
        }
    }

    suspend fun fetchMaterialList(groupId: String): DataSource<out List<MaterialVO>> {
        return fetchRemoteData {
            // The group id is sent in the request's materialIds field, and the parsed list is
            // returned without conversion.
            httpService.fetchMaterials("/api/aio/produce/material/batch/get", GetMaterialListRequest(materialIds = groupId, config = config))
        }
    }
}
