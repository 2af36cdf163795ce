/*
 * Serializes a pair of parameter-encryption results into a JSON record and hands it to the logger
 * callback under the tag "CloudMusic_Http". Moshi comes from INetworkService and is looked up
 * lazily on the first log.
 */
package com.netease.cloudmusic.network.utils

import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.network.INetworkService
import com.squareup.moshi.Moshi

class NetworkLogHolder {
    companion object{
        private var logger: LoggerCallback? = null
        private val moshiLazy = lazy { ServiceFacade.get(INetworkService::class.java).moshi }
        private val moshi: Moshi get() = moshiLazy.value
        fun getLogger(): LoggerCallback? {
            return logger
        }

        private var status = false

        fun isEnabled(): Boolean {
            return status
        }

        fun logParamsEncrypt(requestId: String?, ondemaneResult: String?, eapiRawResult: String?) {
            // Any null or empty argument aborts before the logger or Moshi is touched.
            if (requestId.isNullOrEmpty() || ondemaneResult.isNullOrEmpty() || eapiRawResult.isNullOrEmpty()) {
                return
            }
            val logger = getLogger()
            // Without a logger, nothing is serialized.
            logger?.let {
                val log = ParamsEncryptPairRecord(
                    LogRecordBasic(2, "", requestId),
                    ParamsEncryptPair(ondemaneResult, eapiRawResult)
                )

                val text = moshi.adapter(ParamsEncryptPairRecord::class.java).toJson(log)
                logger.invoke("CloudMusic_Http", text)
            }
        }
    }

}
