/*
 * Derives every server root and page URL from one play domain. initDomains() computes that domain
 * once in the static initializer and stores the results in public static fields. On non-debuggable
 * builds whose API host equals "api.audioapp.example", the play domain is that host. Otherwise it
 * comes from the "playDomainChange" preference, whose default depends on whether the build's play
 * host differs from "audioapp.example". Subdomain roots such as live, h5 and clientlog are formed
 * by replacing the API host inside the root URL. setPlayDomain only stores the preference; the
 * fields change only when initDomains() runs again.
 */
package com.netease.cloudmusic.utils;

import android.annotation.SuppressLint;

import com.netease.cloudmusic.common.BuildInfo;

public class ServerUrls {
    //全局域名修改逻辑
    public static final String defaultDomain = BuildInfo.apiHost;
    public static final String defaultPlayDomain = BuildInfo.iplayHost;
    public static final String fallbackPlayDomain = defaultPlayDomain;
    public static final String buildDomain = BuildInfo.qaHost;

    public static boolean isSupported() {
        return true;
    }

    public static boolean isEncryptPlayEnabled() {
        // A missing key means encryption is on for non-debuggable builds and off for debuggable
        // ones.
        return PreferenceHelper.getDefaultPreferences().getBoolean("playEncrypt", !AppUtils.isDebuggable());
    }

    public static String getPlayDomain() {
        // A stored playDomainChange value always wins. Without one, a build whose play host
        // differs from "audioapp.example" uses that host, and all other builds use
        // ServerUrls2.secondaryDomain.
        String defaultValue = isPlayDomainCustom() ? defaultPlayDomain : ServerUrls2.secondaryDomain;
        return PreferenceHelper.getDefaultPreferences().getString("playDomainChange", defaultValue);

    }

    public static boolean isPlayDomainCustom(){
        return !defaultPlayDomain.equals("audioapp.example");
    }

    public static String playDomain;

    static {
        // Runs during class initialization. The fields declared further down must stay without
        // initializers, because an initializer there would run after this block and overwrite what
        // initDomains() set.
        initDomains();
    }

    public static void initDomains(){

        // On such builds the preference is ignored and the API host itself becomes the play
        // domain.
        if(!AppUtils.isDebuggable() && defaultDomain.equals("api.audioapp.example")) {
            playDomain = defaultDomain;
        }else{
            playDomain = getPlayDomain();
        }

        httpRoot = "http://" + playDomain;
        httpsRoot = "https://" + playDomain;
        apiRoot = httpRoot + TEMPLATE_API_PATH;
        eapiRoot = httpRoot + TEMPLATE_EAPI_PATH;
        httpsEapiRoot = httpsRoot + TEMPLATE_EAPI_PATH;
        httpsApiRoot = httpsRoot + TEMPLATE_API_PATH;
        storeApiRoot = httpRoot + TEMPLATE_STORE_API_PATH;
        httpsStoreApiRoot = httpsRoot + TEMPLATE_STORE_API_PATH;
        //live
        liveApiRoot = httpRoot.replace(defaultDomain, "live.audiohub.example") + TEMPLATE_LIVE_API_PATH;
        //battle
        battleApiRoot = httpRoot.replace(defaultDomain, "battle.audioapp.example") + TEMPLATE_BATTLE_API_PATH;
        //h5
        h5Root = httpRoot.replace(defaultDomain, "h5.audioapp.example");
        h5HttpsRoot = httpsRoot.replace(defaultDomain, "h5.audioapp.example");
        //st
        stRoot = "https://st.audioapp.example";
        igameStRoot = "https://st.gamehub.example";

        clientlogApiRoot = httpRoot.replace(defaultDomain, "clientlog.audioapp.example") + TEMPLATE_API_PATH;
        httpsClientlogApiRoot = httpsRoot.replace(defaultDomain, "clientlog.audioapp.example") + TEMPLATE_API_PATH;
        apmApiRoot = httpsRoot.replace(defaultDomain, "apm.audioapp.example") + TEMPLATE_API_PATH;
        //具体路径拼写
        darenUrl = httpRoot + "/daren";
        radioIntroUrl = httpRoot + "/m/radio/intro.html";
        guidelineUrl = httpRoot + "/guideline";
        serviceUrl = httpRoot + "/html/m/service.html";
        livemobileRegUrl = httpRoot + "/livemobile/deal/reg";
        vehicleFmUrl = httpRoot + "/m/vehiclefm";
        tutorialUrl = httpRoot + "/html/m/tutorial_android.html?v=false";
        tasteUrl = httpRoot + "/taste";
        // Built on apiRoot, which already ends in a slash, giving a URL ending in /api/survey.
        surveyUrl = apiRoot + "survey";
        xiaomiHelpUrl = httpRoot + "/static/help/xiaomi.html";

        //store
        gainIndexUrl = httpRoot + "/store/m/gain/index";
        securityUrl = httpRoot+"/store/m/security";
        myLevelUrl = httpRoot + "/store/m/gain/mylevel";
        productIndexUrl =  httpRoot + "/store/m/product/index";

        //win vip
        vipUniversalUrl = httpRoot + "/vip/universal";
        memberUrl = httpRoot + "/m/member";
        // Ends with the query key, so callers append the id value directly; the ringtone and
        // reward URLs below follow the same pattern.
        liveUrl = httpRoot + "/m/live?id=";
        vipEnhanceUrl = httpRoot + "/vip/enhance";
        vip2Url = httpRoot + "/vip2";
        ringtonePortalUrl = httpRoot + "/m/ringtone/portal?musicid=";
        locationHelpUrl = httpRoot + "/static/help/location.html";
        memberDownloadUrl = httpRoot + "/m/member#/record/download";
        // reward 送礼
        rewardIncomeUrl = httpRoot + "/store/m/reward/income?rgb=";
        rewardPayUrl = httpRoot + "/store/m/reward/pay?targetid=";
        rewardTotalUrl = httpRoot + "/store/m/reward/total?";
        //musician/m/my
        musicianMyUrl = httpRoot + "/nmusician/m/my";

        djPraiseUrl = httpRoot + "/independ/djpraise?id=";

        //vip 动态归属页
        vipZoneUrl = httpRoot + "/v/m/vip/vipzone";
        lookH5Url = httpRoot.replace(defaultDomain, "h5.streamview.example");
    }

    @SuppressLint("ApplySharedPref")
    public static void setPlayDomain(String domain) {
        // The secondary module's default domain is stored as this class's API host instead.
        if(ServerUrls2.defaultDomain.equals(domain)){
            domain = defaultDomain;
        }
        // commit() writes synchronously, but the derived URLs are not recomputed until
        // initDomains() runs again.
        PreferenceHelper.getDefaultPreferences().edit().putString("playDomainChange", domain).commit();
    }

    //server root
    public static String httpRoot;
    public static String httpsRoot;
    public static String apiRoot;
    public static String eapiRoot;
    public static String httpsEapiRoot;
    public static String httpsApiRoot;
    public static String storeApiRoot;
    public static String httpsStoreApiRoot;
    public static String liveApiRoot;
    public static String battleApiRoot;
    public static String h5Root;
    public static String h5HttpsRoot;
    public static String stRoot;
    public static String igameStRoot;
    public static String clientlogApiRoot;
    public static String httpsClientlogApiRoot;
    public static String apmApiRoot;

    public static String darenUrl;
    public static String radioIntroUrl;
    public static String guidelineUrl;
    public static String serviceUrl;
    public static String livemobileRegUrl;
    public static String vehicleFmUrl;
    public static String tutorialUrl;
    public static String tasteUrl;
    public static String surveyUrl;
    public static String xiaomiHelpUrl;
    public static String gainIndexUrl;
    public static String securityUrl;
    public static String myLevelUrl;
    public static String productIndexUrl;
    public static String vipUniversalUrl;
    public static String memberUrl;
    public static String liveUrl;
    public static String vipEnhanceUrl;
    public static String ringtonePortalUrl;
    public static String locationHelpUrl;
    public static String memberDownloadUrl;
    public static String vip2Url;
    public static String rewardTotalUrl;
    public static String rewardIncomeUrl;
    public static String rewardPayUrl;
    public static String musicianMyUrl;
    public static String djPraiseUrl;
    public static String vipZoneUrl;
    public static String lookH5Url;
    /**
     * These are compile-time constants, so they are already in place when the static block above
     * reads them, even though they are declared after it.
     */
    private static final String TEMPLATE_API_PATH = "/api/";
    private static final String TEMPLATE_EAPI_PATH = "/eapi/";
    private static final String TEMPLATE_STORE_API_PATH = "/store/api/";
    private static final String TEMPLATE_LIVE_API_PATH = "/live/api/";
    private static final String TEMPLATE_BATTLE_API_PATH = "/api/";

}
