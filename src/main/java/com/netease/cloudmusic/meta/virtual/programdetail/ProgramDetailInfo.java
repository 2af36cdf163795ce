package com.netease.cloudmusic.meta.virtual.programdetail;

/**
 * An item of a program or radio detail list.
 */
public interface ProgramDetailInfo {
}
