/*
 * Marker interface that declares no methods, so implementing it only adds this type.
 */
package com.netease.cloudmusic.datareport.provider;

public interface ReportMarker {
}
