/*
 * Holds one product's parsed settings, built only through its Builder, and derives two lookup
 * structures at construction: a map of upload and user-ID URLs read from the urlConfig JSON text,
 * and a set of lazily built regular expressions from the raw rule strings. Callers read values
 * through getters and look up URLs with getUrl. removeUrl is the one mutating path: it drops a URL
 * key from the stored raw JSON, saves that JSON through the agent's database manager, and then
 * drops the key from the in-memory map.
 */
package com.netease.mam.agent.config.product;

import android.text.TextUtils;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.util.Logger;

import app.function.ResultSupplier;
import app.kit.common.core.lazy.LazyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductConfig {

    private static final String TAG = "a";

    /**
     * Of these keys, only KEY_C is read in this class: it names the entry of the raw config JSON
     * that holds the URL object rewritten by removeUrlFromUrlConfig.
     */
    public static final String KEY_A = "a";
    public static final String KEY_B = "b";
    public static final String KEY_C = "c";
    public static final String KEY_D = "d";
    public static final String KEY_E = "e";
    public static final String KEY_F = "f";
    public static final String KEY_G = "g";
    public static final String KEY_H = "h";
    public static final String KEY_I = "i";

    /**
     * These are the only two keys initUrlConfigMap copies from urlConfig; any other key in that
     * JSON is ignored.
     */
    public static final String UPLOAD_URL_KEY = "apm_collect_upload_url";
    public static final String USER_ID_URL_KEY = "apm_get_user_id_url";

    private String originPdtConfigJson;
    private String configVer;
    private boolean pdtOffline;
    private String urlConfig;
    private String primitivePolymerizeCycle;
    /**
     * Starts empty, so getUrl and getUrlConfigMap never see null; it is replaced only when
     * initUrlConfigMap finds at least one URL.
     */
    private Map<String, String> urlConfigMap = new HashMap<>();
    private List<String> primitivePolymerizeRules = new ArrayList<>();
    /**
     * Filled in the constructor from primitivePolymerizeRules, with one lazy entry per non-blank
     * rule.
     */
    private Set<LazyValue<Pattern>> polymerizeRulePatternSet = new HashSet<>();

    private boolean uploadPolymerizeOpen;
    private String uploadPolymerizeThreshold;
    private String uploadCycle;
    private String uploadMaxNum;

    private ProductConfig(){}

    /**
     * Returns null for an unknown key, so callers need a null check before using the URL.
     */
    public String getUrl(String key) {
        if (!urlConfigMap.containsKey(key)) {
            return null;
        }
        return urlConfigMap.get(key);
    }


    /**
     * 从 urlConfig 中解析上传地址与用户 ID 地址
     */
    private void initUrlConfigMap() {
        if (TextUtils.isEmpty(this.urlConfig)) {
            Logger.debug("[" + TAG + "] initUrlConfigMap, urlConfig is empty.");
            return;
        }
        // URLs are gathered in a temporary map and copied in only after parsing. A JSON error part
        // way keeps whatever was read before it, and a run that reads nothing leaves the default
        // empty map. Example: urlConfig {"apm_collect_upload_url":"u"} yields a one-entry map, and
        // getUrl(USER_ID_URL_KEY) returns null.
        Map<String, String> tempUrlConfigMap = new HashMap<>();
        try {
            JSONObject urlJson = new JSONObject(this.urlConfig);
            if (urlJson.has(UPLOAD_URL_KEY)) {
                tempUrlConfigMap.put(UPLOAD_URL_KEY, urlJson.getString(UPLOAD_URL_KEY));
            }
            if (urlJson.has(USER_ID_URL_KEY)) {
                tempUrlConfigMap.put(USER_ID_URL_KEY, urlJson.getString(USER_ID_URL_KEY));
            }
        } catch (JSONException e) {
            Logger.debug("[" + TAG + "] initUrlConfigMap error: " + e.getMessage());
        }
        if (tempUrlConfigMap.isEmpty()) {
            return;
        }
        urlConfigMap = new HashMap<>(tempUrlConfigMap);
    }

    private void initPolymerizeRulePatterns() {
        // A null or empty rule list leaves the default empty set untouched.
        if (primitivePolymerizeRules == null || primitivePolymerizeRules.isEmpty()) {
            return;
        }
        Set<LazyValue<Pattern>> tmpPatternSet = new HashSet<>();
        for (String rule : primitivePolymerizeRules) {
            if (TextUtils.isEmpty(rule)) {
                continue;
            }
            // The supplier logs and returns null when the rule is not a valid regex, so a Pattern
            // obtained from this set can be null.
            LazyValue<Pattern> blackListPatternLazyValue = new LazyValue<>(new ResultSupplier<Pattern>() {
                @Override
                public Pattern call() {
                    try {
                        return Pattern.compile(rule);
                    } catch (Exception e) {
                        Logger.error("[" + TAG + "]createBlackListPattern error : " + e.getMessage());
                    }
                    return null;
                }
            });
            tmpPatternSet.add(blackListPatternLazyValue);
        }
        // The field is replaced only when at least one non-blank rule was seen; all-blank input
        // keeps the default empty set.
        if (tmpPatternSet.isEmpty()) {
            return;
        }
        polymerizeRulePatternSet = new HashSet<>(tmpPatternSet);
    }

    public String getUploadMaxNum() {
        return uploadMaxNum;
    }

    /**
     * The persisted JSON is rewritten first, then the in-memory map. The map removal still runs
     * when the JSON step returns early on blank urlConfig or catches a JSONException.
     */
    public void removeUrl(String key) {
        removeUrlFromUrlConfig(key);
        removeUrlFromMap(key);
    }

    private void removeUrlFromUrlConfig(String key) {
        // Without URL text there is nothing to rewrite, so the saved config stays as it was.
        if (TextUtils.isEmpty(this.urlConfig)) {
            return;
        }
        try {
            JSONObject urlJsonObj = new JSONObject(this.urlConfig);
            if (urlJsonObj.has(key)) {
                urlJsonObj.remove(key);
            }
            // The trimmed URL object is written back under KEY_C only if the raw config already
            // has that key, so no entry is added to a config that lacked it. The raw string is
            // re-serialized either way.
            JSONObject configObj = new JSONObject(this.originPdtConfigJson);
            if (configObj.has(KEY_C)) {
                configObj.put(KEY_C, urlJsonObj);
            }
            originPdtConfigJson = configObj.toString();
            //更新持久化
            AgentConfig agentConfig = MamAgent.get().getConfig();
            agentConfig.getDbManager().saveProductConfig(agentConfig.getProductKey(), originPdtConfigJson);
        } catch (JSONException e) {
            Logger.debug("[" + TAG + "] removeUrlFromUrlConfig error: " + e.getMessage());
        }
    }

    /**
     * Public, so a map entry can be dropped without rewriting the stored JSON; an absent key is a
     * no-op.
     */
    public void removeUrlFromMap(String key) {
        if (!urlConfigMap.containsKey(key)) {
            return;
        }
        urlConfigMap.remove(key);
    }

    /**
     * Returns the field itself, so removals made through removeUrl are visible to anyone holding
     * this reference.
     */
    public Map<String, String> getUrlConfigMap() {
        return urlConfigMap;
    }

    public String getOriginPdtConfigJson() {
        return originPdtConfigJson;
    }

    public String getConfigVer() {
        return configVer;
    }

    public boolean isPdtOffline() {
        return pdtOffline;
    }

    public String getUrlConfig() {
        return urlConfig;
    }

    @Override
    public String toString() {
        return "ProductConfig{" +
                "originPdtConfigJson='" + originPdtConfigJson + '\'' +
                ", configVer='" + configVer + '\'' +
                ", pdtOffline=" + pdtOffline +
                ", urlConfig='" + urlConfig + '\'' +
                ", urlConfigMap=" + urlConfigMap +
                ", primitivePolymerizeCycle='" + primitivePolymerizeCycle + '\'' +
                ", primitivePolymerizeRules=" + primitivePolymerizeRules +
                ", polymerizeRulePatternSet=" + polymerizeRulePatternSet +
                ", uploadPolymerizeOpen=" + uploadPolymerizeOpen +
                ", uploadPolymerizeThreshold='" + uploadPolymerizeThreshold + '\'' +
                ", uploadCycle='" + uploadCycle + '\'' +
                ", uploadMaxNum='" + uploadMaxNum + '\'' +
                '}';
    }

    public String getPrimitivePolymerizeCycle() {
        return primitivePolymerizeCycle;
    }

    /**
     * Can return null if the builder was given a null list.
     */
    public List<String> getPrimitivePolymerizeRules() {
        return primitivePolymerizeRules;
    }

    public Set<LazyValue<Pattern>> getPolymerizeRulePatternSet() {
        return polymerizeRulePatternSet;
    }

    public boolean isUploadPolymerizeOpen() {
        return uploadPolymerizeOpen;
    }

    public String getUploadPolymerizeThreshold() {
        return uploadPolymerizeThreshold;
    }

    public String getUploadCycle() {
        return uploadCycle;
    }

    /**
     * Copies the builder values, then derives the pattern set and the URL map. The rule list
     * reference is taken as is, not copied.
     */
    public ProductConfig(Builder builder) {
        this.originPdtConfigJson = builder.originPdtConfigJson;
        this.configVer = builder.configVer;
        this.pdtOffline = builder.pdtOffline;
        this.urlConfig = builder.urlConfig;
        this.primitivePolymerizeCycle = builder.primitivePolymerizeCycle;
        this.primitivePolymerizeRules = builder.primitivePolymerizeRules;
        this.uploadPolymerizeOpen = builder.uploadPolymerizeOpen;
        this.uploadPolymerizeThreshold = builder.uploadPolymerizeThreshold;
        this.uploadCycle = builder.uploadCycle;
        this.uploadMaxNum = builder.uploadMaxNum;
        initPolymerizeRulePatterns();
        initUrlConfigMap();
    }

    public static class Builder {
        private String originPdtConfigJson;
        private String configVer;
        private boolean pdtOffline;
        private String urlConfig;
        private String primitivePolymerizeCycle;
        /**
         * Defaults to an empty list. setPrimitivePolymerizeRules may replace it with null, which
         * initPolymerizeRulePatterns tolerates.
         */
        private List<String> primitivePolymerizeRules = new ArrayList<>();
        private boolean uploadPolymerizeOpen;
        private String uploadPolymerizeThreshold;
        private String uploadCycle;
        private String uploadMaxNum;

        /**
         * Each call builds a new ProductConfig and reruns both derivation steps.
         */
        public ProductConfig build() {
            return new ProductConfig(this);
        }

        public Builder setOriginPdtConfigJson(String originPdtConfigJson) {
            this.originPdtConfigJson = originPdtConfigJson;
            return this;
        }

        public Builder setConfigVer(String configVer) {
            this.configVer = configVer;
            return this;
        }

        public Builder setUrlConfig(String urlConfig) {
            this.urlConfig = urlConfig;
            return this;
        }

        public Builder setPrimitivePolymerizeCycle(String primitivePolymerizeCycle) {
            this.primitivePolymerizeCycle = primitivePolymerizeCycle;
            return this;
        }

        public Builder setUploadPolymerizeThreshold(String uploadPolymerizeThreshold) {
            this.uploadPolymerizeThreshold = uploadPolymerizeThreshold;
            return this;
        }

        public Builder setUploadCycle(String uploadCycle) {
            this.uploadCycle = uploadCycle;
            return this;
        }

        public Builder setUploadMaxNum(String uploadMaxNum) {
            this.uploadMaxNum = uploadMaxNum;
            return this;
        }

        public Builder setPrimitivePolymerizeRules(List<String> primitivePolymerizeRules) {
            this.primitivePolymerizeRules = primitivePolymerizeRules;
            return this;
        }

        public Builder setPdtOffline(boolean pdtOffline) {
            this.pdtOffline = pdtOffline;
            return this;
        }

        public Builder setUploadPolymerizeOpen(boolean uploadPolymerizeOpen) {
            this.uploadPolymerizeOpen = uploadPolymerizeOpen;
            return this;
        }
    }

}
