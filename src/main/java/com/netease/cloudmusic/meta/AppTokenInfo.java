/*
 * Serializable bean for a token result: the token string, a decoded URL, and optional popup data.
 * The popup data is a flag plus a description holding a cover image URL and a title. It has no
 * logic beyond plain getters and setters.
 */
package com.netease.cloudmusic.meta;

import java.io.Serializable;

public class AppTokenInfo implements Serializable {
    private static final long serialVersionUID = 947856069266665228L;

    /**
     * Display content of the popup: a cover image URL and a title.
     */
    public static class Des implements Serializable {
        private static final long serialVersionUID = -3264332256883061660L;
        private String coverImageUrl;
        private String title;

        public String getCoverImageUrl() {
            return coverImageUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setCoverImageUrl(String coverImageUrl) {
            this.coverImageUrl = coverImageUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Pairs a flag saying whether to pop up with the Des content to show; the flag defaults to
     * false.
     */
    public static class PopInfo implements Serializable {
        private static final long serialVersionUID = -5977167834783171040L;
        private Des description;
        private boolean popUp;

        public Des getDescription() {
            return description;
        }

        public boolean isPopUp() {
            return popUp;
        }

        public void setDescription(Des description) {
            this.description = description;
        }

        public void setPopUp(boolean popUp) {
            this.popUp = popUp;
        }
    }

    private String token;
    private PopInfo popInfo;
    /**
     * Stored and returned as given; nothing in this class decodes it.
     */
    private String decodedUrl;

    public String getDecodedUrl() {
        return decodedUrl;
    }

    public PopInfo getPopInfo() {
        return popInfo;
    }

    public String getToken() {
        return token;
    }

    public void setDecodedUrl(String decodedUrl) {
        this.decodedUrl = decodedUrl;
    }

    public void setPopInfo(PopInfo popInfo) {
        this.popInfo = popInfo;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
