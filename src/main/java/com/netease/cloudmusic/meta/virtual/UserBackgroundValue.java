/*
 * Plain serializable holder for a user's background media: a full picture, a single picture, a
 * list of pictures, and a video with its cover picture. It has no logic of its own: each field is
 * read and written only through its getter and setter, and any of them may be null until a setter
 * is called.
 */
package com.netease.cloudmusic.meta.virtual;

import java.io.Serializable;
import java.util.List;

public class UserBackgroundValue implements Serializable {
    private static final long serialVersionUID = -8659443058446762338L;
    private String fullPicValue;
    private List<String> multiPicValueList;
    private String singlePicValue;
    private String videoPic;
    private String videoValue;

    public String getFullPicValue() {
        return fullPicValue;
    }

    public List<String> getMultiPicValueList() {
        return multiPicValueList;
    }

    public String getSinglePicValue() {
        return singlePicValue;
    }

    public String getVideoPic() {
        return videoPic;
    }

    public String getVideoValue() {
        return videoValue;
    }

    public void setFullPicValue(String fullPicValue) {
        this.fullPicValue = fullPicValue;
    }

    public void setMultiPicValueList(List<String> multiPicValueList) {
        this.multiPicValueList = multiPicValueList;
    }

    public void setSinglePicValue(String singlePicValue) {
        this.singlePicValue = singlePicValue;
    }

    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

    public void setVideoValue(String videoValue) {
        this.videoValue = videoValue;
    }

    /**
     * Returns the same literal as the serialVersionUID field, so the two must be changed together
     * to keep serialized data compatible.
     */
    public static long getSerialVersionUID() {
        return -8659443058446762338L;
    }
}
