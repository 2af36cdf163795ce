/*
 * Empty configuration type passed to IShareService.initConfig; it declares no members.
 */
package com.netease.cloudmusic.share.framework;

public class ShareConfig {}
