/*
 * Declares two Retrofit POST endpoints that send a map as form-encoded fields and return an
 * ApiResult wrapping a JSONObject; DefaultABTestManager calls only the experiment group endpoint.
 */
package com.netease.cloudmusic.abtest2;

import com.netease.cloudmusic.network.retrofit.ApiResult;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ABTestApi {
    @POST("experiment/group/batch/get")
    @FormUrlEncoded
    retrofit2.Call<ApiResult<JSONObject>> fetchExperimentGroups(@FieldMap Map<String, Object> map);

    @POST("rtrs/abt/front/expinfo/list")
    @FormUrlEncoded
    retrofit2.Call<ApiResult<JSONObject>> fetchExpInfo(@FieldMap Map<String, Object> map);
}
