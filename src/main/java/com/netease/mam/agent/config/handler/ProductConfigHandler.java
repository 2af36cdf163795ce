/*
 * Reads the product config version and, on apply, adopts the new ProductConfig only if its version
 * is numerically greater than the agent's current one. An adopted config is saved to the database
 * only from the main process, but it is set in memory in every process.
 */
package com.netease.mam.agent.config.handler;

import com.netease.mam.agent.AgentConfig;
import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.config.product.ProductConfig;
import com.netease.mam.agent.util.AppInfoUtils;
import com.netease.mam.agent.util.Logger;

import org.json.JSONObject;

public class ProductConfigHandler implements ConfigHandler {
	private static final String TAG = "e";

	@Override
	public boolean parse(JSONObject json, ProductConfig.Builder builder) {
		// An object whose only key is the version is rejected; with other keys present, a missing
		// version is read by optString as an empty string.
		if(json.has("a") && json.length() == 1){
			return false;
		}
		String configVer = json.optString("a");
		builder.setConfigVer(configVer);
		Logger.info("[" + TAG + "] handlerConfig, configVer: " + configVer);
		return true;
	}

	@Override
	public boolean apply(ProductConfig productConfig) {
		String newConfigVersion = productConfig.getConfigVer();
		MamAgent mamAgent = MamAgent.get();
		if (mamAgent != null) {
			AgentConfig agentConfig = mamAgent.getConfig();

			// A new version that is not a number throws NumberFormatException out of apply, while
			// a missing or unparsable local version falls back to 0, so a local null against a new
			// "3" is adopted.
			long newVersion = Long.parseLong(newConfigVersion);
			long localVersion = 0;
			try {
				localVersion = Long.parseLong(agentConfig.getProductConfig().getConfigVer());
			} catch (Exception e) {
				Logger.info("[" + TAG + "] handlerConfig, error: " + e.getMessage());
			}

			Logger.info("[" + TAG + "] handlerConfig, newConfigVersion(" + newVersion + "), localConfigVersion(" + localVersion + ")");
			// Equal versions are rejected too: a new 5 against a local 5 returns false.
			if(newVersion <= localVersion){
				Logger.info("[" + TAG + "] handlerConfig, newConfigVersion <= localConfigVersion");
				return false;
			}

			Logger.info("[" + TAG + "] handlerConfig, saveProductConfig to db");
			if (AppInfoUtils.isMainProcess(MamAgent.get().getAgentContext())) {
				agentConfig.getDbManager().saveProductConfig(agentConfig.getProductKey(), productConfig.getOriginPdtConfigJson());
			}
			agentConfig.setProductConfig(productConfig);
			return true;
		}

		return false;
	}
}
