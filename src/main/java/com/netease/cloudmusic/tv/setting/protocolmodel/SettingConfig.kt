/*
 * Top-level protocol model whose nullable normalQuestionDto holds the NormalQuestion list wrapper.
 */
package com.netease.cloudmusic.tv.setting.protocolmodel

import com.netease.cloudmusic.INoProguard

class SettingConfig : INoProguard {
    var normalQuestionDto: NormalQuestion? = null
}
