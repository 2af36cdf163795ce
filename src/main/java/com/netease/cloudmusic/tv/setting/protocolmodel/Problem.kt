/*
 * Protocol model for one entry, with nullable answer and question strings that start as null.
 */
package com.netease.cloudmusic.tv.setting.protocolmodel

import com.netease.cloudmusic.INoProguard

class Problem : INoProguard {
    var answer: String? = null
    var question: String? = null
}
