/*
 * Builds extra string parameters for player requests: an experiment-group JSON object and a
 * bracketed list of user-type codes drawn from the session.
 */
package com.netease.cloudmusic.audio.player.params

import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.session2.SessionManager as Session
import com.netease.cloudmusic.utils.StringUtils

object RequestExtraParams {

    /**
     * 构建abtest参数
     */
    fun buildExpParams(): String? {
        //播放URL新加字段废掉开关
        if (ServiceFacade.get(ICustomConfig::class.java)?.getAppCustomConfig(
                "IuRPVVmc3WWul9fT",
                true,
                "play#requestPlayUrlAddExpParams",
            )?.not() == true
        ) {
            // Returns null when the custom config returns false; a missing service or config value
            // lets the build go on.
            return null
        }
        //key和value值都加双引号
        return ArrayList<String>()
            .foldIndexed("") { index, acc, key ->
                (if (index > 0) "," else "") + acc + "\"$key\":" + "\"${ServiceFacade.get(
                    IABTestManager::class.java,
                ).checkBelongToWhichGroup(key)}\""
            }
            .takeIf { it.isNotEmpty() }
            ?.let { "{$it}" }
    }

    /**
     * 构建用户权益参数
     */
    fun buildUserTypes(): String {
        // Each true session flag adds its code. A user with the music package and SVip but not
        // isReallyBlackVip2 gets "[1,15]", provided joinCollection joins with the given separator.
        return ArrayList<String>().run {
            with(Session.getInstance()) {
                isWhateverMusicPackage2.takeIf { it }?.run { add("1") }
                isReallyBlackVip2.takeIf { it }?.run { add("6") }
                with(userPrivilege) {
                    isSVip().takeIf { it }?.run { add("15") }
                }
            }
            "[${StringUtils.joinCollection(this, ",")}]"
        }
    }
}
