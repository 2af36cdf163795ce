/*
 * Groups a list of Tag objects under an optional category name, with a view type that takes one of
 * the TYPE_ constants. Both list-taking constructors copy the list into a new ArrayList, so later
 * changes to the caller's list do not reach the entry. setTags, by contrast, stores the given list
 * itself.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.Tag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TagsEntry implements Serializable {

    public static final int TYPE_TITLE_TAGS = 0;
    public static final int TYPE_REST_TAGS = 1;
    public static final int TYPE_ALL_TAG = 2;

    private static final long serialVersionUID = 2718581618891200632L;
    private String category;
    private List<Tag> tags;
    /**
     * -1 matches none of the TYPE_ constants; the no-argument constructor keeps it, and leaves
     * tags null.
     */
    private int viewType = -1;

    public TagsEntry(String category, int viewType, List<Tag> tags) {
        this.category = category;
        this.viewType = viewType;
        // A null list throws NullPointerException here.
        this.tags = new ArrayList<>(tags);
    }

    public TagsEntry(int viewType, List<Tag> tags) {
        this.viewType = viewType;
        this.tags = new ArrayList<>(tags);
    }

    public TagsEntry() {
    }

    public String getCategory() {
        return category;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public int getViewType() {
        return viewType;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
