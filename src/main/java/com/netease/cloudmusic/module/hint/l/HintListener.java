package com.netease.cloudmusic.module.hint.l;

/**
 * Declares no methods, so implementing it adds no callbacks.
 */
public interface HintListener {
}
