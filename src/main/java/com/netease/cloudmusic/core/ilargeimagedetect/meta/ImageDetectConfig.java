/*
 * Holds the large image detection settings as plain fields with one getter and one setter each;
 * the setters store values exactly as given, with no range checks, and no field's value depends on
 * another's.
 */
package com.netease.cloudmusic.core.ilargeimagedetect.meta;

import androidx.annotation.Nullable;

/**
 * Large image detection settings: the on switch, the file and memory size limits (KB) an image
 * is checked against, and whether a trace and the view hierarchy go with each report.
 */
public class ImageDetectConfig {
    /**
     * False until its setter is called, as are the trace and view hierarchy switches.
     */
    private boolean largeImageDetectSwitch;
    /**
     * Zero until set; in the KB unit the class comment gives, a value of 200 stands for 200 KB.
     */
    private int fileSizeLimit;
    private int memorySizeLimit;
    private boolean traceEnableSwitch;
    private boolean viewHierarchyEnableSwitch;
    /**
     * Boxed so it can hold null, its default until the setter runs, which is distinct from 0; a
     * caller must check for null before unboxing it to an int.
     */
    @Nullable
    private Integer maxViewHierarchySize;

    public boolean getLargeImageDetectSwitch() {
        return largeImageDetectSwitch;
    }

    public void setLargeImageDetectSwitch(boolean largeImageDetectSwitch) {
        this.largeImageDetectSwitch = largeImageDetectSwitch;
    }

    public int getFileSizeLimit() {
        return fileSizeLimit;
    }

    public void setFileSizeLimit(int fileSizeLimit) {
        this.fileSizeLimit = fileSizeLimit;
    }

    public int getMemorySizeLimit() {
        return memorySizeLimit;
    }

    public void setMemorySizeLimit(int memorySizeLimit) {
        this.memorySizeLimit = memorySizeLimit;
    }

    public boolean getTraceEnableSwitch() {
        return traceEnableSwitch;
    }

    public void setTraceEnableSwitch(boolean traceEnableSwitch) {
        this.traceEnableSwitch = traceEnableSwitch;
    }

    public boolean getViewHierarchyEnableSwitch() {
        return viewHierarchyEnableSwitch;
    }

    public void setViewHierarchyEnableSwitch(boolean viewHierarchyEnableSwitch) {
        this.viewHierarchyEnableSwitch = viewHierarchyEnableSwitch;
    }

    @Nullable
    public Integer getMaxViewHierarchySize() {
        return maxViewHierarchySize;
    }

    public void setMaxViewHierarchySize(@Nullable Integer maxViewHierarchySize) {
        this.maxViewHierarchySize = maxViewHierarchySize;
    }
}
