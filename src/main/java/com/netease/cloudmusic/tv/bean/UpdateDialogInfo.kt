/*
 * Holds a mutable Long showTime; unlike the sibling beans it is not Serializable.
 */
package com.netease.cloudmusic.tv.bean

import com.netease.cloudmusic.INoProguard

data class UpdateDialogInfo(var showTime: Long) : INoProguard
