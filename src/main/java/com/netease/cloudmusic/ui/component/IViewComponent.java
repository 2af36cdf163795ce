package com.netease.cloudmusic.ui.component;

import android.view.View;

/**
 * A list row that renders one item of type T at a position and names the host it was made for.
 */
public interface IViewComponent<T, H> {

    View getView();

    void render(T data, int position);

    H getViewHost();
}
