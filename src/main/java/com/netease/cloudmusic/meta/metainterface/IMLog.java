package com.netease.cloudmusic.meta.metainterface;

import java.io.Serializable;

/**
 * The resource of an mlog track; it is kept as the track's serializable resource.
 */
public interface IMLog extends Serializable {
}
