/*
 * Fetches the user's membership info from one endpoint and copies it into a UserPrivilege.
 * BlackVipSwitch picks which VIP type list is requested: with it on, the two red types plus
 * PlatformUtil's type; otherwise TV VIP and red plus. Request and parse errors are swallowed by
 * runCatching and come back as null. fillUserPrivilege then passes the result to
 * VipPrivilegeUpdater, choosing refreshAll or refreshCoreExpiry by the same switch.
 */
package app.vip.blackswitch

import app.vip.type.PlatformUtil
import com.netease.cloudmusic.meta.virtual.UserPrivilege
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.iot.base.vip.meta.VipInfoVo
import com.netease.iot.base.vip.meta.VipTypeEnum
import org.json.JSONObject

object VipInfoFetcher {

    @JvmStatic
    private fun fetchRedVipInfo(): VipInfoVo? {
        return runCatching {
            val typeList = listOf(
                VipTypeEnum.CLOUD_MUSIC_RED_VIP.type,
                VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type,
                PlatformUtil.getVipType()
            ).joinToString(",")
            // The types travel as one comma-joined vipTypeList parameter.
            RequestFactory.createUrlRequest("music-vip-membership/user/vip/info")
                .addObjectParams("vipTypeList", typeList)
                .execute(VipInfoPrimaryParser)
        }.getOrNull()
    }

    @JvmStatic
    private fun fetchTvVipInfo(): VipInfoVo? {
        return runCatching {
            val typeList = listOf(
                VipTypeEnum.TV_VIP.type,
                VipTypeEnum.CLOUD_MUSIC_RED_PLUS.type
            ).joinToString(",")
            RequestFactory.createUrlRequest("music-vip-membership/user/vip/info")
                .addObjectParams("vipTypeList", typeList)
                .execute(VipInfoSecondaryParser)
        }.getOrNull()
    }

    @JvmStatic
    fun fetchVipInfo(): VipInfoVo? {
        // The switch value is cached after its first evaluation, so this branch and the one in
        // fillUserPrivilege agree.
        return if (BlackVipSwitch.isBlackVipOn()) {
            fetchRedVipInfo()
        } else {
            fetchTvVipInfo()
        }
    }

    /**
     * Mutates and returns the same object. userId is set only when an account is present. now is
     * overwritten only when positive, so a null or 0 keeps the old value. The updater is called
     * even when vipInfo is null.
     */
    fun fillUserPrivilege(userPrivilege: UserPrivilege): UserPrivilege {
        val vipInfo = fetchVipInfo()
        vipInfo?.account?.let { userPrivilege.userId = it.id }
        if ((vipInfo?.now ?: 0L) > 0) {
            userPrivilege.now = vipInfo?.now ?: 0L
        }
        if (BlackVipSwitch.isBlackVipOn()) {
            VipPrivilegeUpdater.refreshAll(vipInfo, userPrivilege)
        } else {
            VipPrivilegeUpdater.refreshCoreExpiry(vipInfo, userPrivilege)
        }
        return userPrivilege
    }

    /**
     * Takes the "data" object, re-serializes it and parses it with Moshi. org.json's getJSONObject
     * throws when "data" is absent.
     */
    private object VipInfoPrimaryParser : JsonParser<VipInfoVo> {
        override fun parse(json: JSONObject): VipInfoVo? {
            val data = json.getJSONObject("data").toString()
            return MoshiProvider.getInstance().adapter(VipInfoVo::class.java).fromJson(data)
        }
    }

    /**
     * Same parsing as VipInfoPrimaryParser.
     */
    private object VipInfoSecondaryParser : JsonParser<VipInfoVo> {
        override fun parse(json: JSONObject): VipInfoVo? {
            val data = json.getJSONObject("data").toString()
            return MoshiProvider.getInstance().adapter(VipInfoVo::class.java).fromJson(data)
        }
    }

}
