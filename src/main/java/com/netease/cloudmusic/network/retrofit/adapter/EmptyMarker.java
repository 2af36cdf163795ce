package com.netease.cloudmusic.network.retrofit.adapter;

/**
 * Marker type without members.
 */
public class EmptyMarker {
}
