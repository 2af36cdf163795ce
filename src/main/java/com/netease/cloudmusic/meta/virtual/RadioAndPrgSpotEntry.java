package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.Radio;
import com.netease.cloudmusic.meta.RadioCategory;

import java.io.Serializable;

/**
 * One spot of a radio and program group: the radio it shows and the category that radio belongs to.
 */
public class RadioAndPrgSpotEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private Radio radio;
    private RadioCategory radioCategory;

    public RadioAndPrgSpotEntry(Radio radio, RadioCategory radioCategory) {
        this.radio = radio;
        this.radioCategory = radioCategory;
    }

    public Radio getRadio() {
        return radio;
    }

    public RadioCategory getRadioCategory() {
        return radioCategory;
    }
}
