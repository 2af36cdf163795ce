/*
 * Groups three optional icon details (normal, expired and limitFree) into one serializable value;
 * each is null unless set.
 */
package com.netease.iot.base.vip.icon

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class MemberIcon(var normal: MemberIconDetail? = null, var expired: MemberIconDetail? = null,var limitFree:MemberIconDetail?=null): Serializable, INoProguard{

    companion object {
        private const val serialVersionUID = -1190854027L
    }
}
