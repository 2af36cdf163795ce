package com.netease.cloudmusic.ui.datepicker;

/**
 * A date picker that can be shown and hidden.
 */
public interface IDatePicker {
    void show();

    void hide();
}
