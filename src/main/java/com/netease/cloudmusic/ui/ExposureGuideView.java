package com.netease.cloudmusic.ui;

import java.util.Map;

/**
 * Holds the contract of the exposure guide (a title, subtitle, icon and action leading to a redirect
 * url) that an ad or a resource exposure config fills; no screen of this app draws the guide.
 */
public class ExposureGuideView {

    public interface IExposureData {

        boolean isAd();

        boolean isValid();

        boolean hasExtra();

        String getExpoTitle();

        String getExpoSubTitle();

        String getExpoActionTitle();

        int getExpoIconType();

        String getExpoIconUrl();

        String getExpoRedirectUrl();

        String getExpoResType();

        Object getExpoExtra();

        Map<Object, Object> getExpoLogInfo();
    }
}
