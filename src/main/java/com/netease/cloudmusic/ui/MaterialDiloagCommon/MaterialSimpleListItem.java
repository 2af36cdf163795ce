/*
 * Holds one list-dialog row, built through Builder. The builder collects optional values with
 * chained setters, and build copies them into an immutable item whose getters the dialog reads.
 * Unset text, icon or url stay null, and enable stays true unless it is set.
 */
package com.netease.cloudmusic.ui.MaterialDiloagCommon;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * One row of a list dialog: its text, an optional icon or cover url, an optional right-hand text,
 * and whether it can be picked (true unless the builder says otherwise).
 */
public class MaterialSimpleListItem {

    private final CharSequence content;
    private final Drawable icon;
    private final CharSequence rightContent;
    private final String coverUrl;
    private final boolean enable;

    /**
     * Copies the builder's values as they are at build time, so changing the builder and building
     * again gives a separate item and leaves this one as it was.
     */
    private MaterialSimpleListItem(Builder builder) {
        content = builder.content;
        icon = builder.icon;
        rightContent = builder.rightContent;
        coverUrl = builder.coverUrl;
        enable = builder.enable;
    }

    public CharSequence getContent() {
        return content;
    }

    public Drawable getIcon() {
        return icon;
    }

    public CharSequence getRightContent() {
        return rightContent;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isEnable() {
        return enable;
    }

    public static class Builder {
        private final Context context;
        private CharSequence content;
        private Drawable icon;
        private CharSequence rightContent;
        private String coverUrl;
        /**
         * Rows can be picked by default; only enable(false) turns that off.
         */
        private boolean enable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /**
         * Loads the resource with the builder's context and stores it as icon(Drawable) does, so
         * whichever icon call comes last wins.
         */
        public Builder icon(@DrawableRes int iconRes) {
            return icon(ContextCompat.getDrawable(context, iconRes));
        }

        public Builder rightContent(CharSequence rightContent) {
            this.rightContent = rightContent;
            return this;
        }

        public Builder coverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        public Builder enable(boolean enable) {
            this.enable = enable;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new item from the current values.
         */
        public MaterialSimpleListItem build() {
            return new MaterialSimpleListItem(this);
        }
    }
}
