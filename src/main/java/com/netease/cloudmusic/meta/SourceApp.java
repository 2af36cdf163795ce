/*
 * Holds the app that launched this one: its name, scheme, back URL and a closable flag that starts
 * as true. The log field is excluded from fastjson reading and writing by annotations on the field
 * and on both of its accessors, so it is set only in code.
 */
package com.netease.cloudmusic.meta;

import com.alibaba.fastjson.annotation.JSONField;
import com.netease.cloudmusic.INoProguard;

import java.io.Serializable;

/**
 *  来源App
 */
public class SourceApp implements INoProguard,Serializable{

    private static final long serialVersionUID = 7355735462984283598L;

    private String backurl;

    private String name;

    private String scheme;

    /**
     * Starts as true, so it stays true unless the incoming data or a setter sets it to false.
     */
    private boolean closable = true;

    /**
     * Not marked transient, so Java serialization still keeps log even though fastjson ignores it.
     */
    @JSONField(serialize = false, deserialize = false)
    private String log;

    public String getBackurl() {
        return backurl;
    }

    @JSONField(serialize = false, deserialize = false)
    public String getLog() {
        return log;
    }

    public boolean isClosable() {
        return closable;
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setLog(String mLog) {
        this.log = mLog;
    }

    public String getName() {
        return name;
    }

    public String getScheme() {
        return scheme;
    }

    public void setBackurl(String backurl) {
        this.backurl = backurl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
