/*
 * Turns 16-bit PCM samples into fingerprint bytes by taking one native-backed extractor through
 * its configure, extract and read-result steps.
 */
package com.netease.music.jni;

/**
 * 指纹提取器，从 PCM 音频生成指纹数据。
 */
public class FingerprintExtractor {

    /**
     * 底层提取模块。
     */
    private FPExtractorHyaiJni extractor = null;

    public FingerprintExtractor() {
        extractor = new FPExtractorHyaiJni();
    }

    /**
     * @param pcm short类型的PCM数据
     * @return 指纹二进制数据
     */
    public byte[] extractFingerprint(short[] pcm, float pcmTime) {
        // Reconfigured before every extraction, so each call applies its own pcmTime to the shared
        // extractor.
        extractor.configure(true, pcmTime);
        extractor.extract(pcm);
        return extractor.getResult();
    }

}
