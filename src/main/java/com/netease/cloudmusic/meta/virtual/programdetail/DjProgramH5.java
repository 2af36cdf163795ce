package com.netease.cloudmusic.meta.virtual.programdetail;

import java.io.Serializable;

/**
 * A web page linked from a program, as the program detail carries it.
 */
public class DjProgramH5 implements Serializable {

    private static final long serialVersionUID = 1L;
}
