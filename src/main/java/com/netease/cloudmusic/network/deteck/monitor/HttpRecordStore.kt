/*
 * Keeps a bounded list of HttpRecord entries that is shared across threads, dropping the oldest
 * entry once the limit is reached.
 */
package com.netease.cloudmusic.network.deteck.monitor

import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import java.util.concurrent.CopyOnWriteArrayList

class HttpRecordStore {

    companion object {
        /**
         * The limit is read once from the custom config. It defaults to 100 when the service is
         * missing or the value cannot be read as a number.
         */
        val maxRecordCount: Int
                by lazy {
                    val config = ServiceFacade.get(ICustomConfig::class.java)
                    var result = 100
                    if (config != null) {
                        try {
                            result = (config.getMainAppCustomConfig(100, "network#maxHttpRecordCount") as Number).toInt()
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                    result
                }
    }

    private val recordList = CopyOnWriteArrayList<HttpRecord>()

    val records: List<HttpRecord>
        get() = recordList

    fun addRecord(record: HttpRecord) {
        // The lock makes the size check, eviction and append one step, so concurrent writers
        // cannot push the list past the limit; readers iterate the copy-on-write list without it.
        synchronized(recordList) {
            if (recordList.size >= maxRecordCount) {
                recordList.removeFirst()
            }
            recordList.add(record)
        }
    }

}
