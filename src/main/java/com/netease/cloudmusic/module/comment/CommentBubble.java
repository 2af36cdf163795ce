/*
 * Describes a comment bubble style by id, name, VIP flag and in-use flag, and is Parcelable so it
 * can pass between Android components. Static helpers decide from the id alone whether a bubble
 * has a background, and they load drawables through the application instance.
 */
package com.netease.cloudmusic.module.comment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.netease.cloudmusic.NeteaseMusicApplication;

public class CommentBubble implements Parcelable {
    private long id;
    private String name;
    private boolean useForVip;
    private boolean using;
    public static final int ID_OFFSET = 100;

    public CommentBubble() {

    }

    public long getId() {
        return id;
    }

    public static Drawable getBubbleBgDrawable(Context context, long bubbleId) {
        if (noBubbleBackground(bubbleId)) {
        }
        return null;
    }

    public static boolean noBubbleBackground(long bubbleId) {
        // Only ids 101 to 105 have a background: 100 and 106 both return true here, while 103
        // returns false.
        return bubbleId <= ID_OFFSET || bubbleId >= ID_OFFSET + 6;
    }

    public static Drawable getDrawable(int id) {
        // Resolves the drawable through the application singleton's resources instead of a Context
        // passed in by the caller.
        return NeteaseMusicApplication.getInstance().getResources().getDrawable(id);
    }

    public String getName() {
        return name;
    }

    public boolean isUseForVip() {
        return useForVip;
    }

    public boolean isUsing() {
        return using;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUseForVip(boolean useForVip) {
        this.useForVip = useForVip;
    }

    public void setUsing(boolean using) {
        this.using = using;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, since Parcel values are
        // read back by position; each boolean travels as one byte, 1 or 0.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeByte(this.useForVip ? (byte) 1 : (byte) 0);
        dest.writeByte(this.using ? (byte) 1 : (byte) 0);
    }

    public CommentBubble(long id, String name, boolean useForVip, boolean using) {
        this.id = id;
        this.name = name;
        this.useForVip = useForVip;
        this.using = using;
    }

    protected CommentBubble(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        // Any nonzero byte reads back as true.
        this.useForVip = in.readByte() != 0;
        this.using = in.readByte() != 0;
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays when unparcelling.
     */
    public static final Parcelable.Creator<CommentBubble> CREATOR = new Parcelable.Creator<CommentBubble>() {
        @Override
        public CommentBubble createFromParcel(Parcel source) {
            return new CommentBubble(source);
        }

        @Override
        public CommentBubble[] newArray(int size) {
            return new CommentBubble[size];
        }
    };
}
