/*
 * Describes a tag attached to playlists or DJ content, with counts, an image, a position and
 * flags. equals and hashCode look only at id and name, so two tags with the same id and name but
 * different counts, images or positions are equal and hash alike. toString returns the bare name.
 */
package com.netease.cloudmusic.meta;

import java.io.Serializable;

public class Tag implements Serializable{

	private static final long serialVersionUID = 4975083028010879599L;
	
	/**
	 * These two values match the resourceType field comment: 0 for playlists and 1 for DJ.
	 */
	public static final int RESOURCE_TYPE_PLAYLIST = 0;
	public static final int RESOURCE_TYPE_DJ = 1;

	private long id;
	private String name;
	private int type;
	private int category;
	private int usedCount;
	private int resourceCount;
	private int position;
	private int resourceType;//0表示歌单，1表示DJ
	private long imgId;
	private String imgUrl;
	private boolean activity;//是否活动
    private long createTime;

	/**
	 * Starts false and changes only through setHotQuality.
	 */
	private boolean isHotQuality = false;


    /**
     * Ids must match by value, and two null names also count as a match, so tags with id 5 and no
     * name are equal.
     */
    @Override
    public boolean equals(Object o) {
    	if (!(o instanceof Tag)) {
    		return false;
    	}
    	Tag bag = (Tag)o;
        // The name comparison calls equals on the other tag's name when it is set.
        return (bag.getId() == id) && (bag.getName() == null ? this.name == null : bag.getName().equals(this.name));
    }

	public int getCategory() {
		return category;
	}

    public long getCreateTime() {
        return createTime;
    }

    public long getId() {
		return id;
	}

	public long getImgId() {
		return imgId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getName() {
		return name;
	}

	public int getPosition() {
		return position;
	}

	public int getResourceCount() {
		return resourceCount;
	}

	public int getResourceType() {
		return resourceType;
	}

	public int getType() {
		return type;
	}

	public int getUsedCount() {
		return usedCount;
	}

	@Override
	public int hashCode() {
		// Folds the long id into an int by XOR-ing its high and low 32 bits, multiplies by 31 and
		// adds the name's hash, using 0 for a null name: id 1 with a null name gives 31. Equal
		// tags therefore always produce equal hashes.
		return 31 * (int) (id ^ (id >>> 32)) + (name != null ? name.hashCode() : 0);
	}

	public boolean isActivity() {
		return activity;
	}

	public boolean isHotQuality() {
		return isHotQuality;
	}

	public void setActivity(boolean activity) {
		this.activity = activity;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setHotQuality(boolean isHotQuality) {
		this.isHotQuality = isHotQuality;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImgId(long imgId) {
		this.imgId = imgId;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setResourceCount(int resourceCount) {
		this.resourceCount = resourceCount;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUsedCount(int usedCount) {
		this.usedCount = usedCount;
	}

	/**
	 * Returns the name field directly, so it yields null for a tag with no name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
