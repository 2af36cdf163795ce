package com.netease.cloudmusic.share.framework;

/**
 * <p>单个平台的信息</P>
 */
public interface PlatformInfo {}
