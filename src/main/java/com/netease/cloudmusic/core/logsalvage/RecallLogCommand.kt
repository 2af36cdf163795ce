/*
 * Handles the recallAllLog command. check accepts the command for versions up to 2, and report
 * starts a LogSalvageTask that schedules log collection. Data describes the command's parameters
 * and supplies two preset commands.
 */
package com.netease.cloudmusic.core.logsalvage

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass
import org.json.JSONObject

internal class RecallLogCommand : LogSalvageCallback {
    override fun check(name: String, version: Int, content: JSONObject): Boolean {
        // Any version of 2 or lower passes, including 0 and negative values.
        return name == "recallAllLog" && version <= 2
    }

    override fun report(
        name: String, version: Int, time: Long, contentJson: JSONObject, contentString: String
    ) {
        // 发送日志
        LogSalvageTask(name, version, time, contentJson, contentString).scheduleCollect()
    }

    /**
     * Every field has a default, so Data() builds with onlyWifi set to 1 and every other field
     * null or 0.
     */
    @JsonClass(generateAdapter = true)
    data class Data(
        /**
         * 指令名"recallAllLog"
         */
        val name: String? = null,
        /**
         * 指令具体参数定义的版本，当前最大版本为2
         */
        val version: Int = 0,
        val time: Long = 0,
        /**
         * 回收日志最旧时间
         */
        val start: Long = 0,
        /**
         * 回收日志最新时间
         */
        val finish: Long = 0,
        /**
         * appender 名称，如[MOYI_LOG]、[ONLINE_LOG]
         */
        val tags: List<String>? = null,
        val extras: List<String>? = null,
        /**
         * 本地要采集的文件信息
         */
        val files: Map<String, String>? = null,
        /**
         * 只在WIFI下才执行日志回捞
         */
        val onlyWifi: Int = 1,
    ) : INoProguard {
        /**
         * In defaultLog, the third positional argument, 86400000, sets time and leaves start and
         * finish at 0; allLog leaves time at 0 as well.
         */
        companion object {
            const val MOYI_LOG = "moyilog"
            const val ONLINE_LOG = "onlinelog"

            /**默认配置*/
            val defaultLog = Data("recallAllLog", 2, 86400000, onlyWifi = 1)

            /**回捞全部日志*/
            val allLog = Data("recallAllLog", 2, onlyWifi = 1)
        }
    }

    companion object
}
