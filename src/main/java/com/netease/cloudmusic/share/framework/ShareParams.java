package com.netease.cloudmusic.share.framework;

import java.io.Serializable;

/**
 * <p>分享时的各种参数</P>
 */
public class ShareParams implements Serializable {}
