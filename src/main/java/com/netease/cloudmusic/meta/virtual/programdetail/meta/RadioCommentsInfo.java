package com.netease.cloudmusic.meta.virtual.programdetail.meta;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.meta.Profile;
import com.netease.cloudmusic.meta.virtual.programdetail.ProgramDetailInfo;
import com.netease.cloudmusic.meta.virtual.programdetail.SimpleComment;
import com.netease.cloudmusic.meta.virtual.programdetail.TitleSection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a program's comment list into page items: one comment heading followed by one
 * SimpleComment per entry, in list order. It follows the shared RadioDetailInfoMeta flow, in which
 * each converter gets the "item above is text" flag, appends its items to a shared result list and
 * returns the flag for the next converter. The heading text is read from the application's
 * resources, so the application instance must exist.
 */
public class RadioCommentsInfo implements Serializable, RadioDetailInfoMeta {
    private static final long serialVersionUID = 8018088953263876316L;

    private List<RadioCommentInfo> comments;

    @Override
    public boolean convertToUIData(List<ProgramDetailInfo> result, boolean isAboveTextDisplay, ArrayList<String> imageUrls) {
        // With no comments nothing is added and the incoming flag passes through unchanged to the
        // next converter.
        if (comments == null || comments.size() == 0) {
            return isAboveTextDisplay;
        }

        // The heading keeps the incoming flag, so it knows whether the content before it ended in
        // text; it is built without a module type.
        result.add(new TitleSection(NeteaseMusicApplication.getInstance().getResources().getString(ResourceIds.commentSectionTitle), isAboveTextDisplay));
        // Comments are not text content, so the next converter is told the item above it is not
        // text.
        isAboveTextDisplay = false;
        for (int i = 0; i < comments.size(); ++i) {
            SimpleComment comment = SimpleComment.from(comments.get(i));
            comment.setFirst(i == 0);
            // Positions are 1-based: three comments get positions 1, 2 and 3, and only the first
            // is marked first.
            comment.setPosition(i + 1);
            result.add(comment);
        }
        return isAboveTextDisplay;
    }

    public List<RadioCommentInfo> getComments() {
        return comments;
    }

    public void setComments(List<RadioCommentInfo> comments) {
        this.comments = comments;
    }

    public static class RadioCommentInfo implements Serializable {

        private static final long serialVersionUID = 1484029333061729143L;

        private Profile userProfile;
        private String content;
        private long programId;
        private String programName;
        private long commentId;

        public long getCommentId() {
            return commentId;
        }

        public String getContent() {
            return content;
        }

        public long getProgramId() {
            return programId;
        }

        public String getProgramName() {
            return programName;
        }

        public Profile getUserProfile() {
            return userProfile;
        }

        public void setCommentId(long commentId) {
            this.commentId = commentId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setProgramId(long programId) {
            this.programId = programId;
        }

        public void setProgramName(String programName) {
            this.programName = programName;
        }

        public void setUserProfile(Profile userProfile) {
            this.userProfile = userProfile;
        }
    }

}
