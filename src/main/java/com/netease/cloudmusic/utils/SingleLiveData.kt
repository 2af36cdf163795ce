package com.netease.cloudmusic.utils

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * A MutableLiveData that can be given a value from any thread: emit sets it at once on the main
 * thread and posts it from any other.
 */
class SingleLiveData<T> : MutableLiveData<T>() {

    fun emit(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value)
        } else {
            postValue(value)
        }
    }
}
