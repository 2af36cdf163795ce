/*
 * Judges whether recent HTTP traffic is healthy by scanning a snapshot of the shared record store,
 * newest first. The network type of the last failure seen is kept across calls.
 */
package com.netease.cloudmusic.network.deteck.monitor

import com.netease.cloudmusic.network.deteck.DetectConfig

object HttpHealthEvaluator {

    val recordStore = HttpRecordStore()
    private var failedNetworkType: String? = null

    fun isNetworkHealthy(detectConfig: DetectConfig): Boolean {
        var failCount = 0
        var count = 0
        var currentFailedType: String? = null
        // Before any failure, a success means healthy, but successes on a type other than the
        // remembered failed type are skipped. After the first failure, failures of that type are
        // counted until more than maxEvaluateCount records are seen. Example with limits 5 and 3:
        // fail, fail, success, fail, any, then a sixth record gives 3 < 3, so unhealthy. With five
        // records or fewer it returns true.
        val records = recordStore.records.reversed()
        val maxEvaluateCount = detectConfig.maxEvaluateCount
        val maxFailCount = detectConfig.maxFailCount
        for (record in records) {
            count++
            if (currentFailedType == null) {
                if (record.success) {
                    val lastFailedType = failedNetworkType
                    if (lastFailedType != null && lastFailedType != record.networkType) {
                        continue
                    }
                    return true
                } else {
                    currentFailedType = record.networkType
                    failedNetworkType = currentFailedType
                    failCount++
                }
            } else {
                if (count > maxEvaluateCount) {
                    val msg = "reach to max fail count, current fail count:$failCount,maxFailCount:$maxFailCount"
                    return failCount < maxFailCount
                }
                if (!record.success && record.networkType == currentFailedType) {
                    failCount++
                }
            }
        }
        return true
    }

    fun addRecord(record: HttpRecord) {
        recordStore.addRecord(record)
    }

}
