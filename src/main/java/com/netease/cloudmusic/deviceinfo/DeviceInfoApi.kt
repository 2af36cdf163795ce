package com.netease.cloudmusic.deviceinfo

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.y.c_2
import retrofit2.y.e_2
import retrofit2.y.o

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
