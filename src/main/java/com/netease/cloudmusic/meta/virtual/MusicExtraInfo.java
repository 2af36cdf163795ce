/*
 * Per-song extra values: a last rank that survives Java serialization, and several transient
 * fields (three chars, a version, an index and a local flag) that live only in memory.
 */
package com.netease.cloudmusic.meta.virtual;

import java.io.Serializable;

public class MusicExtraInfo implements Serializable{
	private static final long serialVersionUID = 8417823768781159522L;
	
    public int lastRank;
    
    public transient char mPy;
    public transient char aPy;
    public transient char sPy;
    public transient int version;
    public transient int index;
    public transient boolean isLocal = false;
    
    public MusicExtraInfo(){}
    
    public MusicExtraInfo(int version){
        this.version = version;
    }
    
    public MusicExtraInfo(int version, int lastRank, int index){
        this.version = version;
        this.lastRank = lastRank;
        this.index = index;
    }

    @Override
    public String toString() {
        // Includes the identity hash code and Object's toString, so the text differs between two
        // instances with equal fields.
        return "MusicExtraInfo [lastRank=" + lastRank + ", version=" + version + ", index=" + index
                + ", mPy=" + mPy + ", aPy=" + aPy + ", sPy=" + sPy + ", getClass()=" + getClass()
                + ", hashCode()=" + hashCode() + ", toString()=" + super.toString() + "]";
    }
}
