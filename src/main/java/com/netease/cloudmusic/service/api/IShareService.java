/*
 * Service contract for sharing that declares no methods.
 */
package com.netease.cloudmusic.service.api;

public interface IShareService {
}
