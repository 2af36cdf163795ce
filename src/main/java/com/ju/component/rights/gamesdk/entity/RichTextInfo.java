/*
 * Serializable list of RichContent title and content pairs with getters only. RichContent is a
 * non-static inner class, so each instance needs an enclosing RichTextInfo.
 */
package com.ju.component.rights.gamesdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 富文本信息
 */

public class RichTextInfo implements Serializable {
    private List<RichContent> richContents;

    public List<RichContent> getRichContents() {
        return richContents;
    }

    public class RichContent {
        private String title;
        private String content;

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }
    }
}
