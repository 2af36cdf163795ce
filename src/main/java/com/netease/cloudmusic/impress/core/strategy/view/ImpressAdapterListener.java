package com.netease.cloudmusic.impress.core.strategy.view;

import android.view.View;

import com.netease.cloudmusic.impress.cell.ImpressCell;

/**
 * An adapter that hears of the impressions of its own cells: when a cell comes into view and when
 * it has been seen long enough; canImpress true keeps that impression from the global dispatch.
 */
public interface ImpressAdapterListener {
    void onImpressStart(View view, ImpressCell cell);

    void onImpress(View view, ImpressCell cell);

    boolean canImpress();
}
