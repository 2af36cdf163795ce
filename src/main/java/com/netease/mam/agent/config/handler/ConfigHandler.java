/*
 * Contract for one product config section: parse fills a ProductConfig.Builder from JSON, and
 * apply acts on the built config.
 */
package com.netease.mam.agent.config.handler;

import com.netease.mam.agent.config.product.ProductConfig;

import org.json.JSONObject;

public interface ConfigHandler {
	/**
	 * 解析 Json
	 */
	boolean parse(JSONObject json, ProductConfig.Builder builder);

	/**
	 * 应用 Config
	 */
	boolean apply(ProductConfig productConfig);
}
