/*
 * Makes the deprecated ViewModel base observable for data binding by storing property-change
 * callbacks in a PropertyChangeRegistry, which the add and remove methods use directly.
 */
package com.netease.cloudmusic.common.framework.viewmodel;

import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;

/**
 * 可被观察的{@link androidx.lifecycle.ViewModel}
 */
public abstract class ObservableViewModel<T> extends BaseViewModel implements Observable {

    /**
     * Created in an instance initializer, so it exists before any subclass constructor body runs.
     */
    private PropertyChangeRegistry registry;

    {
        registry = new PropertyChangeRegistry();
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        registry.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        registry.remove(callback);
    }

}
