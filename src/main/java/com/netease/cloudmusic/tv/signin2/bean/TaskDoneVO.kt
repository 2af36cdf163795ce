/*
 * Reports whether a task completed; when no value is given, success defaults to false.
 */
package com.netease.cloudmusic.tv.signin2.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class TaskDoneVO(val success:Boolean=false):INoProguard,Serializable {
    companion object {
        private const val serialVersionUID = -1234567890123456789L
    }
}
