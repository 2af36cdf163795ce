/*
 * Deprecated alias that exposes the same ImageDecodeOptions object as ImageImpl.DECODE_OPTIONS.
 */
package com.netease.cloudmusic.core.image;

import com.facebook.imagepipeline.common.ImageDecodeOptions;

@Deprecated
public final class DecodeOptionsHolder {

    public static final ImageDecodeOptions decodeOptions = ImageImpl.DECODE_OPTIONS;
}
