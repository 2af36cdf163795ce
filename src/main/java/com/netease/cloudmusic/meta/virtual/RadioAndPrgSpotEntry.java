package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.Radio;
import com.netease.cloudmusic.meta.RadioCategory;

import java.io.Serializable;

/**
 * One spot of a radio and program group: the radio it shows with the category that radio belongs
 * to, or the program it shows.
 */
public class RadioAndPrgSpotEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private Radio radio;
    private RadioCategory radioCategory;
    private Program program;

    public Radio getRadio() {
        return radio;
    }

    public void setRadio(Radio radio) {
        this.radio = radio;
    }

    public RadioCategory getRadioCategory() {
        return radioCategory;
    }

    public void setRadioCategory(RadioCategory radioCategory) {
        this.radioCategory = radioCategory;
    }

    public Program getProgram() {
        return program;
    }

    public void setProgram(Program program) {
        this.program = program;
    }
}
