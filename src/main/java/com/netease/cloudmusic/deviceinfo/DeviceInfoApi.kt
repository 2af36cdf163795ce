package com.netease.cloudmusic.deviceinfo

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field as c_2
import retrofit2.http.FormUrlEncoded as e_2
import retrofit2.http.POST as o

interface DeviceInfoApi {

    /**
     * Neither field is ever null; DeviceInfoReporter sends empty strings for missing values.
     */
    @e_2
    @o("deviceinfo/center/upload")
    fun uploadDeviceInfo(@c_2("manufacturer") manufacturer: String,
                                   @c_2("deviceName") deviceName: String
                        ): Call<ResponseBody>

}
