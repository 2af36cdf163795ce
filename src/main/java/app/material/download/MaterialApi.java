/*
 * Declares two calls in Kotlin suspend form that fetch a group and a material list for an app key.
 * Each call either returns its ApiResult directly or returns the suspension marker and later
 * delivers the result through the Continuation.
 */
package app.material.download;

import com.netease.aio.material.model.ApiResult;
import com.netease.aio.material.model.GetGroupRequest;
import com.netease.aio.material.model.GetMaterialListRequest;
import com.netease.aio.material.model.GroupVO;
import com.netease.aio.material.model.MaterialVO;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface MaterialApi {

    Object fetchGroup(String appKey, GetGroupRequest request, Continuation<? super ApiResult<GroupVO>> continuation);
    Object fetchMaterials(String appKey, GetMaterialListRequest request, Continuation<? super ApiResult<List<MaterialVO>>> continuation);
}
