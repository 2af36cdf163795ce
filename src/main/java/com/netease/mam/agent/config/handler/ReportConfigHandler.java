/*
 * Copies one string field into the builder's URL config, empty when absent; apply always returns
 * true.
 */
package com.netease.mam.agent.config.handler;

import com.netease.mam.agent.config.product.ProductConfig;

import org.json.JSONObject;

/**
 * report url配置
 */
public class ReportConfigHandler implements ConfigHandler {
	@Override
	public boolean parse(JSONObject json, ProductConfig.Builder builder) {
		builder.setUrlConfig(json.optString("c"));
		return true;
	}

	@Override
	public boolean apply(ProductConfig productConfig) {
		return true;
	}
}
