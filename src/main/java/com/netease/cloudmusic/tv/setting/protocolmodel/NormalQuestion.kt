/*
 * Protocol model that wraps a nullable list of Problem question-and-answer entries.
 */
package com.netease.cloudmusic.tv.setting.protocolmodel

import com.netease.cloudmusic.INoProguard

class NormalQuestion : INoProguard {
    var questionDTOList: List<Problem>? = null
}
