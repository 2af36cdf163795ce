package com.netease.cloudmusic.module.vipprivilege;

import android.text.TextUtils;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds2;

import java.util.HashMap;

public class PrivilegeTexts {
    public static HashMap<String, String> texts = new HashMap<>();

    static {
        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vip"))) {
            PrivilegeTexts.texts.put("vip", NeteaseMusicApplication.getInstance().getString(ResourceIds2.vipText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vipCacheOnly"))) {
            PrivilegeTexts.texts.put("vipCacheOnly", NeteaseMusicApplication.getInstance().getString(ResourceIds2.vipCacheOnlyText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vipCacheOnlyRenew"))) {
            PrivilegeTexts.texts.put("vipCacheOnlyRenew", NeteaseMusicApplication.getInstance().getString(ResourceIds2.vipCacheOnlyRenewText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vipDownload"))) {
            PrivilegeTexts.texts.put("vipDownload", NeteaseMusicApplication.getInstance().getString(ResourceIds2.vipDownloadText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("superQuality"))) {
            PrivilegeTexts.texts.put("superQuality", NeteaseMusicApplication.getInstance().getString(ResourceIds2.superQualityText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("commonQuality"))) {
            PrivilegeTexts.texts.put("commonQuality", NeteaseMusicApplication.getInstance().getString(ResourceIds2.commonQualityText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("album"))) {
            PrivilegeTexts.texts.put("album", NeteaseMusicApplication.getInstance().getString(ResourceIds2.albumText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("unknow"))) {
            PrivilegeTexts.texts.put("unknow", NeteaseMusicApplication.getInstance().getString(ResourceIds2.unknownPrivilegeText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("commonQuality2"))) {
            PrivilegeTexts.texts.put("commonQuality2", NeteaseMusicApplication.getInstance().getString(ResourceIds2.commonQuality2Text));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vipbutton"))) {
            PrivilegeTexts.texts.put("vipbutton", NeteaseMusicApplication.getInstance().getString(ResourceIds2.vipButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vipCacheOnlyButton"))) {
            PrivilegeTexts.texts.put("vipCacheOnlyButton", NeteaseMusicApplication.getInstance().getString(ResourceIds2.vipCacheOnlyButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vipCacheOnlyRenewButton"))) {
            PrivilegeTexts.texts.put("vipCacheOnlyRenewButton", NeteaseMusicApplication.getInstance().getString(ResourceIds2.vipCacheOnlyRenewButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vipDownloadButton"))) {
            PrivilegeTexts.texts.put("vipDownloadButton", NeteaseMusicApplication.getInstance().getString(ResourceIds2.vipDownloadButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("albumbutton"))) {
            PrivilegeTexts.texts.put("albumbutton", NeteaseMusicApplication.getInstance().getString(ResourceIds2.albumButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get(""))) {
            PrivilegeTexts.texts.put("", NeteaseMusicApplication.getInstance().getString(ResourceIds2.vipLinkText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vipCacheOnlyLink"))) {
            PrivilegeTexts.texts.put("vipCacheOnlyLink", NeteaseMusicApplication.getInstance().getString(ResourceIds2.vipLinkText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vipCacheOnlyRenewLink"))) {
            PrivilegeTexts.texts.put("vipCacheOnlyRenewLink", NeteaseMusicApplication.getInstance().getString(ResourceIds2.vipLinkText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vipDownloadLink"))) {
            PrivilegeTexts.texts.put("vipDownloadLink", NeteaseMusicApplication.getInstance().getString(ResourceIds2.vipLinkText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get(""))) {
            PrivilegeTexts.texts.put("", NeteaseMusicApplication.getInstance().getString(ResourceIds2.blankKeyText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("superQualitybutton"))) {
            PrivilegeTexts.texts.put("superQualitybutton", NeteaseMusicApplication.getInstance().getString(ResourceIds2.superQualityButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vip2"))) {
            PrivilegeTexts.texts.put("vip2", NeteaseMusicApplication.getInstance().getString(ResourceIds2.vip2Text));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get(""))) {
            PrivilegeTexts.texts.put("", NeteaseMusicApplication.getInstance().getString(ResourceIds2.blankKeyText2));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get(""))) {
            PrivilegeTexts.texts.put("", NeteaseMusicApplication.getInstance().getString(ResourceIds2.blankKeyText3));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("unknowbutton"))) {
            PrivilegeTexts.texts.put("unknowbutton", NeteaseMusicApplication.getInstance().getString(ResourceIds2.unknownPrivilegeButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("downloadOnly"))) {
            PrivilegeTexts.texts.put("downloadOnly", NeteaseMusicApplication.getInstance().getString(ResourceIds2.downloadOnlyText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("downloadOnlyButton"))) {
            PrivilegeTexts.texts.put("downloadOnlyButton", NeteaseMusicApplication.getInstance().getString(ResourceIds2.downloadOnlyButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("downloadOnlyLink"))) {
            PrivilegeTexts.texts.put("downloadOnlyLink", NeteaseMusicApplication.getInstance().getString(ResourceIds2.downloadOnlyLinkText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("entryVip"))) {
            PrivilegeTexts.texts.put("entryVip", NeteaseMusicApplication.getInstance().getString(ResourceIds2.entryVipText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("entryNotVip"))) {
            PrivilegeTexts.texts.put("entryNotVip", NeteaseMusicApplication.getInstance().getString(ResourceIds2.entryNotVipText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("buyVipProButton"))) {
            PrivilegeTexts.texts.put("buyVipProButton", NeteaseMusicApplication.getInstance().getString(ResourceIds2.buyVipProButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("upgradeVipProButton"))) {
            PrivilegeTexts.texts.put("upgradeVipProButton", NeteaseMusicApplication.getInstance().getString(ResourceIds2.upgradeVipProButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("buyVipPro"))) {
            PrivilegeTexts.texts.put("buyVipPro", NeteaseMusicApplication.getInstance().getString(ResourceIds2.buyVipProText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("upgradeVipPro"))) {
            PrivilegeTexts.texts.put("upgradeVipPro", NeteaseMusicApplication.getInstance().getString(ResourceIds2.upgradeVipProText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("mvOnlyMusicPackage"))) {
            PrivilegeTexts.texts.put("mvOnlyMusicPackage", NeteaseMusicApplication.getInstance().getString(ResourceIds2.mvOnlyMusicPackageText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("mvOnlyMusicPackageButton"))) {
            PrivilegeTexts.texts.put("mvOnlyMusicPackageButton", NeteaseMusicApplication.getInstance().getString(ResourceIds2.mvOnlyMusicPackageButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("mvOnlyVinylVip"))) {
            PrivilegeTexts.texts.put("mvOnlyVinylVip", NeteaseMusicApplication.getInstance().getString(ResourceIds2.mvOnlyVinylVipText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("mvOnlyVinylVipButton"))) {
            PrivilegeTexts.texts.put("mvOnlyVinylVipButton", NeteaseMusicApplication.getInstance().getString(ResourceIds2.mvOnlyVinylVipButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("onlyBuyMv"))) {
            PrivilegeTexts.texts.put("onlyBuyMv", NeteaseMusicApplication.getInstance().getString(ResourceIds2.onlyBuyMvText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("onlyBuyMvButton"))) {
            PrivilegeTexts.texts.put("onlyBuyMvButton", NeteaseMusicApplication.getInstance().getString(ResourceIds2.onlyBuyMvButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("mvOnlyDownload"))) {
            PrivilegeTexts.texts.put("mvOnlyDownload", NeteaseMusicApplication.getInstance().getString(ResourceIds2.mvOnlyDownloadText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("mvOnlyPlay"))) {
            PrivilegeTexts.texts.put("mvOnlyPlay", NeteaseMusicApplication.getInstance().getString(ResourceIds2.mvOnlyPlayText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("unauthorizedMv"))) {
            PrivilegeTexts.texts.put("unauthorizedMv", NeteaseMusicApplication.getInstance().getString(ResourceIds2.unauthorizedMvText));
        }

    }
}
