/*
 * Extends the generic concert record with sale and social details: discount, price text, paid
 * time, source, location, like count and flag, a count stored as moreCount, and a read flag. Each
 * addition is a plain field exposed through a getter and a setter, with no checks and no derived
 * values.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.GenericConcert;

public class ConcertInfo extends GenericConcert {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class, since the id is not recomputed from the class shape.
     */
    private static final long serialVersionUID = -4797847126728771186L;
    private double discount;
    private long paidTime;
    private int likeCount;
    private int moreCount;
    /**
     * Price is kept as text, so no arithmetic combining it with discount happens in this class.
     */
    private String price;
    private String source;
    private boolean isLiked;
    private boolean hasRead;
    private String location;

    public double getDiscount() {
        return discount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getLocation() {
        return location;
    }

    public int getMoreCount() {
        return moreCount;
    }

    public long getPaidTime() {
        return paidTime;
    }

    public String getPrice() {
        return price;
    }

    public String getSource() {
        return source;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public void setIsLiked(boolean liked) {
        isLiked = liked;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMoreCount(int moreCount) {
        this.moreCount = moreCount;
    }

    public void setPaidTime(long paidTime) {
        this.paidTime = paidTime;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
