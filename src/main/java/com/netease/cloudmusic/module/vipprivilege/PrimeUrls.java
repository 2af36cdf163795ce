/*
 * Builds purchase-page URLs for songs and albums from a base URL plus fixed paths. A static block
 * runs setBaseUrl so the derived URLs exist before any call, and a non-empty stored preference can
 * override the purchase URL. buildSongUrl collects query parameters from the song id, trigger,
 * bitrate, download number, auth flag and a scene for the context. It then appends them to the
 * purchase URL along with a referer. buildUrlWithTrigger can add a random uuid and trigger name
 * and logs a click event, and getTriggerType maps numeric trigger codes to short names.
 */
package com.netease.cloudmusic.module.vipprivilege;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.cloudmusic.network.utils.UrlBuilder;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;
import com.netease.cloudmusic.utils.ServerUrls2;
import com.netease.cloudmusic.utils.StatisticsUtils;
import com.netease.cloudmusic.utils.StringUtils;
import com.netease.cloudmusic.utils.scene.SceneUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PrimeUrls {
    public static String songPlayQualityTag = "songplay_quality";
    public static String purchasePath = "/prime/m/purchase";
    public static String manageListTag = "manage_list";
    private static String baseUrl = ServerUrls2.httpBaseUrl;
    private static String productSongPath = "/store/m/product/song";
    private static String privilegePath = "/prime/m/privilege";
    /**
     * Derived from baseUrl by setBaseUrl, like productUrl and privilegeUrl below.
     */
    private static String purchaseUrl;
    private static String productUrl;
    private static String privilegeUrl;
    private static String portalUrlKey = "PRIME_PORTAL_URL_KEY";
    /**
     * Preference key whose stored value, when non-empty, replaces the purchaseUrl built from the
     * base URL.
     */
    private static String purchaseUrlKey = "PRIME_PURCHASE_URL_KEY";

    static {
        // Runs once at class load, so the derived URLs hold values built from
        // ServerUrls2.httpBaseUrl before any static method reads them.
        setBaseUrl(baseUrl);
    }

    public static String buildUrl(long id, int trigger, int br, int dlNo, boolean withUUID, boolean needAuth, Context context) {
        return buildUrlWithTrigger(id, trigger, br, dlNo, withUUID, needAuth, false, context);
    }

    public static String buildUrlWithTrigger(long id, int trigger, int br, int dlNo, boolean withUUID,
                                             boolean needAuth, boolean isDownloadBell, Context context) {
        String bsUrl = buildSongUrl(null, id, trigger, br, dlNo, needAuth, context);
        IotLogger.recordDebug("webviewabtest", bsUrl);
        // Each call with withUUID makes a fresh random uuid, so two URLs for the same song differ.
        // The click event logs the URL including that uuid and trigger.
        if (withUUID) {
            String triggerType = PrimeUrls.getTriggerType(trigger, isDownloadBell);
            bsUrl = UrlBuilder.appendParams(bsUrl, "uuid", UUID.randomUUID().toString(), "trigger", triggerType);
            StatisticsUtils.logEvent("click",
                    "trigger", triggerType,
                    "resource", "song",
                    "resourceid", id,
                    "name", "skip_vipgood",
                    "url", bsUrl);
        }
        return bsUrl;
    }

    /**
     * Type 1 gives a song URL with bitrate and type 2 an album URL that ignores br. Any other type
     * returns null, which callers must handle.
     */
    public static String buildPayFeeUrl(int type, long id, int br) {
        switch (type) {
            case 1:
                return ServerUrls2.httpBaseUrl + "/payfee?songId=" + id + "&bitrate=" + br;
            case 2:
                return ServerUrls2.httpBaseUrl + "/payfee?albumId=" + id;
            default:
                return null;
        }
    }

    public static String buildSongUrl(String referer, long id, int trigger, int br, int dlNo, boolean needAuth, Context context2) {
        Map<String, String> params = new HashMap<>();
        // Unknown trigger codes give "", which isNotBlank rejects, so no action parameter is
        // added.
        String triggerName = getTriggerName(trigger);
        if (StringUtils.isNotBlank(triggerName)) {
            params.put("action", triggerName);
        }
        // A zero id, dlNo or br counts as not given and is left out of the query. For example, id
        // 42, br 0 and dlNo 3 add only songId=42 and type=3.
        if (id != 0) {
            params.put("songId", "" + id);
        }
        if (dlNo != 0) {
            params.put("type", "" + dlNo);
        }
        if (br != 0) {
            params.put("bitrate", "" + br);
        }
        if (needAuth) {
            params.put("vipType", "110");
        }
        // The scene is only looked up when a context is passed. buildPayUrl passes null, so its
        // URLs never carry a scene.
        if (context2 != null) {
            String sceneParamName = SceneUtils.consumeScene(context2);
            if (StringUtils.isNotBlank(sceneParamName)) {
                params.put("scene", sceneParamName);
            }
        }
        String url = buildPrimeUrl(referer);
        return UrlBuilder.appendMap(url, params);
    }

    public static String buildReferrerUrl(String referrer, String... keyAndValues) {
        // Puts the pair "" and "1" ahead of the caller's pairs, and appendReferer then adds the
        // referer pair last.
        String url = UrlBuilder.appendParams(buildPrimeUrl(referrer, "", "1"), keyAndValues);
        IotLogger.recordDebug("PaymentUrlUtils","url:" + url + ", referrer:" + referrer);
        return url;
    }

    public static String getTriggerName(int trigger) {
        return getTriggerType(trigger, false);
    }

    public static String getPrimeUrl() {
        return buildPrimeUrl(null);
    }

    /**
     * Called with no varargs, Java passes an empty array rather than null. So getPrimeUrl, which
     * passes a null referrer, still gets a referer parameter whose value is "".
     */
    public static String buildPrimeUrl(String referrer, String... keyAndValues) {
        return appendReferer(getStoredPurchaseUrl(), referrer, keyAndValues);
    }

    public static String buildPayUrl(String referrer, int trigger, long songId) {
        // Uses a fixed bitrate of 999000 and type 3, with no auth flag and no scene.
        return buildSongUrl(referrer, songId, trigger, 999000, 3, false, null);
    }

    private static String getStoredPurchaseUrl() {
        // An empty or missing preference falls back to the purchaseUrl set by setBaseUrl.
        String url = CommonPreferenceUtils.getDefaultPreferences().getString(purchaseUrlKey, "");
        return TextUtils.isEmpty(url) ? purchaseUrl : url;
    }

    private static String appendReferer(String url, String referrer, String... keyAndValues) {
        // The early return only fires when referrer is empty and the varargs array itself is null,
        // not merely empty.
        if (TextUtils.isEmpty(referrer) && keyAndValues == null) {
            return url;
        }
        // A null referrer becomes "", so the appended pair always has a value.
        String[] r = {"referer", referrer == null ? "" : referrer};
        String[] keyAndValues1 = r;
        if (keyAndValues != null && keyAndValues.length > 0) {
            // The caller's pairs keep their order and the referer pair goes at the end. For
            // example, ["a","1"] with referrer "x" gives ["a","1","referer","x"].
            keyAndValues1 = Arrays.copyOf(keyAndValues, keyAndValues.length + r.length);
            System.arraycopy(r, 0, keyAndValues1, keyAndValues.length, r.length);
        }

        String primeUrl = UrlBuilder.appendParams(url, keyAndValues1);

        IotLogger.recordDebug("PaymentUrlUtils","getPrimeUrlInner:" + primeUrl);
        return primeUrl;
    }

    public static String appendParams(String url, String... keyAndValues) {
        return UrlBuilder.appendParams(url, keyAndValues);
    }

    /**
     * Rebuilds all three derived URLs, affecting only URLs built afterwards. A non-empty stored
     * purchase URL still takes precedence for purchase links.
     */
    public static void setBaseUrl(String baseUrl) {
        PrimeUrls.baseUrl = baseUrl;
        purchaseUrl = baseUrl + purchasePath;
        productUrl = baseUrl + productSongPath;
        privilegeUrl = baseUrl + privilegePath;
    }

    public static void launchPurchase(Context context, String url) {
        launchPurchaseIntent(context, url, null);
    }

    public static String getTriggerType(int trigger, boolean isDownloadBell) {
        String triggerType;
        // Codes 1 and 7 both map to "play", only code 2 looks at isDownloadBell, and every other
        // code gives "".
        switch (trigger) {
            case 1:
            case 7:
                triggerType = "play";
                break;
            case 2:
                triggerType = isDownloadBell ? "bell_download" : "download";
                break;
            case 9:
                triggerType = "exclusive";
                break;
            case 12:
                triggerType = "trial";
                break;
            default:
                triggerType = "";
                break;
        }
        return triggerType;
    }

    public static void launchPurchaseIntent(Context context, String url, Intent intent) {
    }
}
