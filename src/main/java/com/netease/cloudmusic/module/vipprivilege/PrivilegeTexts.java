/*
 * Fills a shared static map from text keys to strings read from the application's resources when
 * the class first loads. Each entry is written only if the map holds no non-empty value for that
 * key yet. So the first non-empty value for a key wins within the block, and a key whose resource
 * string is empty can be filled by a later check on the same key. The keys come in families: a
 * base text, a "button" or "Button" variant and a "Link" variant for several privilege kinds.
 * There are also texts for quality levels, albums, pro purchases and music-video limits.
 */
package com.netease.cloudmusic.module.vipprivilege;

import android.text.TextUtils;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;

import java.util.HashMap;

public class PrivilegeTexts {
    /**
     * Public and mutable, so other code can read or replace entries after load. A HashMap is not
     * synchronized, so writers on several threads must coordinate.
     */
    public static HashMap<String, String> texts = new HashMap<>();

    static {
        // NeteaseMusicApplication.getInstance() must already return the running application when
        // this class first loads, because every entry reads its string through it.
        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vip"))) {
            PrivilegeTexts.texts.put("vip", NeteaseMusicApplication.getInstance().getString(ResourceIds.vipText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vipCacheOnly"))) {
            PrivilegeTexts.texts.put("vipCacheOnly", NeteaseMusicApplication.getInstance().getString(ResourceIds.vipCacheOnlyText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vipCacheOnlyRenew"))) {
            PrivilegeTexts.texts.put("vipCacheOnlyRenew", NeteaseMusicApplication.getInstance().getString(ResourceIds.vipCacheOnlyRenewText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vipDownload"))) {
            PrivilegeTexts.texts.put("vipDownload", NeteaseMusicApplication.getInstance().getString(ResourceIds.vipDownloadText));
        }

        // Quality texts: superQuality, commonQuality and, further down, commonQuality2 each read
        // their own resource.
        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("superQuality"))) {
            PrivilegeTexts.texts.put("superQuality", NeteaseMusicApplication.getInstance().getString(ResourceIds.superQualityText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("commonQuality"))) {
            PrivilegeTexts.texts.put("commonQuality", NeteaseMusicApplication.getInstance().getString(ResourceIds.commonQualityText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("album"))) {
            PrivilegeTexts.texts.put("album", NeteaseMusicApplication.getInstance().getString(ResourceIds.albumText));
        }

        // Text under the "unknow" key, matching the fallback label PrivilegeLogger.actionName uses
        // for unmapped actions.
        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("unknow"))) {
            PrivilegeTexts.texts.put("unknow", NeteaseMusicApplication.getInstance().getString(ResourceIds.unknownPrivilegeText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("commonQuality2"))) {
            PrivilegeTexts.texts.put("commonQuality2", NeteaseMusicApplication.getInstance().getString(ResourceIds.commonQuality2Text));
        }

        // Button variants follow the base key with a "button" or "Button" suffix, and the case of
        // that suffix differs between keys. Lookups must use the exact spelling stored here.
        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vipbutton"))) {
            PrivilegeTexts.texts.put("vipbutton", NeteaseMusicApplication.getInstance().getString(ResourceIds.vipButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vipCacheOnlyButton"))) {
            PrivilegeTexts.texts.put("vipCacheOnlyButton", NeteaseMusicApplication.getInstance().getString(ResourceIds.vipCacheOnlyButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vipCacheOnlyRenewButton"))) {
            PrivilegeTexts.texts.put("vipCacheOnlyRenewButton", NeteaseMusicApplication.getInstance().getString(ResourceIds.vipCacheOnlyRenewButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vipDownloadButton"))) {
            PrivilegeTexts.texts.put("vipDownloadButton", NeteaseMusicApplication.getInstance().getString(ResourceIds.vipDownloadButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("albumbutton"))) {
            PrivilegeTexts.texts.put("albumbutton", NeteaseMusicApplication.getInstance().getString(ResourceIds.albumButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get(""))) {
            PrivilegeTexts.texts.put("", NeteaseMusicApplication.getInstance().getString(ResourceIds.vipLinkText));
        }

        // These three Link keys all read ResourceIds.vipLinkText, so changing that one resource
        // changes all three texts.
        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vipCacheOnlyLink"))) {
            PrivilegeTexts.texts.put("vipCacheOnlyLink", NeteaseMusicApplication.getInstance().getString(ResourceIds.vipLinkText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vipCacheOnlyRenewLink"))) {
            PrivilegeTexts.texts.put("vipCacheOnlyRenewLink", NeteaseMusicApplication.getInstance().getString(ResourceIds.vipLinkText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vipDownloadLink"))) {
            PrivilegeTexts.texts.put("vipDownloadLink", NeteaseMusicApplication.getInstance().getString(ResourceIds.vipLinkText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get(""))) {
            PrivilegeTexts.texts.put("", NeteaseMusicApplication.getInstance().getString(ResourceIds.blankKeyText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("superQualitybutton"))) {
            PrivilegeTexts.texts.put("superQualitybutton", NeteaseMusicApplication.getInstance().getString(ResourceIds.superQualityButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("vip2"))) {
            PrivilegeTexts.texts.put("vip2", NeteaseMusicApplication.getInstance().getString(ResourceIds.vip2Text));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get(""))) {
            PrivilegeTexts.texts.put("", NeteaseMusicApplication.getInstance().getString(ResourceIds.blankKeyText2));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get(""))) {
            PrivilegeTexts.texts.put("", NeteaseMusicApplication.getInstance().getString(ResourceIds.blankKeyText3));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("unknowbutton"))) {
            PrivilegeTexts.texts.put("unknowbutton", NeteaseMusicApplication.getInstance().getString(ResourceIds.unknownPrivilegeButtonText));
        }

        // The downloadOnly family has its own link resource rather than the shared vip link text.
        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("downloadOnly"))) {
            PrivilegeTexts.texts.put("downloadOnly", NeteaseMusicApplication.getInstance().getString(ResourceIds.downloadOnlyText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("downloadOnlyButton"))) {
            PrivilegeTexts.texts.put("downloadOnlyButton", NeteaseMusicApplication.getInstance().getString(ResourceIds.downloadOnlyButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("downloadOnlyLink"))) {
            PrivilegeTexts.texts.put("downloadOnlyLink", NeteaseMusicApplication.getInstance().getString(ResourceIds.downloadOnlyLinkText));
        }

        // Entry texts for a user who is a VIP and one who is not.
        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("entryVip"))) {
            PrivilegeTexts.texts.put("entryVip", NeteaseMusicApplication.getInstance().getString(ResourceIds.entryVipText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("entryNotVip"))) {
            PrivilegeTexts.texts.put("entryNotVip", NeteaseMusicApplication.getInstance().getString(ResourceIds.entryNotVipText));
        }

        // Buy and upgrade texts for the pro tier, each with a separate button variant.
        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("buyVipProButton"))) {
            PrivilegeTexts.texts.put("buyVipProButton", NeteaseMusicApplication.getInstance().getString(ResourceIds.buyVipProButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("upgradeVipProButton"))) {
            PrivilegeTexts.texts.put("upgradeVipProButton", NeteaseMusicApplication.getInstance().getString(ResourceIds.upgradeVipProButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("buyVipPro"))) {
            PrivilegeTexts.texts.put("buyVipPro", NeteaseMusicApplication.getInstance().getString(ResourceIds.buyVipProText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("upgradeVipPro"))) {
            PrivilegeTexts.texts.put("upgradeVipPro", NeteaseMusicApplication.getInstance().getString(ResourceIds.upgradeVipProText));
        }

        // Music-video limit texts, each paired with a button text where a Button key exists.
        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("mvOnlyMusicPackage"))) {
            PrivilegeTexts.texts.put("mvOnlyMusicPackage", NeteaseMusicApplication.getInstance().getString(ResourceIds.mvOnlyMusicPackageText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("mvOnlyMusicPackageButton"))) {
            PrivilegeTexts.texts.put("mvOnlyMusicPackageButton", NeteaseMusicApplication.getInstance().getString(ResourceIds.mvOnlyMusicPackageButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("mvOnlyVinylVip"))) {
            PrivilegeTexts.texts.put("mvOnlyVinylVip", NeteaseMusicApplication.getInstance().getString(ResourceIds.mvOnlyVinylVipText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("mvOnlyVinylVipButton"))) {
            PrivilegeTexts.texts.put("mvOnlyVinylVipButton", NeteaseMusicApplication.getInstance().getString(ResourceIds.mvOnlyVinylVipButtonText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("onlyBuyMv"))) {
            PrivilegeTexts.texts.put("onlyBuyMv", NeteaseMusicApplication.getInstance().getString(ResourceIds.onlyBuyMvText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("onlyBuyMvButton"))) {
            PrivilegeTexts.texts.put("onlyBuyMvButton", NeteaseMusicApplication.getInstance().getString(ResourceIds.onlyBuyMvButtonText));
        }

        // mvOnlyDownload, mvOnlyPlay and unauthorizedMv have no button variant in this block.
        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("mvOnlyDownload"))) {
            PrivilegeTexts.texts.put("mvOnlyDownload", NeteaseMusicApplication.getInstance().getString(ResourceIds.mvOnlyDownloadText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("mvOnlyPlay"))) {
            PrivilegeTexts.texts.put("mvOnlyPlay", NeteaseMusicApplication.getInstance().getString(ResourceIds.mvOnlyPlayText));
        }

        if(TextUtils.isEmpty(PrivilegeTexts.texts.get("unauthorizedMv"))) {
            PrivilegeTexts.texts.put("unauthorizedMv", NeteaseMusicApplication.getInstance().getString(ResourceIds.unauthorizedMvText));
        }

    }
}
