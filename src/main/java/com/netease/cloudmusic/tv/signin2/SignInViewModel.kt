/*
 * Binds the sign-in and subscribe data sources to viewModelScope, so their work is tied to this
 * ViewModel's life. Each source's mediator is exposed as LiveData that wraps every emitted
 * LoadResult in a new OnceValue. Keys posted from any thread pass through a stream that drops
 * consecutive equal values.
 */
package com.netease.cloudmusic.tv.signin2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.tv.signin2.bean.SignInSubscribeVO
import com.netease.cloudmusic.tv.signin2.bean.SignInVO
import com.netease.cloudmusic.tv.signin2.data.SignInViewModel as SignInDataSource
import com.netease.cloudmusic.tv.signin2.data.SignInSubscribeViewModel
import com.netease.cloudmusic.utils.OnceValue

class SignInViewModel : ViewModel() {

    val signInDataSource = SignInDataSource(viewModelScope)
    val subscribeDataSource = SignInSubscribeViewModel(viewModelScope)

    val signInResult: LiveData<OnceValue<LoadResult<Unit, SignInVO>>> = Transformations.map(signInDataSource.mediator) {
        OnceValue(it)
    }

    private val keySource = MutableLiveData<String?>()
    /**
     * A repeated equal key, including null after null, emits nothing new to observers.
     */
    val keyLiveData: LiveData<String?> = Transformations.distinctUntilChanged(keySource)

    val subscribeResult: LiveData<OnceValue<LoadResult<Boolean, SignInSubscribeVO>>> = Transformations.map(subscribeDataSource.mediator) {
        OnceValue(it)
    }

    fun postKey(key: String?) {
        // postValue allows calls from any thread, and if several posts arrive before the main
        // thread runs, only the last one is delivered.
        keySource.postValue(key)
    }
}
