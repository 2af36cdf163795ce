/*
 * Sends a right's id and interests type to the server on a background task. For PlayerAnimMode
 * rights, the type comes from the device type set by initOs, which stays TV_TYPE if initOs is
 * never called.
 */
package com.netease.iot.base.limitfree.meta

import com.netease.cloudmusic.network.RequestFactory
import com.netease.iot.base.playeranimmode.data.PlayerAnimMode
import com.netease.iot.base.vip.icon.MemberIconManager
import com.netease.nmvideocreator.common.TaskExecutor

/**
 * 车机、TV 的权益设置
 */
object IotLimitFreeApi {

    const val INTERCEPTOR_CAR = 125
    const val INTERCEPTOR_TV = 126
    var os: MemberIconManager.DeviceType = MemberIconManager.DeviceType.TV_TYPE

    fun initOs(os: MemberIconManager.DeviceType) {
        this.os = os
    }

    fun setIotRights(iotRights: IotRights) {
        when (iotRights) {
            is PlayerAnimMode -> {
                // Device types other than TV and car return without sending anything.
                val interestsType = when (os) {
                    MemberIconManager.DeviceType.TV_TYPE -> INTERCEPTOR_TV
                    MemberIconManager.DeviceType.CAR_TYPE -> INTERCEPTOR_CAR
                    else -> {
                        return
                    }
                }
                setIotRights(iotRights.id, interestsType)
            }
        }
    }

    fun setIotRights(id: Long, interestsType: Int) {
        // The request runs on TaskExecutor and its result is ignored, so callers get no success or
        // failure.
        TaskExecutor.submit {
            RequestFactory.createUrlRequest("vipauth/app/interests/auth/set")
                .addParam("interestsType", interestsType)
                .addParam("interestsId", id)
                .addParam("type", 3)
                .execute()
        }
    }
}
