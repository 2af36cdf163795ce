package com.netease.cloudmusic.meta.virtual.programdetail;

import java.io.Serializable;

/**
 * The "view more" row closing the free-listen block of a radio detail list.
 */
public class ViewMoreSection implements ProgramDetailInfo, Serializable {

    private static final long serialVersionUID = 1L;
}
