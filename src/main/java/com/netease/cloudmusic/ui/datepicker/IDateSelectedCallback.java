package com.netease.cloudmusic.ui.datepicker;

/**
 * Told the picked date (milliseconds since the epoch), or that the picker was cancelled.
 */
public interface IDateSelectedCallback {
    void onSelected(long timestamp);

    void onCancel();
}
