package com.netease.cloudmusic.impress.view;

import android.view.View;

import com.netease.cloudmusic.impress.ImpressCellBinder;
import com.netease.cloudmusic.impress.cell.ImpressCell;

/**
 * 曝光监听器
 */
public interface ImpressListener extends ImpressCellBinder{

    /**
     * 是否可在此场景被曝光下发
     */
    boolean canImpress();

    /**
     * 被曝光下发的回调
     */
    void onImpress(View view, ImpressCell cell);

}
