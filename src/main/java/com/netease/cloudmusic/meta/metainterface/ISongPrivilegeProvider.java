/*
 * Lets any type that carries a song's privilege hand it out through getSp.
 */
package com.netease.cloudmusic.meta.metainterface;

import com.netease.cloudmusic.meta.virtual.SongPrivilege;

public interface ISongPrivilegeProvider {

    SongPrivilege getSp();
}
