/*
 * Copies the upload cycle, max count and polymerize threshold as strings, plus the polymerize
 * switch, into the builder; apply restarts UploadScheduler only when an upload cycle is present.
 */
package com.netease.mam.agent.config.handler;

import android.text.TextUtils;

import com.netease.mam.agent.config.product.ProductConfig;
import com.netease.mam.agent.handler.UploadScheduler;

import org.json.JSONObject;

/**
 * SDK 配置
 */
public class SdkConfigHandler implements ConfigHandler {

	@Override
	public boolean parse(JSONObject json, ProductConfig.Builder builder) {
		builder.setUploadCycle(json.optString("h"));
		builder.setUploadMaxNum(json.optString("i"));
		// Defaults to on when absent, while the string fields become empty strings.
		builder.setUploadPolymerizeOpen(json.optBoolean("f", true));
		builder.setUploadPolymerizeThreshold(json.optString("g"));
		return true;
	}

	@Override
	public boolean apply(ProductConfig productConfig) {
		if (!TextUtils.isEmpty(productConfig.getUploadCycle())) {
			UploadScheduler.getInstance().restart();
		}
		return true;
	}
}
