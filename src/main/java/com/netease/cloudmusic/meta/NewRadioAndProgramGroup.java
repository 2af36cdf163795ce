/*
 * Holds one group of radio and program content, built either from a list of RadioAndPrgSpotEntry
 * items with optional positions or as a title-only group. A title-only group carries a title type
 * plus an optional RadioCategory or fee-paying-entry flag, depending on the constructor used. The
 * derived views walk the stored entry list: getProgram reads only the first entry, while getRadios
 * and getRadioCategories map every entry. The list is kept by reference, so later changes the
 * caller makes to it show up in these views.
 */
package com.netease.cloudmusic.meta;

import com.netease.cloudmusic.meta.virtual.RadioAndPrgSpotEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewRadioAndProgramGroup implements Serializable, Cloneable {
    private static final long serialVersionUID = 5383834340923178299L;
    private String subtitle;
    private String title;
    private int type;
    private int titleType;
    /**
     * Both positions stay 0 unless they are supplied by the four-argument list constructor, by the
     * category constructor (positionInCategory only) or by a setter.
     */
    private int positionInCategory;
    private int positionInType;
    private boolean showFeePayingRadioEntry;

    private List<RadioAndPrgSpotEntry> radioAndProgramSpotList;
    private RadioCategory radioCategory;

    /**
     * List-based group: titleType stays 0, radioCategory stays null, and title and subtitle are
     * empty strings.
     */
    public NewRadioAndProgramGroup(int type, List<RadioAndPrgSpotEntry> radioAndProgramSpotList) {
        this.subtitle = "";
        this.title = "";
        this.type = type;
        this.radioAndProgramSpotList = radioAndProgramSpotList;
    }

    public NewRadioAndProgramGroup(int type, List<RadioAndPrgSpotEntry> radioAndProgramSpotList, int positionInCategory, int positionInType) {
        this.subtitle = "";
        this.title = "";
        this.type = type;
        this.radioAndProgramSpotList = radioAndProgramSpotList;
        this.positionInCategory = positionInCategory;
        this.positionInType = positionInType;
    }

    /**
     * Title-only group: no entry list is stored, so getProgram and getRadios return null and
     * getRadioCategories returns an empty list until setRadioAndProgramSpotList is called.
     */
    public NewRadioAndProgramGroup(int type, int titleType, String title) {
        this.subtitle = "";
        // This empty default is overwritten by the title argument below, so a null argument gives
        // a null title; subtitle keeps its empty default.
        this.title = "";
        this.type = type;
        this.titleType = titleType;
        this.title = title;
    }

    public NewRadioAndProgramGroup(int type, int titleType, String title, RadioCategory radioCategory, int positionInCategory) {
        this.subtitle = "";
        this.title = "";
        this.type = type;
        this.titleType = titleType;
        this.title = title;
        this.radioCategory = radioCategory;
        this.positionInCategory = positionInCategory;
    }

    /**
     * Title-only group that also sets the fee-paying entry flag; both positions stay 0 and
     * radioCategory stays null.
     */
    public NewRadioAndProgramGroup(int type,int titleType, String title, boolean showFeePayingRadioEntry) {
        this.subtitle = "";
        this.title = "";
        this.type = type;
        this.titleType = titleType;
        this.title = title;
        this.showFeePayingRadioEntry = showFeePayingRadioEntry;
    }


    public int getPositionInCategory() {
        return positionInCategory;
    }

    public int getPositionInType() {
        return positionInType;
    }

    /**
     * Returns the program of the first entry only; a null or empty list gives null, so callers
     * must check the result before use.
     */
    public Program getProgram() {
        if (radioAndProgramSpotList != null && !radioAndProgramSpotList.isEmpty()) {
            return radioAndProgramSpotList.get(0).getProgram();
        }
        return null;
    }

    public List<RadioAndPrgSpotEntry> getRadioAndProgramSpotList() {
        return radioAndProgramSpotList;
    }

    /**
     * Never returns null: a missing or empty list gives a new empty list, otherwise there is one
     * category per entry in list order, so three entries give a three-element list.
     */
    public List<RadioCategory> getRadioCategories() {
        List<RadioCategory> radioCategories = new ArrayList();
        if (radioAndProgramSpotList != null && !radioAndProgramSpotList.isEmpty()) {
            for (RadioAndPrgSpotEntry ii : radioAndProgramSpotList) {
                radioCategories.add(ii.getRadioCategory());
            }
        }
        return radioCategories;
    }

    public RadioCategory getRadioCategory() {
        return radioCategory;
    }

    /**
     * Unlike getRadioCategories, a null or empty list gives null rather than an empty list, so
     * callers must null-check; otherwise there is one radio per entry, in order.
     */
    public List<Radio> getRadios() {
        List<Radio> radios = new ArrayList();
        if (radioAndProgramSpotList != null && !radioAndProgramSpotList.isEmpty()) {
            for (RadioAndPrgSpotEntry ii : radioAndProgramSpotList) {
                radios.add(ii.getRadio());
            }
            return radios;
        }
        return null;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTitle() {
        return this.title;
    }

    public int getTitleType() {
        return this.titleType;
    }

    public int getType() {
        return this.type;
    }

    public boolean isShowFeePayingRadioEntry() {
        return showFeePayingRadioEntry;
    }

    public void setPositionInCategory(int positionInCategory) {
        this.positionInCategory = positionInCategory;
    }

    public void setPositionInType(int positionInType) {
        this.positionInType = positionInType;
    }

    public void setRadioAndProgramSpotList(List<RadioAndPrgSpotEntry> radioAndProgramSpotList) {
        this.radioAndProgramSpotList = radioAndProgramSpotList;
    }

    public void setRadioCategory(RadioCategory radioCategory) {
        this.radioCategory = radioCategory;
    }

    public void setShowFeePayingRadioEntry(boolean showFeePayingRadioEntry) {
        this.showFeePayingRadioEntry = showFeePayingRadioEntry;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
