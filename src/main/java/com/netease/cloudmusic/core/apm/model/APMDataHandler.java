/*
 * Adds common monitoring fields to a caller's event map. The fields come from three places: fixed
 * values cached by initCommonDataValues, values computed per call by providers, and the current
 * page oid and spm kept in ApmHelper's prefs. initCommonDataValues must run before handle, or the
 * fixed values are missing from every event. handle edits the given map in place and also returns
 * it, so the map must be mutable.
 */
package com.netease.cloudmusic.core.apm.model;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.BuildInfo;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.ErrorHandler;
import com.netease.cloudmusic.core.ISession;
import com.netease.cloudmusic.core.apm.APMTrackerImpl;
import com.netease.cloudmusic.core.apm.helper.ApmHelper;
import com.netease.cloudmusic.utils.AppVersionUtils;
import com.netease.cloudmusic.utils.ChannelUtil;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.RootChecker;
import com.netease.cloudmusic.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class APMDataHandler {
    /**
     * Filled only by initCommonDataValues and empty until then. In handle these entries overwrite
     * caller entries with the same key.
     */
    private final Map<String, Object> mComDataValues = new HashMap();
    /**
     * Run on each handle call, so session state is read when the event is reported rather than at
     * construction.
     */
    private final Map<String, Provider> mComDataProviders = new HashMap();

    interface Provider<T> {
        T provideValue();
    }

    public APMDataHandler() {
        initCommonDataProviders();
    }

    private void initCommonDataProviders() {
        this.mComDataProviders.put("_userId", new Provider() {
            @Override
            public Object provideValue() {
                ISession session = ServiceFacade.get(ISession.class);
                // Without a session the value is the String "0", so this field is always a String.
                return session != null ? session.getStrUserId() : "0";
            }
        });
        // The value is whatever ErrorHandler.hasMusicACookie returns at the time of reporting.
        this.mComDataProviders.put("_anonymous", new Provider() {
            @Override
            public Object provideValue() {
                return ErrorHandler.hasMusicACookie();
            }
        });
    }

    @NonNull
    public Map<String, Object> handle(@NonNull Map<String, Object> manualData) {
        // Fixed values go in first and replace caller entries, so a caller-set appVersion is
        // overwritten by the cached one.
        manualData.putAll(this.mComDataValues);
        for (Map.Entry<String, Provider> entry : this.mComDataProviders.entrySet()) {
            // Providers run only for missing keys, so a caller-supplied _userId or _anonymous is
            // kept.
            if (!manualData.containsKey(entry.getKey())) {
                manualData.put(entry.getKey(), entry.getValue().provideValue());
            }
        }
        ApmHelper instance = ApmHelper.INSTANCE;
        // Both prefs reads default to an empty string when nothing is stored.
        String curPageOid = instance.getPrefs().getString("apm_current_oid", "");
        String curPageSpm = instance.getPrefs().getString("apm_current_spm", "");
        // A caller-supplied pageOid wins over the stored one and is also used in searchTags, so it
        // must be a String or the cast throws.
        if (!manualData.containsKey("pageOid")) {
            manualData.put("pageOid", curPageOid);
        } else {
            curPageOid = (String) manualData.get("pageOid");
        }
        // pageSpm always comes from prefs and replaces any caller value.
        manualData.put("pageSpm", curPageSpm);
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("pageOid", curPageOid);
            extraData.put("pageSpm", curPageSpm);
            // org.json drops a key whose value is null, so an event without "page" yields
            // searchTags holding only pageOid and pageSpm.
            extraData.put("page", manualData.get("page"));
        } catch (JSONException e) {
            // On failure the exception is printed and whatever fields were added are still
            // serialized into searchTags.
            e.printStackTrace();
        }
        manualData.put("searchTags", extraData.toString());
        return manualData;
    }

    /**
     * Calling this again refreshes every cached value in place. _model and _devModel get the same
     * value, "unknown" when the model is null, and rooted is the string "Yes" or "No".
     */
    public void initCommonDataValues() {
        this.mComDataValues.put("appVersion", AppVersionUtils.getFullVersion(ApplicationWrapper.getInstance()));
        this.mComDataValues.put("_appVerCode", AppVersionUtils.getVersionCode(ApplicationWrapper.getInstance()));
        this.mComDataValues.put("buildver", BuildInfo.versionName);
        this.mComDataValues.put("_appChannel", ChannelUtil.channel);
        this.mComDataValues.put("_osName", "android");
        this.mComDataValues.put("_osVer", SystemUtils.getOsVersion());
        this.mComDataValues.put("_devId", DeviceInfoUtils.getDeviceId2());
        this.mComDataValues.put("_model", NeteaseMusicUtils.getDeviceModel() != null ? NeteaseMusicUtils.getDeviceModel() : "unknown");
        this.mComDataValues.put("_brand", NeteaseMusicUtils.getDeviceBrand() != null ? NeteaseMusicUtils.getDeviceBrand() : "unknown");
        this.mComDataValues.put("_devModel", NeteaseMusicUtils.getDeviceModel() != null ? NeteaseMusicUtils.getDeviceModel() : "unknown");
        this.mComDataValues.put("rooted", RootChecker.isRooted() ? "Yes" : "No");
        this.mComDataValues.put("osVersion", SystemUtils.getOsVersion());
        this.mComDataValues.put("mspm", "NativeApplication");
        this.mComDataValues.put("log_version", APMTrackerImpl.INSTANCE.getApmConfig().getVersion());
    }
}
