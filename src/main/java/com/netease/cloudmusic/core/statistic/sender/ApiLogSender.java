package com.netease.cloudmusic.core.statistic.sender;

import com.netease.cloudmusic.core.statistic.upload.ForwardUploader;
import com.netease.cloudmusic.network.domain.DomainConfig;

/**
 * Sends logs as ForwardUploader does (same fields, sequence file and form), but to the path on the
 * API host rather than on the BI log host.
 */
public class ApiLogSender extends ForwardUploader {
    private final DomainConfig mDomainConfig;

    public ApiLogSender(String uploadApi, String seqFile, DomainConfig domainConfig) {
        super(uploadApi, seqFile, domainConfig);
        mDomainConfig = domainConfig;
    }

    @Override
    protected String buildUploadUrl(String uploadApi) {
        return mDomainConfig.buildApiUrl(true, false, uploadApi);
    }
}
