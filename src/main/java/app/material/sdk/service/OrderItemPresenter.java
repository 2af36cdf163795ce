/*
 * Implements MaterialApi by forwarding each call to a Retrofit interface built from the network
 * service's API Retrofit. The request object is flattened by toMap into form fields and posted to
 * the given path. The Kotlin Continuation is passed straight through, so Retrofit runs the call as
 * a suspend function. The returned Object is then either the result or the coroutine suspension
 * marker.
 */
package app.material.sdk.service;

import com.netease.aio.material.model.ApiResult;
import com.netease.aio.material.model.GetGroupRequest;
import com.netease.aio.material.model.GetMaterialListRequest;
import com.netease.aio.material.model.GroupVO;
import com.netease.aio.material.model.MaterialVO;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.network.INetworkService;

import java.util.List;
import java.util.Map;

import app.material.download.MaterialApi;
import kotlin.coroutines.Continuation;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The material HTTP service: posts each request's form fields to the path it is given, on the
 * app's default API host.
 */
public class OrderItemPresenter implements MaterialApi {

    /** Suspend calls (the trailing Continuation) that Retrofit runs. */
    interface Service {
        @FormUrlEncoded
        @POST
        Object fetchGroup(@Url String path, @FieldMap Map<String, String> fields, Continuation<? super ApiResult<GroupVO>> continuation);

        @FormUrlEncoded
        @POST
        Object fetchMaterials(@Url String path, @FieldMap Map<String, String> fields, Continuation<? super ApiResult<List<MaterialVO>>> continuation);
    }

    /**
     * Created on first use rather than at construction, so the network service only has to be
     * reachable by the first request.
     */
    private Service service;

    /**
     * Synchronized so that concurrent first calls build a single proxy.
     */
    private synchronized Service service() {
        if (service == null) {
            service = ServiceFacade.get(INetworkService.class).getApiRetrofit().create(Service.class);
        }
        return service;
    }

    @Override
    public Object fetchGroup(String path, GetGroupRequest request, Continuation<? super ApiResult<GroupVO>> continuation) {
        // Retrofit resolves the @Url path against the base URL of the API Retrofit.
        return service().fetchGroup(path, request.toMap(), continuation);
    }

    @Override
    public Object fetchMaterials(String path, GetMaterialListRequest request, Continuation<? super ApiResult<List<MaterialVO>>> continuation) {
        return service().fetchMaterials(path, request.toMap(), continuation);
    }
}
