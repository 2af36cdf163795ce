/*
 * An empty marker interface that declares no methods for implementers to supply.
 */
package com.netease.cloudmusic.module.hint.listener;

public interface HintListener {
}
