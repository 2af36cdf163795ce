/*
 * Contract for attaching an ImpressCell to a given View.
 */
package com.netease.cloudmusic.impress;

import android.view.View;

import com.netease.cloudmusic.impress.cell.ImpressCell;

public interface ImpressCellBinder {
    void bindCell(View view, ImpressCell cell);
}
