/*
 * Reads the user config version and, on apply, adopts the new UserConfig only if its version is
 * numerically greater than the agent's current one. The raw JSON is saved under the app user id
 * only from the main process, but it is set in memory in every process. False means rejected, or
 * no agent running.
 */
package com.netease.mam.agent.config.user.handler;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.config.user.UserConfig;
import com.netease.mam.agent.util.AppInfoUtils;
import com.netease.mam.agent.util.Logger;

import org.json.JSONObject;

/**
 * User 配置版本
 */
public class UserConfigVersionHandler implements UserConfigHandler {
	private static final String TAG = "b";


	@Override
	public boolean parse(JSONObject json, UserConfig.Builder builder) {
		// An object holding only the version key is rejected; otherwise a missing version becomes
		// an empty string.
		if(json.has("a") && json.length() == 1){
			return false;
		}

		String configVer = json.optString(UserConfig.KEY_CONFIG_VER);
		builder.setConfigVer(configVer);
		Logger.info("[" + TAG + "] handlerConfig, configVer: " + configVer);
		return true;
	}

	@Override
	public boolean apply(UserConfig userConfig) {
		String configVersion = userConfig.getConfigVer();

		MamAgent mamAgent = MamAgent.get();
		if (mamAgent != null) {
			AgentConfig agentConfig = mamAgent.getConfig();

			// A non-numeric new version throws NumberFormatException out of apply, while a missing
			// local config or version counts as 0: a new "2" against none is adopted, and a new 2
			// against a local 2 is not.
			long newVersion = Long.parseLong(configVersion);
			long localVersion = 0;
			try {
				localVersion = Long.parseLong(agentConfig.getUserConfig().getConfigVer());
			} catch (Exception e) {
				Logger.info("[" + TAG + "] handlerConfig, error: " + e.getMessage());
			}

			if(newVersion <= localVersion){
				Logger.info("[" + TAG + "] handlerConfig, newConfigVersion <= localConfigVersion");
				return false;
			}

			Logger.info("[" + TAG + "] handlerConfig, saveUserConfig to db");
			// MamAgent.get() is called again here; it is assumed still non-null after the check
			// above.
			if (AppInfoUtils.isMainProcess(MamAgent.get().getAgentContext())) {
				agentConfig.getDbManager().saveUserConfig(agentConfig.getAppUserId(), userConfig.getOriginUserConfigJson());
			}
			agentConfig.setUserConfig(userConfig);
			return true;
		}
		return false;
	}
}
