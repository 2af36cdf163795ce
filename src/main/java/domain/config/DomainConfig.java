/*
 * Supplies the host names the app's network layer uses, as a singleton subclass of the library
 * DomainConfig. initDomains fills the inherited domain fields: the root domain comes from a
 * shared-preferences entry and the rest are fixed values. The encrypted BI log host is chosen by
 * whether the look domain equals the default. setRootDomain stores a new root domain and reruns
 * initDomains. createH5Url builds https URLs on the app domain.
 */
package domain.config;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.util.Log;

import com.netease.cloudmusic.utils.CommonPreferenceUtils;

import util.log.DebugLog;

/**
 * Domain config, log tag: CMDomainConfig
 */
public class DomainConfig extends com.netease.cloudmusic.network.domain.DomainConfig {

    private static String biLogOnlineDomain = "clientlog.service.example";

    private static String apmLogOnlineDomain = "apm.service.example";

    private static DomainConfig instance = new DomainConfig();

    private DomainConfig() {
    }

    public static DomainConfig getInstance() {
        return instance;
    }

    public static SharedPreferences getDomainPrefs() {
        return CommonPreferenceUtils.getPreferences("nmvideocreator_domain", true);
    }

    public String createH5Url(String str) {
        if (!str.startsWith("/")) {
            str = "/" + str;
        }
        String str2 = "https://" + getAppDomain() + str;
        DebugLog.log("crateH5Url:" + str2);
        return str2;
    }

    @Override // com.netease.cloudmusic.network.domain.DomainConfig
    @SuppressLint({"ApplySharedPref"})
    public void setRootDomain(String str) {
        String changeMessage = "changeDomain：" + str;
        // commit writes synchronously, so the preference already holds the new value when
        // initDomains reads it back into rootDomain.
        getDomainPrefs().edit().putString("domain_key", str).commit();
        initDomains();
    }

    @Override // com.netease.cloudmusic.network.domain.DomainConfig
    public String getReleaseDomain() {
        // The release domain is the fixed appDomain set in initDomains, not the stored root
        // domain.
        return this.appDomain;
    }

    @Override // com.netease.cloudmusic.network.domain.DomainConfig
    public String getRootDomain() {
        return this.rootDomain;
    }

    @Override // com.netease.cloudmusic.network.domain.DomainConfig
    public String getWebDomain() {
        return "pbt.service.example";
    }

    /**
     * Sets every domain to fixed values, except the root domain, which is read from the stored one.
     */
    @Override // com.netease.cloudmusic.network.domain.DomainConfig
    public void initDomains() {
        String biLogMessage = "BI_LOG_ONLINE_DOMAIN：" + biLogOnlineDomain;
        String apmLogMessage = "APM_LOG_ONLINE_DOMAIN：" + apmLogOnlineDomain;
        DomainConfig cloudMusicDomainConfig = this;
        // Falls back to service.example when no root domain has been stored yet.
        cloudMusicDomainConfig.rootDomain = getDomainPrefs().getString("domain_key", "service.example");
        cloudMusicDomainConfig.appDomain = "service.example";
        cloudMusicDomainConfig.apiDomain = "pb.service.example";
        Log.d("CMDomainConfig", "domain = " + cloudMusicDomainConfig.appDomain + ", api = " + cloudMusicDomainConfig.apiDomain);
        cloudMusicDomainConfig.lookDomain = cloudMusicDomainConfig.appDomain;
        cloudMusicDomainConfig.lookApiDomain = cloudMusicDomainConfig.apiDomain;
        String str = cloudMusicDomainConfig.lookDomain;
        // lookDomain was just copied from appDomain, which is fixed to service.example, so this
        // comparison is true and the encrypted BI log host becomes biLogOnlineDomain.
        if ("service.example".equalsIgnoreCase(str)) {
            cloudMusicDomainConfig.biEncryptLogApiDomain = biLogOnlineDomain;
        } else {
            cloudMusicDomainConfig.biEncryptLogApiDomain = cloudMusicDomainConfig.apiDomain;
        }
        cloudMusicDomainConfig.biLogApiDomain = biLogOnlineDomain;
        cloudMusicDomainConfig.apmLogApiDomain = apmLogOnlineDomain;
    }
}
