/*
 * Reads the request counter's polymerize cycle and rule strings, and on apply restarts
 * RequestCounter when a cycle is set.
 */
package com.netease.mam.agent.config.handler;

import android.text.TextUtils;

import com.netease.mam.agent.config.product.ProductConfig;
import com.netease.mam.agent.tracer.RequestCounter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 频率计数配置
 */
public class RequestCounterConfigHandler implements ConfigHandler {

	@Override
	public boolean parse(JSONObject json, ProductConfig.Builder builder) {
		builder.setPrimitivePolymerizeCycle(json.optString("d"));

		// Rules are set only when the array exists, and empty entries are skipped: ["a", "", "b"]
		// gives [a, b].
		JSONArray jArray = json.optJSONArray("e");
		if (jArray != null) {
			List<String> rules = new ArrayList<>();
			int size = jArray.length();
			for (int i = 0; i < size; ++i) {
				String jo = jArray.optString(i);
				if (!TextUtils.isEmpty(jo)) {
					rules.add(jo);
				}
			}
			builder.setPrimitivePolymerizeRules(rules);
		}
		return true;
	}

	@Override
	public boolean apply(ProductConfig productConfig) {
		// With no cycle, the counter keeps running unchanged.
		if (!TextUtils.isEmpty(productConfig.getPrimitivePolymerizeCycle())) {
			RequestCounter.getInstance().restart();
		}
		return true;
	}
}
