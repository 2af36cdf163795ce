/*
 * MediatorLiveData subclass that adds no behaviour of its own.
 */
package com.netease.cloudmusic.common.framework2.base;

import androidx.lifecycle.MediatorLiveData;

public class ObservableLiveData<T> extends MediatorLiveData<T> {
}
