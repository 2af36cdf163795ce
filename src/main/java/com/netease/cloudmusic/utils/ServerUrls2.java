/*
 * Holds the app's server base URLs and web page URLs as mutable static strings, all computed by
 * initDomains from one host. Release builds always use BuildInfo.mainHost, while debuggable builds
 * use the host saved in DomainConfig. The static block fills every field when the class loads.
 * Calling initDomains again rewrites them all, so code that copied a URL earlier keeps the old
 * host.
 */
package com.netease.cloudmusic.utils;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.BuildInfo;

@Deprecated
public class ServerUrls2 {
    public static String httpBaseUrl;
    public static String httpsBaseUrl;
    public static String domain;
    public static String apiBaseUrl;
    public static final String defaultDomain = BuildInfo.mainHost;
    public static final String secondaryDomain = BuildInfo.qaHost;

    public static String storeApiBaseUrl;
    public static String musicianUrl;
    public static String vipPortalUrl;
    public static String vehicleFmUrl;
    public static String backgroundUrl;

    public static String httpsApiBaseUrl;
    public static String classicalUrl;
    public static String feedbackUrl;

    public static String guidelineUrl;
    public static String serviceHtmlUrl;
    public static String xiaomiHelpUrl;
    public static String gainUrl;
    public static String securityUrl;
    public static String tasteUrl;

    public static String protectUrl;
    public static String productUrl;
    public static String myLevelUrl;
    public static String vboxGradeUrl;
    public static String ringtonePortalUrl;
    public static String locationHelpUrl;
    public static String rewardIncomeUrl;
    public static String rewardPayUrl;
    public static String rewardTotalUrl;
    public static String purchaseSongUrl;
    public static String djPraiseUrl;
    public static String lotteryUrl;
    public static String smartDeviceUrl;
    public static String wholeHelpUrl;
    public static String posterUrl;

    static {
        initDomains();
    }

    public static void initDomains() {
        // domain feeds every URL below, so it must be set first.
        if (!AppUtils.isDebuggable()) {
            domain = defaultDomain;
        } else {
            domain = DomainConfig.getSavedDomain();
        }
        String message = "initDomainChange for DOMAIN: " + domain + ", in precess:" + ApplicationWrapper.getInstance().getProcess();
        httpBaseUrl = "http://" + domain;
        httpsBaseUrl = "https://" + domain;
        // Each page's scheme depends only on which base it is built from, httpBaseUrl or
        // httpsBaseUrl.
        apiBaseUrl = httpBaseUrl + "/api/";

        httpsApiBaseUrl = httpsBaseUrl + "/api/";

        vboxGradeUrl = httpBaseUrl + "/st/sanyin-rn/vbox-rn-grade.html";
        ringtonePortalUrl = httpBaseUrl + "/m/ringtone/portal?musicid=";
        locationHelpUrl = httpBaseUrl + "/static/help/location.html";
        purchaseSongUrl = httpBaseUrl + "/prime/m/purchasesong";
        rewardIncomeUrl = httpBaseUrl + "/store/m/reward/income?rgb=";
        rewardPayUrl = httpBaseUrl + "/store/m/reward/pay?targetid=";
        rewardTotalUrl = httpBaseUrl + "/store/m/reward/total?";
        musicianUrl = httpBaseUrl + "/st/musician/m/?nm_style=sbt";
        vehicleFmUrl = httpBaseUrl + "/m/vehiclefm";
        djPraiseUrl = httpBaseUrl + "/independ/djpraise?id=";
        lotteryUrl = httpBaseUrl + "/st/m#/lottery/detail?id=";

        // These two are fixed and don't follow the chosen domain.
        smartDeviceUrl = "https://static-a.example/smart-device/?sourcepage=smartdevice";
        wholeHelpUrl = "https://help.example/st/livestaticdeal/wholehelp.html";

        storeApiBaseUrl = httpsBaseUrl + "/store/api/";

        // This tests the saved domain rather than domain, and in release builds the first URL is
        // always used.
        if (!AppUtils.isDebuggable() || DomainConfig.getSavedDomain().equals(defaultDomain)) {
            posterUrl = "https://static-a.example/mlog/poster.html?full_screen=true";
        } else {
            posterUrl = "http://static-b.example/mlog/poster.html?full_screen=true";
        }

        if (domain.equals(defaultDomain)) {
            feedbackUrl = "https://platform." + domain + "/platform/feedback";
        } else {
            feedbackUrl = httpBaseUrl + "/platform/feedback";
        }
        guidelineUrl = httpBaseUrl + "/guideline";
        serviceHtmlUrl = httpBaseUrl + "/html/m/service.html";

        xiaomiHelpUrl = httpBaseUrl + "/static/help/xiaomi.html";

        // Same pattern as feedbackUrl, but here the platform URL stays on http.
        if (defaultDomain.equals(domain)) {
            protectUrl = "http://platform." + domain + "/platform/protect";
        } else {
            protectUrl = httpBaseUrl + "/platform/protect";
        }

        gainUrl = httpBaseUrl + "/store/m/gain/index";
        securityUrl = httpBaseUrl + "/store/m/security";

        tasteUrl = httpBaseUrl + "/taste";

        myLevelUrl = httpBaseUrl + "/store/m/gain/mylevel";
        productUrl = httpBaseUrl + "/store/m/product/index";

        vipPortalUrl = httpsBaseUrl + "/show/m/portal?source=account";
        classicalUrl = httpsBaseUrl + "/st/classical/?nm_style=sbt&bounces=false&needminibar=true";
        backgroundUrl = httpsBaseUrl + "/st/background";
    }
}
