/*
 * Returns the first config whose range, start inclusive and end exclusive, holds time, or null if
 * none does.
 */
package com.netease.cloudmusic.network.utils

fun  AudioDowngradeGroupConfiguration.availableStreamDowngradeConfig(time : Long): StreamDowngradeConfig? {
    return streamDowngradeConfigList.find {
        time in it.start until it.end
    }
}
