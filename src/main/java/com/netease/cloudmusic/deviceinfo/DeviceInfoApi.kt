/*
 * Retrofit declaration of a form-encoded POST that sends the manufacturer and device name as two
 * fields and returns the raw body.
 */
package com.netease.cloudmusic.deviceinfo

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface DeviceInfoApi {

    @FormUrlEncoded
    @POST("deviceinfo/center/upload")
    fun uploadDeviceInfo(@Field("manufacturer") manufacturer: String,
                                   @Field("deviceName") deviceName: String
                        ): Call<ResponseBody>

}
