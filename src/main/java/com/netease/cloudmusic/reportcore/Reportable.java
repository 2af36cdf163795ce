/*
 * Marker interface that declares no methods, so any class may implement it.
 */
package com.netease.cloudmusic.reportcore;

public interface Reportable {

}
