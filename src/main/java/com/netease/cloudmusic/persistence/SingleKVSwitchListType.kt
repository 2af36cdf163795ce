/*
 * Captures the generic type List<SingleKVSwitch> so that fastjson can parse the switch list.
 */
package com.netease.cloudmusic.persistence

import com.alibaba.fastjson.TypeReference

class SingleKVSwitchListType internal constructor() : TypeReference<List<SingleKVSwitch>?>()
