/*
 * Marker interface with no methods; NbLogger.open accepts an instance of it.
 */
package com.netease.cloudmusic.log.nblog;

public interface NbLogListener {
}
