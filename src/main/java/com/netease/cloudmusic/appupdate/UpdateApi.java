/*
 * Retrofit service with one form-encoded POST to the upgrade endpoint; the caller supplies every
 * field as a string map and gets UpdateInfo wrapped in ApiResult.
 */
package com.netease.cloudmusic.appupdate;

import com.netease.cloudmusic.appupdate.meta.UpdateInfo;
import com.netease.cloudmusic.network.retrofit.ApiResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UpdateApi {

    @FormUrlEncoded
    @POST("android/upgrade/get")
    Call<ApiResult<UpdateInfo>> checkUpdate(@FieldMap Map<String, String> body);

}
