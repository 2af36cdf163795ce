/*
 * Mutable, non-serializable holder for paging state: a has-more flag plus an int, long, string and
 * object slot, all cleared together by reset.
 */
package com.netease.cloudmusic.meta;

public class PageValue {

	boolean hasMore;
	int intValue;
    String entry;
    private Object object;
    long longValue;

    public String getEntry() {
        return entry;
    }

    public int getIntValue() {
        return intValue;
    }

    public long getLongValue() {
        return longValue;
    }

    public Object getObject() {
        return object;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Clears every slot, but longValue becomes -1, whereas a newly created instance starts at 0.
     * Code that tests for -1 therefore detects only instances that have been reset.
     */
    public void reset() {
		hasMore=false;
		intValue=0;
		this.entry=null;
		this.object=null;
        longValue=-1;
	}

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public void setLongValue(long longValue) {
        this.longValue = longValue;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "PageValue [hasMore=" + hasMore + ", intValue=" + intValue + ", entry=" + entry + ", object=" + object + ", longValue=" + longValue + "]";
    }

}
