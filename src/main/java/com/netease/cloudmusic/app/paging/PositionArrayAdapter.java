/*
 * Leanback array adapter that stamps each TVPositionItem with its one-based place in the list
 * every time the item is read, so the item at index 0 gets position 1; other objects pass through
 * unchanged.
 */
package com.netease.cloudmusic.app.paging;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import com.netease.cloudmusic.meta.TVPositionItem;

public class PositionArrayAdapter extends ArrayObjectAdapter {

    public PositionArrayAdapter(Presenter presenter) {
        super(presenter);
    }

    public PositionArrayAdapter(PresenterSelector presenterSelector) {
        super(presenterSelector);
    }

    @Override
    public Object get(int index) {
        Object object = super.get(index);
        // Written on every get, so the position follows the item after inserts or moves.
        if (object instanceof TVPositionItem) {
            ((TVPositionItem) object).setBiPosition(index + 1);
        }
        return object;
    }
}
