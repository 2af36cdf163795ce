package com.netease.cloudmusic.share.framework;

/**
 * <p>代表着一个分享平台</P>
 */
public abstract class SharePlatform implements PlatformInfo {


}
