/*
 * Supplies EncryptInterceptor's encryptParams step by passing the URL and plain parameters to
 * NeteaseMusicUtils.serialdata and returning its result.
 */
package com.netease.cloudmusic.network.retrofit

import com.netease.cloudmusic.network.retrofit.interceptor.EncryptInterceptor
import com.netease.cloudmusic.utils.NeteaseMusicUtils

class SignedParamsBuilder : EncryptInterceptor() {

    override fun encryptParams(url: String, plainParams: String): String {
        return NeteaseMusicUtils.serialdata(url, plainParams)
    }
}
