/*
 * Concrete manager for ABTestConfig. It requests groups by codeNames from the experiment group
 * endpoint and parses each array element into name, group, status and clientConfig. It writes
 * debug overrides back in the same field names, and reports group "c" for names that have no
 * config.
 */
package com.netease.cloudmusic.abtest2;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.network.INetworkService;
import com.netease.cloudmusic.network.retrofit.ApiResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultABTestManager extends BaseABTestManager<ABTestConfig> {
    @Override
    protected String getGroupOf(String codeName) {
        // A name with no loaded config reports "c", so recording still happens when the server
        // returned nothing for it.
        ABTestConfig testCode = configs.get(codeName);
        if (testCode == null) {
            return "c";
        } else {
            return testCode.abtestgroup;
        }
    }

    @Override
    protected retrofit2.Call<ApiResult<JSONObject>> requestConfigs(String groupNames) {

        // groupNames is the comma-joined key list built in fetchConfigs, sent as the form field
        // codeNames.
        Map<String, Object> queries = new HashMap<>();
        queries.put("codeNames", groupNames);
        return ServiceFacade.get(INetworkService.class).getApiRetrofit().create(ABTestApi.class).fetchExperimentGroups(queries);
    }

    @Override
    protected JSONObject configToJson(ABTestConfig config) {
        // Uses the same field names that parseConfigArray reads, so debug entries survive the
        // round trip; a JSON error returns null, which appendDebugConfig skips.
        try {
            JSONObject abtestConfigObj = new JSONObject();
            abtestConfigObj.put("abtestname", config.abtestname);
            abtestConfigObj.put("abtestgroup", config.abtestgroup);
            abtestConfigObj.put("status", config.status);
            if (config.clientConfig != null) {
                JSONObject clientConfigInJSON = new JSONObject();
                for (Map.Entry<String, Object> entry : config.clientConfig.entrySet()) {
                    clientConfigInJSON.put(entry.getKey(), entry.getValue());
                }
                abtestConfigObj.put("clientConfig", clientConfigInJSON);
            }
            return abtestConfigObj;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected ConcurrentHashMap<String, ABTestConfig> parseConfigArray(JSONArray array) throws JSONException {
        List<ABTestConfig> configs = new ArrayList<>();

        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws for an element that is not an object, and that aborts the whole
            // parse.
            JSONObject jsonObject = array.getJSONObject(i);
            if (jsonObject != null) {
                ABTestConfig config = new ABTestConfig();
                // Missing fields default to "" and 0; a config left with an empty name is dropped
                // by toConfigMap.
                config.abtestname = jsonObject.optString("abtestname");
                config.abtestgroup = jsonObject.optString("abtestgroup");
                config.status = jsonObject.optInt("status");
                JSONObject obj = jsonObject.optJSONObject("clientConfig");
                if (obj != null) {
                    config.clientConfig = new HashMap<>();
                    Iterator<String> sIt = obj.keys();
                    while (sIt.hasNext()) {
                        String key = sIt.next();
                        Object iniValue = obj.opt(key);
                        config.clientConfig.put(key, iniValue);
                    }
                }
                configs.add(config);
            }
        }
        return toConfigMap(configs);
    }

    @Override
    protected String getNameField() {
        return "abtestname";
    }

}
