/*
 * Contract for appending anti-spam tokens to request parameters, with separate live and song
 * variants.
 */
package com.netease.cloudmusic.service.api;

import java.util.Map;

public interface AntiSpamService {

    void appendLiveYdTokenWithUrl(String param, Map yidunParamMap);

    /**
     * 给歌曲链接添加指纹token
     */
    void appendMusicYdTokenWithUrl(String param, Map yidunParamMap);
}
