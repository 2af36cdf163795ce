package com.netease.cloudmusic.privilege

import androidx.lifecycle.MutableLiveData

/**
 * 返回一个把 value 设置到 liveData 上的协程代码块
 */
fun liveDataValueSetter(liveData: MutableLiveData<Any?>, value: Any?): suspend (Any?) -> Unit = {
    liveData.value = value
}
