/*
 * Mutable holder for one playlist row. Title and subtitle start as empty strings, the cover starts
 * null and the checked flag starts false, and the setters store whatever they are given, null
 * included.
 */
package com.netease.cloudmusic.app.mine;

public final class PlaylistInfo {
    private String title = "";
    private String subtitle = "";
    private String cover;
    /**
     * Selection state, changed only through setChecked.
     */
    private boolean checked;

    public PlaylistInfo() {
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getCover() {
        return this.cover;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final void setCover(String cover) {
        this.cover = cover;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }
}
