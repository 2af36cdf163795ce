package com.netease.cloudmusic.ui.ad;

import android.view.MotionEvent;

/**
 * An ad layout that can record where inside it a touch landed.
 */
public interface IRecordClickCoordinate {

    void recordClickCoordinate(MotionEvent ev);

    void setNeedRecordClickCoordinate(boolean needRecordClickCoordinate);
}
