package com.netease.cloudmusic.meta.virtual.profile;

/**
 * An item of a profile list.
 */
public interface IProfileItem {
}
