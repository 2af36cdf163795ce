/*
 * Maps a requested decode mode and a video height to a decoder type; resolveDecoderType delegates
 * to a private switch.
 */
package com.netease.cloudmusic.tv.video.render;

import com.netease.cloudmusic.tv.playback2.DecodeMode;
import com.netease.cloudmusic.tv.playback2.DecoderType;
import kotlin.NoWhenBranchMatchedException;

public final class DecoderTypeKt {
    public static final DecoderType resolveDecoderType(DecodeMode decodeMode, int videoHeight) {
        return mapDecodeMode(decodeMode, videoHeight);
    }

    private static final DecoderType mapDecodeMode(DecodeMode decodeMode, int videoHeight) {
        switch (decodeMode) {
            case PREFER_HARDWARE:
                return DecoderType.HARDWARE;
            case PREFER_SOFTWARE:
            // ENGINE_DEFAULT is handled the same as PREFER_SOFTWARE.
            case ENGINE_DEFAULT:
                return DecoderType.SOFTWARE;
            case AUTOMATIC:
                // Hardware decoding from a height of 720 upwards
                return videoHeight >= 720 ? DecoderType.HARDWARE : DecoderType.SOFTWARE;
        }
        // Reached only for a constant that no case covers; a null mode throws NullPointerException
        // at the switch before this point.
        throw new NoWhenBranchMatchedException();
    }
}
