/*
 * Serializable record of one radio category. It holds a name, id, picture id and URL, and an alg
 * string, all supplied together by the constructor and replaceable through the setters.
 */
package com.netease.cloudmusic.meta;

import java.io.Serializable;

public class RadioCategory implements Serializable,Cloneable {
    /**
     * FEE_PAY_RADIO has the same long type as id, whereas TO_BE_DJ is an int set to
     * Integer.MIN_VALUE and widens to long when compared with id.
     */
    public static final long FEE_PAY_RADIO = -1000;
    public static final int TO_BE_DJ = Integer.MIN_VALUE;

    private static final long serialVersionUID = -8863921453237587399L;

    private String name;	// 电台分类名称
    private long id;			// 电台分类id
    private long picId;  // 电台分类  picId
    private String picUrl;
    private String alg;

    /**
     * There is no no-argument constructor, so every instance is built with all five values.
     */
    public RadioCategory(String name, long id, long picId,String picUrl,String alg) {
        this.name = name;
        this.id = id;
        this.picId = picId;
        this.picUrl=picUrl;
        this.alg=alg;
    }

    public String getAlg() {
        return alg;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getPicId() {
        return picId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicId(long picId) {
        this.picId = picId;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
