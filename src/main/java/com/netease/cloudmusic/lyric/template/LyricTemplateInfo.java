/*
 * Holds a lyric template's id and name as a Serializable value; only the id has a getter, and
 * toString prints both.
 */
package com.netease.cloudmusic.lyric.template;

import java.io.Serializable;

public class LyricTemplateInfo implements Serializable {

    private static final long serialVersionUID = 366726518189862379L;
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "LyricTemplateInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
