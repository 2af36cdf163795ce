package com.netease.cloudmusic.audio;

/**
 * Marker interface with no members; only the type matters to implementers.
 */
public interface INoProguard {
}
