/*
 * Describes one piece of a DJ's rich content and turns a list of them into page items. Type 1
 * becomes a TextContent, type 3 an ImageContent, and type 10 a VideoContent; any other type is
 * dropped. The static converter appends to the caller's result list. It also collects image URLs
 * into a separate list and returns whether the last item it added was text.
 */
package com.netease.cloudmusic.meta.virtual.programdetail.meta;

import com.netease.cloudmusic.meta.virtual.programdetail.ImageContent;
import com.netease.cloudmusic.meta.virtual.programdetail.ProgramDetailInfo;
import com.netease.cloudmusic.meta.virtual.programdetail.TextContent;
import com.netease.cloudmusic.meta.virtual.programdetail.VideoContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DJDisplayUnit implements Serializable, Cloneable {

    private static final long serialVersionUID = 3803788067718886529L;

    private int width;
    private int height;
    private String content;
    private int type;

    private int duration;
    private String videoId;

    public boolean isPureText() {
        return type == 1;
    }

    /**
     * Returns false and adds nothing when units is null or empty. Otherwise result must be
     * non-null, and imageUrls must be non-null if any type 3 unit is present. For units [text,
     * image] it returns false, for [image, text] it returns true, and for [text, type 7] it
     * returns true.
     */
    public static boolean convertDjDisplayUnitsIn(List<ProgramDetailInfo> result, List<DJDisplayUnit> units, boolean hasNext, ArrayList<String> imageUrls) {
        boolean isTextContent = false;

        if (units != null && units.size() > 0) {
            for (int i = 0; i < units.size(); ++i) {
                DJDisplayUnit unit = units.get(i);
                if (unit.isPureText()) {
                    TextContent textContent = new TextContent(unit.getContent());
                    // Every unit but the last gets true, and the last gets the caller's hasNext.
                    // With three units and hasNext false, the flags are true, true, false.
                    textContent.setHasNext(i < units.size() - 1 || hasNext);
                    result.add(textContent);
                    isTextContent = true;
                } else {
                    if (unit.getType() == 3) {
                        ImageContent imageContent = new ImageContent(unit.getContent());
                        imageContent.setHasNext(i < units.size() - 1 || hasNext);
                        imageContent.setWidth(unit.getWidth());
                        imageContent.setHeight(unit.getHeight());
                        // Only image units go into imageUrls; a video's content string is used as
                        // its cover image but is not collected here.
                        imageUrls.add(unit.getContent());
                        result.add(imageContent);

                    } else {
                        // unknown unit types are skipped and leave the flag unchanged
                        if (unit.getType() != 10) {
                            continue;
                        }
                        VideoContent videoContent = new VideoContent();
                        // For video units the content field holds the cover image URL, not the
                        // video itself, which is identified by videoId.
                        videoContent.setImageUrl(unit.getContent());
                        videoContent.setHasNext(i < units.size() - 1 || hasNext);
                        videoContent.setWidth(unit.getWidth());
                        videoContent.setHeight(unit.getHeight());
                        videoContent.setDuration(unit.getDuration());
                        videoContent.setVideoUUId(unit.getVideoId());
                        result.add(videoContent);
                    }
                    // Reached only after an image or video is added, because skipped types
                    // continue before this line.
                    isTextContent = false;
                }
            }
        }
        return isTextContent;
    }

    public String getContent() {
        return content;
    }

    public int getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public int getType() {
        return type;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getWidth() {
        return width;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
