/*
 * A list row for one radio comment, built by from, which copies the comment's id, text, author
 * profile, program id and program name out of a RadioCommentInfo. Those five fields have no
 * setters, so they stay as copied. Only first and position can change later, set by whoever lays
 * out the comment block.
 */
package com.netease.cloudmusic.meta.virtual.programdetail;

import com.netease.cloudmusic.meta.Profile;
import com.netease.cloudmusic.meta.virtual.programdetail.meta.RadioCommentsInfo;

import java.io.Serializable;

/**
 * A comment row of a radio detail list: the comment, its author and program, and its 1-based place in
 * the comment block.
 */
public class SimpleComment implements ProgramDetailInfo, Serializable {

    private static final long serialVersionUID = 1L;

    private long commentId;
    private String content;
    private Profile user;
    private long programId;
    private String programName;
    private boolean first;
    private int position;

    /**
     * Leaves first false and position 0 until the caller sets them, so the row placed second in
     * its block still needs setPosition(2) afterwards.
     */
    public static SimpleComment from(RadioCommentsInfo.RadioCommentInfo info) {
        SimpleComment comment = new SimpleComment();
        comment.commentId = info.getCommentId();
        comment.content = info.getContent();
        comment.user = info.getUserProfile();
        comment.programId = info.getProgramId();
        comment.programName = info.getProgramName();
        return comment;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public Profile getUser() {
        return user;
    }

    public long getProgramId() {
        return programId;
    }

    public String getProgramName() {
        return programName;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
