/*
 * Contract for one user config section: parse fills a UserConfig.Builder from JSON, and apply acts
 * on the built config.
 */
package com.netease.mam.agent.config.user.handler;

import com.netease.mam.agent.config.user.UserConfig;

import org.json.JSONObject;

public interface UserConfigHandler {
	/**
	 * 解析 Json
	 */
	boolean parse(JSONObject json, UserConfig.Builder builder);

	/**
	 * 应用 Config
	 */
	boolean apply(UserConfig userConfig);
}
