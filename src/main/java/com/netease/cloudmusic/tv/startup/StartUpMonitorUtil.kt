/*
 * Chooses the data-source name that is attached to the start-up chain report. A JSON list of rules
 * is read from a custom-config key and parsed with Moshi into DataSourceConfig. The name of the
 * first rule that matches the device brand, model and session user id is returned; otherwise the
 * ONLINE value is used.
 */
package com.netease.cloudmusic.tv.startup

import android.os.Build
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.base.LogUtil
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.monitor.startup.ChainSourceType
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.session2.Session
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Types
import java.io.IOException
import java.io.Serializable
import java.lang.reflect.ParameterizedType

object StartUpMonitorUtil {

    fun resolveDataSourceName(): String {
        val dataSourceConfig = loadDataSourceConfigs()
        if (dataSourceConfig != null) {
            val brand = Build.BRAND
            val model = Build.MODEL
            val userId = Session.getInstance().userId
            // The first match in list order wins, and an empty array leaves that field
            // unrestricted; for example, a rule with brand ["X"] and empty model and userId
            // matches every model and user on brand "X". contains tests for an exact element, not
            // a substring.
            dataSourceConfig.find {
                (it.brand.isEmpty() || it.brand.contains(brand)) &&
                        (it.model.isEmpty() || it.model.contains(model)) &&
                        (it.userId.isEmpty() || it.userId.contains(userId))
            }?.let {
                return it.name
            }
        }

        // This is reached when the config is absent, cannot be parsed, or no rule matches.
        return ChainSourceType.ONLINE.value
    }

    private fun loadDataSourceConfigs(): List<DataSourceConfig>? {
        val rawConfig = ServiceFacade.get(ICustomConfig::class.java)?.getMainAppCustomConfig(
            "",
            "monitor#startUpDataSourceConfig"
        )
        // This covers both a missing ICustomConfig service and an empty config string.
        if (rawConfig.isNullOrEmpty()) {
            return null
        }

        // IOException catches malformed JSON and JsonDataException catches wrong types or missing
        // fields; any other exception reaches the caller.
        try {
            val type: ParameterizedType = Types.newParameterizedType(List::class.java, DataSourceConfig::class.java)
            val adapter = MoshiProvider.buildMoshi(null, true).adapter<List<DataSourceConfig>>(type)
            return adapter.fromJson(rawConfig)
        } catch (e: IOException) {
            LogUtil.e("StartUpMonitorUtil", "parse config error = ${e.message}")
        } catch (e: JsonDataException) {
            LogUtil.e("StartUpMonitorUtil", "parse config error = ${e.message}")
        }

        return null
    }

    /**
     * Array fields are compared by identity in a data class's generated equals, so equals and
     * hashCode below are overridden to compare contents.
     */
    @JsonClass(generateAdapter = true)
    data class DataSourceConfig(
        var name: String,
        // 以下字段可为空 为空表示不限制
        var brand: Array<String>,
        var model: Array<String>,
        var userId: Array<Long>,
    ) : INoProguard, Serializable {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as DataSourceConfig

            if (name != other.name) return false
            if (!brand.contentEquals(other.brand)) return false
            if (!model.contentEquals(other.model)) return false
            if (!userId.contentEquals(other.userId)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + brand.contentHashCode()
            result = 31 * result + model.contentHashCode()
            result = 31 * result + userId.contentHashCode()
            return result
        }
    }

}
