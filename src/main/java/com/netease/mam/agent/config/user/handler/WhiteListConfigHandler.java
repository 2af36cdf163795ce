/*
 * Sets the white-list flag from the JSON, false when absent; apply changes nothing and returns
 * true.
 */
package com.netease.mam.agent.config.user.handler;

import com.netease.mam.agent.config.user.UserConfig;

import org.json.JSONObject;

/**
 * 白名单用户
 */
public class WhiteListConfigHandler implements UserConfigHandler{
	@Override
	public boolean parse(JSONObject json, UserConfig.Builder builder) {
		builder.setWhiteListUser(json.optBoolean(UserConfig.KEY_WHITE_LIST_USER));
		return true;
	}

	@Override
	public boolean apply(UserConfig userConfig) {
		return true;
	}
}
