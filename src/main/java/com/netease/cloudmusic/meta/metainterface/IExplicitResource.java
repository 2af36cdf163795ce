package com.netease.cloudmusic.meta.metainterface;

/**
 * A resource that may be marked explicit.
 */
public interface IExplicitResource {

    boolean isExplicitResource();
}
