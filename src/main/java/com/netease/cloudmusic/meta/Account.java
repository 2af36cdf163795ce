package com.netease.cloudmusic.meta;

import java.io.Serializable;

/**
 * The signed-in account as the session stores it: the user id.
 */
public class Account implements Serializable {
    private static final long serialVersionUID = -3571726120380405219L;

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
