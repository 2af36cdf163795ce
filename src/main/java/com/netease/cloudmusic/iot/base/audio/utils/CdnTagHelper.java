/*
 * Attaches tag entries to an outgoing GetRequest describing the playback it serves.
 * Caller-supplied tags are added first. Fixed keys follow, derived from the item's metadata, the
 * request's preload flag and the current strategy codes read from PlayerStrategyManager.
 */
package com.netease.cloudmusic.iot.base.audio.utils;

import com.netease.cloudmusic.module.player.datasource.MusicMeta;
import com.netease.cloudmusic.module.player.datasource.biz.BizMusicMeta;
import com.netease.cloudmusic.network.model.CdnTagEntity;
import com.netease.cloudmusic.network.request.GetRequest;
import com.netease.cloudmusic.player.base.strategy.cache.PlayerStrategyManager;

import java.util.Map;

import kotlin.jvm.JvmStatic;

public final class CdnTagHelper {
    public static final CdnTagHelper INSTANCE = new CdnTagHelper();

    private CdnTagHelper() {
    }

    @JvmStatic
    public static final void addCdnTags(GetRequest<?> request, BizMusicMeta<?> bizMusicMeta,
            Map<String, String> cdnTags) {
        // Both the request and the metadata must be non-null; if either is null, nothing is added
        // at all. A null cdnTags map only skips the caller-supplied entries.
        if(request != null && bizMusicMeta != null) {
            if(cdnTags != null) {
                for (Map.Entry<String, String> entry : cdnTags.entrySet()) {
                    request.addCdnTag(new CdnTagEntity(entry.getKey(), entry.getValue()));
                }
            }

            String playType;
            // Only the exact strings MUSIC and PROGRAM are recognised; any other type is tagged as
            // unknown.
            switch (bizMusicMeta.getMusicBizMetaType()) {
                case "MUSIC":
                    playType = "song";
                    break;
                case "PROGRAM":
                    playType = "dj";
                    break;
                default:
                    playType = "unknown";
                    break;
            }

            // The bitrate tag and the npu tag added below both come from getCurrentBitRate, so
            // they carry the same value.
            int bitRate = INSTANCE.getBitRate(bizMusicMeta);
            request.addCdnTag(new CdnTagEntity("bitrate", String.valueOf(bitRate)));
            request.addCdnTag(new CdnTagEntity("audioscene", "play"));
            // The audioplay tag tells a preload request apart from a normal load, using the
            // request's own flag.
            if(request.isPreload()) {
                request.addCdnTag(new CdnTagEntity("audioplay", "preload"));
            } else {
                request.addCdnTag(new CdnTagEntity("audioplay", "load"));
            }

            if(playType.length() > 0) {
                request.addCdnTag(new CdnTagEntity("playtype", playType));
            }

            request.addCdnTag(new CdnTagEntity("npu", String.valueOf(bizMusicMeta.getCurrentBitRate())));
            PlayerStrategyManager strategyManager = PlayerStrategyManager.INSTANCE;
            String nativeStrategyCode = strategyManager.getNativeStrategyCode();
            // Either strategy code may be null. An empty string is sent in its place, so both
            // strategy tags are always present.
            request.addCdnTag(new CdnTagEntity("audiotactic", nativeStrategyCode == null ? "" : nativeStrategyCode));
            String currentStrategyCode = strategyManager.getCurrentStrategyCode();
            request.addCdnTag(new CdnTagEntity("audiocachetactic", currentStrategyCode != null ? currentStrategyCode : ""));
        }
    }

    private final int getBitRate(MusicMeta bizMusicMeta) {
        return bizMusicMeta.getCurrentBitRate();
    }
}
