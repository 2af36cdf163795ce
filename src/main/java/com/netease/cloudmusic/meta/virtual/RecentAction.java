package com.netease.cloudmusic.meta.virtual;

import java.io.Serializable;

/**
 * One recent search click the settings store keeps (parsed from its JSON list).
 */
public class RecentAction implements Serializable {
}
