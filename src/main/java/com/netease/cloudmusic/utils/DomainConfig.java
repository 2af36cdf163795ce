/*
 * Keeps the API domain and the packet encryption and sniffer flags in the default shared
 * preferences. On debuggable builds it also mirrors the domain to an encrypted JSON config file at
 * AppPaths.DOMAIN_CONFIG_PATH. Instances only hold data parsed from that file. The static methods
 * read the preference key domainChange, copy the file into preferences at most once, and write
 * domain changes back to both places.
 */
package com.netease.cloudmusic.utils;

import com.netease.cloudmusic.common.AppPaths;

/**
 * 域名配置类，用于修改域名，配置备用域名和是否加密
 */
public class DomainConfig {
    private String domain;
    private String backupDomain;
    private boolean encryptionRequired;
    private boolean snifferEnabled;

    private static String lastBackupDomain;
    private static boolean remoteLoaded;

    public String getDomain() {
        return domain;
    }

    public String getBackupDomain() {
        return backupDomain;
    }

    public boolean isEncryptionRequired() {
        return encryptionRequired;
    }

    public boolean isSnifferEnabled() {
        return snifferEnabled;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * On debuggable builds the config file is loaded once, and its domain can replace the saved
     * one. The fallback is ServerUrls2.secondaryDomain.
     */
    public static String getSavedDomain() {
        if (AppUtils.isDebuggable()) {
            loadRemoteConfig();
        }
        return CommonPreferenceUtils.getDefaultPreferences().getString("domainChange", ServerUrls2.secondaryDomain);
    }

    public static String getSavedDomainOrDefault(String defValue) {
        return CommonPreferenceUtils.getDefaultPreferences().getString("domainChange", defValue);
    }

    public static void loadRemoteConfig() {
        // The flag is set before parsing, so a file that is absent or fails to parse is not tried
        // again while the class stays loaded.
        if (!AppUtils.isDebuggable() || remoteLoaded) {
            return;
        }
        try {
            remoteLoaded = true;
            DomainConfig domainConfig = JsonUtils.parseEncryptedObject(DomainConfig.class, AppPaths.DOMAIN_CONFIG_PATH);
            if (domainConfig != null) {
                // commit writes synchronously, so the getters see the new values as soon as this
                // returns.
                CommonPreferenceUtils.getDefaultPreferences().edit().putString("domainChange", domainConfig.getDomain())
                        .putBoolean("enablePacketEncryption", domainConfig.isEncryptionRequired())
                        .putBoolean("enablePacketSniffer", domainConfig.isSnifferEnabled())
                        .commit();
                lastBackupDomain = domainConfig.getBackupDomain();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isPacketEncryptionEnabled() {
        // With no stored value, encryption is on for release builds and off for debuggable ones.
        return CommonPreferenceUtils.getDefaultPreferences().getBoolean("enablePacketEncryption", !AppUtils.isDebuggable());
    }

    public static void setSavedDomain(String domain) {
        if (AppUtils.isDebuggable()) {
            // The file is updated first because loadRemoteConfig copies the file's domain into
            // preferences. Without this step, a later load would put the old domain back.
            pushDomainToRemote(domain);
        }
        CommonPreferenceUtils.getDefaultPreferences().edit().putString("domainChange", domain).commit();
    }

    private static void pushDomainToRemote(String domain) {
        // Only an existing file that parses is rewritten; its other fields are kept and only the
        // domain changes.
        DomainConfig domainConfig = JsonUtils.parseEncryptedObject(DomainConfig.class, AppPaths.DOMAIN_CONFIG_PATH);
        if (domainConfig != null) {
            domainConfig.setDomain(domain);
            JsonUtils.saveJsonCache(domainConfig, AppPaths.DOMAIN_CONFIG_PATH);
        }
    }

    public static void setPacketEncryptionEnabled(boolean value) {
        CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean("enablePacketEncryption", value).commit();
    }

}
