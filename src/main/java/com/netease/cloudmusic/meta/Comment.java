package com.netease.cloudmusic.meta;

import java.io.Serializable;

/**
 * A comment: the comment it replies to (0 for a top-level comment) and the user it replies to.
 */
public class Comment implements Serializable {
    private static final long serialVersionUID = 1L;

    private long parentCommentId;
    private Profile beRepliedUser;

    public long getParentCommentId() {
        return parentCommentId;
    }

    public void setParentCommentId(long parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public Profile getBeRepliedUser() {
        return beRepliedUser;
    }

    public void setBeRepliedUser(Profile beRepliedUser) {
        this.beRepliedUser = beRepliedUser;
    }
}
