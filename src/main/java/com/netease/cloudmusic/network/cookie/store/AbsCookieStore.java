/*
 * Keeps okhttp cookies in an in-memory map keyed by name_domain_path and mirrors each one as a
 * JSON string in a SharedPreferences file, along with a "lastModifyTime" entry that is rewritten
 * on every change. The constructor loads the file and then seeds device-info cookies for every
 * domain from getDomains. Reads first compare the stored time with the time seen at the last load
 * and reload the whole map when they differ, so writes from other processes are picked up. All
 * writes go through saveCookies, which deletes expired cookies instead of storing them; cookies
 * from responses are also copied to the look default domain.
 */
package com.netease.cloudmusic.network.cookie.store;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.base.LogUtil;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.BuildInfo;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.ISession;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.iot.device.Config2;
import com.netease.cloudmusic.iot.device.SystemPropertyUtil;
import com.netease.cloudmusic.monitor.Monitor;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.domain.DomainConfig;
import com.netease.cloudmusic.network.fingerprint.FingerPrintIdManager;
import com.netease.cloudmusic.network.utils.NetLog;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.AppVersionUtils;
import com.netease.cloudmusic.utils.ChannelUtils;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.DeviceUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.ScreenSizeUtils;
import com.netease.cloudmusic.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/*
 * Cookie storage:
 * 1. memory cache
 * 2. use SharedPreferences
 * 3. encode cookie as JSON
 */
public abstract class AbsCookieStore implements ICookieStore {

    /**
     * Value of the "os" cookie unless os() is overridden.
     */
    private static final String DEFAULT_OS = "android";
    private static final String TAG = "AbsCookieStore";
    /**
     * Tokens always contain two underscores ("name_domain_path"), so this key never collides with
     * a stored cookie; the loader skips it.
     */
    private static final String PREF_KEY_MODIFY_TIME = "lastModifyTime";

    /**
     * The JSON field names below are the on-disk format; renaming them makes already stored
     * cookies unreadable.
     */
    private static final String COOKIE_NAME = "name";
    private static final String COOKIE_EXPIRE = "expire";
    private static final String COOKIE_DOMAIN = "domain";
    private static final String COOKIE_VALUE = "value";
    private static final String COOKIE_PATH = "path";
    private static final String COOKIE_SECURE = "secure";

    /**
     * hold shared references to in-memory cookie
     */
    protected ConcurrentHashMap<String, Cookie> mCookies = new ConcurrentHashMap<>();

    /**
     * persistent cookie storage
     */
    private final SharedPreferences mCookiesPref;

    // 用于观察进程间有可能发生的干扰
    private long mPreferenceLastModifyTime;


    /**
     * @return cookie domain
     */
    public abstract String getCookieDomain();

    /**
     * Called from the constructor to open the prefs file, so it runs before any subclass field is
     * initialized.
     */
    public abstract String getCookieFileName();

    /**
     * When this returns a non-empty value, an "appkey" cookie with that value is seeded for each
     * domain.
     */
    protected String appKey() {
        return null;
    }

    protected String appHost() {
        return null;
    }

    /**
     * Extra domains that get the same device cookies as getCookieDomain; null or empty means none.
     */
    protected List<String> getCookieSubDomainList() {
        return null;
    }

    protected String os() {
        return DEFAULT_OS;
    }

    /**
     * Extra cookies to seed for one domain; null adds nothing.
     */
    protected List<Cookie> initCustomCookie(String cookieDomain) {
        return null;
    }

    /**
     * Order matters: the prefs must be opened before loading, and loading comes before seeding so
     * the fresh device cookies replace stored ones with the same token.
     */
    protected AbsCookieStore() {
        mCookiesPref = DeviceUtils.getPreferences(getCookieFileName());
        initMemoryCookieAndSyncLoadFromFile();
        initDevicesCookie();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        //记录接口返回该用户cookie设置和原因
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            String jsonCookie = cookie.toString();
            // Logs each cookie with whether a MUSIC_U or MUSIC_A login value is currently present.
            logDevToLocal("cookieRefresh", url.toString(), "接口返回时设置cookie", "", describeCookie(cookie), String.valueOf(getLoginCookie() != null), "");

            // An expired MUSIC_U from the server is reported as a logout; saveCookies below then
            // deletes the stored MUSIC_U with that domain and path.
            if (isCookieExpired(cookie) && cookie.name().equals("MUSIC_U")) {
                // 服务端下发了过期的 MUSIC_U，上报登出
                Monitor monitor = ServiceFacade.get(Monitor.class);
                if (monitor != null) {
                    monitor.logActiveReport("server-logout", 1.0, "info", "url", url, "cookie", jsonCookie);
                }
            }
        }
        saveCookies(cookies);
        // Stores a second copy of the same cookies under the look default domain, so each response
        // cookie is written twice.
        save2LookSubDomain(cookies);
    }

    protected void log(String message) {
        // Nothing is logged when no IStatistic service is registered.
        IStatistic statistic = ServiceFacade.get(IStatistic.class);
        if (statistic != null) {
            statistic.logDevBI("cookie_debug", "message", message);
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return this.loadCookie(url);
    }

    @Override
    public synchronized void saveCookie(Cookie cookie) {
        List<Cookie> list = new ArrayList<>(1);
        list.add(cookie);
        saveCookies(list);
    }

    /**
     * Deletes cookieName by saving, for each configured domain, a cookie with that name, path "/",
     * an empty value and an expiry a fixed offset before now; saveCookies treats it as expired and
     * removes the token "name_domain_/". Cookies with that name under another path are left in
     * place.
     */
    public void expireCookie(String cookieName) {
        logDevToLocal("expireCookie", "", "使cookie过期", cookieName, "", "", Log.getStackTraceString(new Throwable()));
        DomainConfig domainConfig = NetworkManager.getInstance().getApiSettings();
        if (domainConfig == null) {
            return;
        }

        // Release build pointed at music.163.com (case-insensitive): clears five domains, using
        // the DomainConfig values as returned.
        if (!AppUtils.isDebuggable() && domainConfig.getReleaseDomain().equalsIgnoreCase("music.163.com")) {
            Cookie appDomain = new Cookie.Builder().domain(domainConfig.getAppDomain()).name(cookieName).path("/").value("").expiresAt(System.currentTimeMillis() - 19850925L).build();
            Cookie mainDomain = new Cookie.Builder().domain(domainConfig.getLookDomain()).name(cookieName).path("/").value("").expiresAt(System.currentTimeMillis() - 19850925L).build();
            Cookie mainApiDomain = new Cookie.Builder().domain(domainConfig.getLookApiDomain()).name(cookieName).path("/").value("").expiresAt(System.currentTimeMillis() - 19850925L).build();
            Cookie apiDomain = new Cookie.Builder().domain(domainConfig.getApiDomain()).name(cookieName).path("/").value("").expiresAt(System.currentTimeMillis() - 19850925L).build();

            Cookie mainDomainDefault = new Cookie.Builder().domain(domainConfig.getLookDomainDefault()).name(cookieName).path("/").value("").expiresAt(System.currentTimeMillis() - 19850925L).build();

            List<Cookie> clearCookie = new ArrayList<>();
            clearCookie.add(appDomain);
            clearCookie.add(mainDomain);
            clearCookie.add(mainApiDomain);
            clearCookie.add(apiDomain);
            clearCookie.add(mainDomainDefault);
            saveCookies(clearCookie);

        } else {

            // Every other case: the app, look and look-api domains are passed through
            // DomainConfig.hostOf, and look entries that are null are skipped.
            List<Cookie> clearCookie = new ArrayList<>();
            String webDomain = domainConfig.getWebDomain();
            Cookie webDomainCookie = new Cookie.Builder().domain(webDomain).name(cookieName).path("/").value("").expiresAt(System.currentTimeMillis() - 19850925L).build();

            String appDomain = DomainConfig.hostOf(domainConfig.getAppDomain());
            Cookie appDomainCookie = new Cookie.Builder().domain(appDomain).name(cookieName).path("/").value("").expiresAt(System.currentTimeMillis() - 19850925L).build();

            String releaseDomain = domainConfig.getReleaseDomain();
            Cookie releaseDomainCookie = new Cookie.Builder().domain(releaseDomain).name(cookieName).path("/").value("").expiresAt(System.currentTimeMillis() - 19850925L).build();

            String lookDomain = DomainConfig.hostOf(domainConfig.getLookDomain());
            if (lookDomain != null) {
                Cookie lookDomainCookie = new Cookie.Builder().domain(lookDomain).name(cookieName).path("/").value("").expiresAt(System.currentTimeMillis() - 19850925L).build();
                clearCookie.add(lookDomainCookie);
            }

            String lookApiDomain = DomainConfig.hostOf(domainConfig.getLookApiDomain());
            if (lookApiDomain != null) {
                Cookie lookApiDomainCookie = new Cookie.Builder().domain(lookApiDomain).name(cookieName).path("/").value("").expiresAt(System.currentTimeMillis() - 19850925L).build();
                clearCookie.add(lookApiDomainCookie);
            }

            String lookDomainDefault = domainConfig.getLookDomainDefault();
            if (lookDomainDefault != null) {
                Cookie lookDomainDefaultCookie = new Cookie.Builder().domain(lookDomainDefault).name(cookieName).path("/").value("").expiresAt(System.currentTimeMillis() - 19850925L).build();
                clearCookie.add(lookDomainDefaultCookie);
            }

            clearCookie.add(webDomainCookie);
            clearCookie.add(appDomainCookie);
            clearCookie.add(releaseDomainCookie);

            saveCookies(clearCookie);
        }
    }

    @Override
    public synchronized void removeAllCookie() {
        logDevToLocal("removeAllCookie", "", "清除所有cookie", "", "", "", Log.getStackTraceString(new Throwable()));
        mCookies.clear();
        mCookiesPref.edit().clear().putLong(PREF_KEY_MODIFY_TIME,
                System.currentTimeMillis()).commit();
        NetLog.debugWithTag(TAG, "removeAllCookies, from process" + ApplicationWrapper.getInstance().getProcess());
    }

    /**
     * The stored time reads as -1 when absent. Any difference triggers a full reload, and
     * in-memory entries not in the file are lost. Example: another process calls removeAllCookie
     * at time T while this instance last loaded at T0; the next loadCookie sees T ≠ T0 and reloads
     * an empty map. Writes by this instance also change the stored time without updating the
     * field, so the next read after them reloads as well.
     */
    protected void hasFileChangedUnexpectedly() {
        long cur = mCookiesPref.getLong(PREF_KEY_MODIFY_TIME, -1);
        if (cur == mPreferenceLastModifyTime) {
            return;
        }

        NetLog.debugWithTag(TAG, "hasFileChangedUnexpectedly , from process" + ApplicationWrapper.getInstance().getProcess());
        initMemoryCookieAndSyncLoadFromFile();
    }

    @SuppressLint("ForbidDeprecatedUsageError")
    protected String getAppVer() {
        return NeteaseMusicUtils.getVersionName(ApplicationWrapper.getInstance());
    }

    /**
     * Seeds device and app info cookies. okhttp's Builder defaults to path "/" and no expiry, so
     * these cookies are persistent.
     */
    protected synchronized void initDevicesCookie() {
        List<Cookie> initCookies = new ArrayList<>(13);
        for (String domain : getDomains()) {

            // With a blank buildId the cookie expires in the past, so saveCookies removes any
            // stored "fortest" cookie instead of writing one.
            Cookie.Builder fortest = new Cookie.Builder().domain(domain).name("fortest").value(TextUtils.isEmpty(BuildInfo.buildId) ? "" : BuildInfo.buildId);
            if (StringUtils.isBlank(BuildInfo.buildId)) {
                fortest.expiresAt(new Date(System.currentTimeMillis() - 19850925L).getTime());
            }
            initCookies.add(fortest.build());
            initCookies.add(new Cookie.Builder().domain(domain).name("buildver").value(BuildInfo.versionName).build());
            initCookies.add(new Cookie.Builder().domain(domain).name("deviceId").value(DeviceInfoUtils.getDeviceId2()).build());
            initCookies.add(new Cookie.Builder().domain(domain).name("appver").value(getAppVer()).build());
            initCookies.add(new Cookie.Builder().domain(domain).name("os").value(os()).build());
            initCookies.add(new Cookie.Builder().domain(domain).name("distributeChannel").value(generateDistributeChannel()).build());
            // osver and mobilename are stripped of spaces and control characters and then
            // URL-encoded; a blank value becomes "unknown".
            initCookies.add(new Cookie.Builder().domain(domain).name("osver").value(validateAndEncode(NeteaseMusicUtils.getOsVersion())).build());
            initCookies.add(new Cookie.Builder().domain(domain).name("mobilename").value(validateAndEncode(NeteaseMusicUtils.getDeviceModel())).build());
            initCookies.add(new Cookie.Builder().domain(domain).name("resolution").value(ScreenSizeUtils.getScreenResolution()).build());
            initCookies.add(new Cookie.Builder().domain(domain).name("channel").value(ChannelUtils.channel).build());
            initCookies.add(new Cookie.Builder().domain(domain).name("versioncode").value(String.valueOf(AppVersionUtils.getVersionCode(ApplicationWrapper.getInstance()))).build());
            initCookies.add(new Cookie.Builder().domain(domain).name("packageType").value(BuildInfo.buildType).build());
            // Same name, domain and path as the earlier versioncode entry, so the later one
            // replaces it in the map and in the file.
            initCookies.add(new Cookie.Builder().domain(domain).name("versioncode").value(String.valueOf(AppVersionUtils.getVersionCode(ApplicationWrapper.getInstance()))).build());
            // Serial number from the "ro.serialno" system property, trimmed, or "" when unset.
            initCookies.add(new Cookie.Builder().domain(domain).name("sn").value(SystemPropertyUtil.getSystemProperty("ro.serialno", "").trim()).build());

            List<Cookie> customCookies = initCustomCookie(domain);
            if (customCookies != null) {
                initCookies.addAll(customCookies);
            }
            String keyValue = appKey();
            if (!TextUtils.isEmpty(keyValue)) {
                Cookie appKey = new Cookie.Builder().domain(domain).name(APP_KEY).value(keyValue).build();
                initCookies.add(appKey);
            }
            // initCookies is not cleared between domains, so each pass also re-saves the cookies
            // built for the earlier domains.
            saveCookies(initCookies);
        }

        // Fingerprint token setup runs only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FingerPrintIdManager.INSTANCE.initialize(this);
            FingerPrintIdManager.INSTANCE.fetchToken();
        }
    }


    protected static final String APP_KEY = "appkey";
    protected static final String APP_HOST = "apphost";


    /**
     * 生成汇总版本统计用的channel
     *
     * @return 前缀 + "$" + {"channel":...}，经 URL 编码
     */
    public String generateDistributeChannel() {
        // Example: with channel "abc" the JSON part is {"channel":"abc"}, and after encoding "$"
        // becomes %24, "{" becomes %7B, "\"" becomes %22 and ":" becomes %3A.
        JSONObject object = new JSONObject();
        object.put("channel", ChannelUtils.channel);
        return validateAndEncode(Config2.value + "$" + object);
    }


    /**
     * Null or whitespace-only input gives "unknown". Otherwise every char at or below 0x20 (space
     * and control chars) is dropped and the rest is URL-encoded as UTF-8, e.g. "Pixel 7 Pro"
     * becomes "Pixel7Pro". If encoding throws, the filtered text is returned unencoded.
     */
    private static String validateAndEncode(String src) {
        if (src == null || src.trim().length() == 0) {
            return "unknown";
        } else {

            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < src.length(); i++) {
                if (src.codePointAt(i) < 0 || src.codePointAt(i) > 0x20) {
                    strBuf.append(src.charAt(i));
                }
            }
            try {
                return URLEncoder.encode(strBuf.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return strBuf.toString();
            }
        }
    }


    /**
     * The main cookie domain always comes first, followed by any sub-domains; a null or empty sub
     * list gives a one-element list.
     */
    public ArrayList<String> getDomains() {
        ArrayList<String> domains = new ArrayList<>();
        domains.add(getCookieDomain());
        if (getCookieSubDomainList() == null || getCookieSubDomainList().isEmpty()) {
            return domains;
        } else {
            domains.addAll(getCookieSubDomainList());
            return domains;
        }
    }

    @Override
    public synchronized void saveCookies(List<Cookie> cookies) {
        // A null or empty list writes nothing, not even a new modify time.
        if (null == cookies || cookies.isEmpty()) {
            return;
        }

        SharedPreferences.Editor editor = mCookiesPref.edit();
        for (Cookie cookie : cookies) {
            // Expired cookies are deleted through removeCookie, which commits its own edit, and
            // are never stored.
            if (isCookieExpired(cookie)) {
                removeCookie(cookie);
                NetLog.debugWithTag(TAG, "remove cookie:" + describeCookie(cookie));
                continue;
            }
            NetLog.debugWithTag(TAG, "add cookie:" + describeCookie(cookie));
            // A cookie with the same name, domain and path replaces the earlier one in memory and
            // in the file.
            String token = getCookieToken(cookie);
            //记录本地设置cookie
            logDevToLocal("saveCookies", "", "保存cookie", "", describeCookie(cookie), "", "");
            mCookies.put(token, cookie);
            editor.putString(token, encodeCookie(cookie));
        }
        // The time is committed even when every cookie was expired, so other processes will still
        // reload.
        editor.putLong(PREF_KEY_MODIFY_TIME, System.currentTimeMillis());
        editor.commit();

        NetLog.debugWithTag(TAG, "saveCookies, from process" + ApplicationWrapper.getInstance().getProcess());
    }

    private void logDevToLocal(String key, String uriKey, String scene, String response, String localCookie, String localCookieAfter, String stackTrace) {

        ISession session = ServiceFacade.get(ISession.class);
        String userId = session != null ? session.getStrUserId() : "";
        // Errors-level log line; for "cookieClear" the cookie is labelled "deleteCookies",
        // otherwise "localCookie".
        LogUtil.e("NMPhoneLoginResultCookie", "step: " + key + ", mUriKey: " + uriKey + ", scene: " + scene + ", response: " + response + ", userId: " + userId + ", stackTrace: " + stackTrace + ", " + (key.equals("cookieClear") ? "deleteCookies" : "localCookie") + ": " + localCookie + ", localCookieAfter: " + localCookieAfter);
    }

    /**
     * Copies name, value, expiry, path, secure, httpOnly and the host-only flag onto the look
     * default domain, then saves the copies; expired ones delete any existing copy on that domain.
     */
    private void save2LookSubDomain(List<Cookie> cookies) {

        List<Cookie> cookieForProjectB = new ArrayList<>();
        Cookie.Builder tempBuilder;
        DomainConfig domainConfig = NetworkManager.getInstance().getApiSettings();
        for (Cookie cookie : cookies) {
            tempBuilder = new Cookie.Builder()
                    .name(cookie.name())
                    .value(cookie.value())
                    .expiresAt(cookie.expiresAt())
                    .path(cookie.path());
            if (cookie.hostOnly()) {
                tempBuilder.hostOnlyDomain(domainConfig.getLookDomainDefault());
            } else {
                tempBuilder.domain(domainConfig.getLookDomainDefault());
            }
            if (cookie.secure()) {
                tempBuilder.secure();
            }
            if (cookie.httpOnly()) {
                tempBuilder.httpOnly();
            }
            cookieForProjectB.add(tempBuilder.build());
        }
        saveCookies(cookieForProjectB);
    }

    /**
     * Device cookies come back after the wipe, but login cookies such as MUSIC_U do not.
     */
    public synchronized void clearAndInitCookie() {
        removeAllCookie();
        initDevicesCookie();
    }

    /**
     * Example: MUSIC_U on music.163.com with path "/" gives "MUSIC_U_music.163.com_/".
     */
    private String getCookieToken(Cookie cookie) {
        return cookie.name() + "_" + cookie.domain() + "_" + cookie.path();
    }

    private static String describeCookie(Cookie cookie) {
        return cookie.name() + "; domain=" + cookie.domain() + "; path=" + cookie.path()
                + "; expires=" + cookie.expiresAt() + (cookie.secure() ? "; secure" : "");
    }

    /**
     * Strictly earlier than now counts as expired; an expiry of Long.MAX_VALUE never does.
     */
    private boolean isCookieExpired(Cookie cookie) {
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    @Override
    public synchronized boolean removeCookie(Cookie cookie) {
        // Matching is by token only; when nothing matches, no log or file write happens and false
        // is returned.
        String token = getCookieToken(cookie);
        if (mCookies.containsKey(token)) {
            //记录什么环境下清除本地cookie
            logDevToLocal("cookieClear", "", "清除本地cookie", "", describeCookie(cookie), "", Log.getStackTraceString(new Throwable()));
            mCookies.remove(token);
            mCookiesPref.edit().remove(token).putLong(PREF_KEY_MODIFY_TIME,
                    System.currentTimeMillis()).commit();

            NetLog.debugWithTag(TAG, "removeCookie, from process" + ApplicationWrapper.getInstance().getProcess());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public synchronized List<Cookie> getAllCookies() {
        // Returns an unmodifiable snapshot, which may still include expired cookies because they
        // are not filtered here.
        hasFileChangedUnexpectedly();
        return Collections.unmodifiableList(new ArrayList<>(mCookies.values()));
    }

    /* load cookie by url*/
    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        // Reloads first if another writer changed the file. Expired entries are removed while
        // iterating, which ConcurrentHashMap's iterator allows, and Cookie.matches applies
        // okhttp's domain, path and secure rules.
        hasFileChangedUnexpectedly();
        List<Cookie> ret = new ArrayList<>();
        for (Map.Entry<String, Cookie> entry : mCookies.entrySet()) {
            Cookie value = entry.getValue();
            if (isCookieExpired(value)) {
                removeCookie(value);
                continue;
            }
            if (value.matches(url)) {
                ret.add(value);
            }
        }
        return Collections.unmodifiableList(ret);
    }

    /* build cookie by name and value*/
    public Cookie buildCookie(String name, String value) {
        // Cookie on the main cookie domain with path "/" that isCookieExpired never treats as
        // expired.
        return new Cookie.Builder().domain(getCookieDomain())
                .name(name)
                .value(value)
                .path("/")
                .expiresAt(Long.MAX_VALUE)
                .build();
    }

    /**
     * 为用户的匿名登录增加见证匿名登录时间的匿名cookie信息
     */
    public void buildMockAnonimousNameCookie() {
        // The value is the current time in ms; getLoginCookie returns it when no MUSIC_U exists.
        Cookie cookie = buildCookie("MUSIC_A", String.valueOf(System.currentTimeMillis()));
        saveCookie(cookie);
    }

    public boolean cookieExists(String key) {
        // Throws NullPointerException on a null key before any lookup.
        key.getClass();
        for (Cookie cookie : getAllCookies()) {
            if (key.equals(cookie.name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A MUSIC_U value wins as soon as one is found; otherwise the last MUSIC_A seen in map order
     * is returned, or null if there is neither.
     */
    public String getLoginCookie() {
        String cookie = null;
        for (Cookie cookieItem : getAllCookies()) {
            if ("MUSIC_U".equals(cookieItem.name())) {
                cookie = cookieItem.value();
                break;
            } else if ("MUSIC_A".equals(cookieItem.name())) {
                //匿名用户时的标志
                cookie = cookieItem.value();
            }
        }
        return cookie;
    }

    private String getAllMusicUWithDomain() {
        StringBuilder sb = new StringBuilder();
        for (Cookie cookieItem : getAllCookies()) {
            if ("MUSIC_U".equals(cookieItem.name())) {
                sb.append(cookieItem.value());
                sb.append("@");
                sb.append(cookieItem.domain());
                sb.append("##");
            }
        }
        return sb.toString();
    }

    public String getOS() {
        return os();
    }

    /**
     * httpOnly and hostOnly are not stored, so after a reload decodeCookie rebuilds every cookie
     * as a domain cookie that is not httpOnly.
     */
    private String encodeCookie(Cookie cookie) {
        JSONObject object = new JSONObject();
        object.put(COOKIE_NAME, cookie.name());
        object.put(COOKIE_VALUE, cookie.value());
        object.put(COOKIE_EXPIRE, cookie.expiresAt());
        object.put(COOKIE_DOMAIN, cookie.domain());
        object.put(COOKIE_PATH, cookie.path());
        object.put(COOKIE_SECURE, cookie.secure());
        return object.toString();
    }

    private Cookie decodeCookie(String cookieStr) {
        // Parse errors from fastjson are not caught here and propagate to the loader.
        JSONObject object = JSON.parseObject(cookieStr);
        Cookie.Builder builder = new Cookie.Builder()
                .name(object.getString(COOKIE_NAME))
                .value(object.getString(COOKIE_VALUE))
                .expiresAt(object.getLong(COOKIE_EXPIRE))
                .domain(object.getString(COOKIE_DOMAIN))
                .path(object.getString(COOKIE_PATH));
        boolean secure = object.getBoolean(COOKIE_SECURE);
        if (secure) {
            builder.secure();
        }
        return builder.build();
    }

    /**
     * Puts a new map in place of the old one rather than clearing it. The in-memory modify time is
     * updated only when the file has that key.
     */
    protected synchronized void initMemoryCookieAndSyncLoadFromFile() {
        Map<String, ?> cookiesMap = mCookiesPref.getAll();
        mCookies = new ConcurrentHashMap<>();
        boolean containsMusicU = false;
        for (Map.Entry<String, ?> cookieMap : cookiesMap.entrySet()) {
            if (PREF_KEY_MODIFY_TIME.equals(cookieMap.getKey())) {
                // 用于控制频繁 sharedPreference 文件变化的 key
                mPreferenceLastModifyTime = mCookiesPref.getLong(PREF_KEY_MODIFY_TIME, -1);
                continue;
            }

            Cookie cookie = decodeCookie(cookieMap.getValue().toString());
            if (null == cookie) {
                continue;
            }
            // Uses contains, so any cookie name containing "MUSIC_U" sets the flag that is logged.
            if (cookie.name().contains("MUSIC_U")) {
                containsMusicU = true;
            }
            mCookies.put(getCookieToken(cookie), cookie);
        }
        //记录本地cookie列表
        logDevToLocal("initCookies", "", "cookies初始化", "", containsMusicU + "", mCookies.keySet().toString(), "");

    }

}
