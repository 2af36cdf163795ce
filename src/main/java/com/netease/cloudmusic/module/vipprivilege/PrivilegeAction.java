package com.netease.cloudmusic.module.vipprivilege;

import java.io.Serializable;

/**
 * The answer of the song privilege message request that PrivilegeActionTask parses.
 */
public class PrivilegeAction implements Serializable {
}
