/*
 * Holds the observable loading, empty, error and title state that bound layouts read. Each getter
 * returns the same instance every time, so views bound to it update when callers set its value.
 */
package com.netease.cloudmusic.binding;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

public final class ViewState {

    /**
     * All three flags start false. The title starts null until a caller sets it.
     */
    private final ObservableBoolean loading = new ObservableBoolean(false);
    private final ObservableBoolean empty = new ObservableBoolean(false);
    private final ObservableBoolean error = new ObservableBoolean(false);
    private final ObservableField<String> title = new ObservableField<>();

    public final ObservableBoolean getLoading() {
        return loading;
    }

    public final ObservableBoolean getError() {
        return error;
    }

    public final ObservableField<String> getTitle() {
        return title;
    }

    public final ObservableBoolean getEmpty() {
        return empty;
    }
}
