/*
 * Reads an offline flag, false when absent, and on apply stops the running agent if the flag is
 * set.
 */
package com.netease.mam.agent.config.handler;

import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.config.product.ProductConfig;
import com.netease.mam.agent.util.Logger;

import org.json.JSONObject;

/**
 * 下线配置
 */
public class OfflineConfigHandler implements ConfigHandler {
	private static final String TAG = "c";

	@Override
	public boolean parse(JSONObject json, ProductConfig.Builder builder) {
		builder.setPdtOffline(json.optBoolean("b", false));
		return true;
	}

	@Override
	public boolean apply(ProductConfig productConfig) {
		// False is returned whenever the flag is set, even when no agent exists to stop; when the
		// flag is clear, the result is true.
		if (productConfig.isPdtOffline()) {
			MamAgent mamAgent = MamAgent.get();
			if (mamAgent != null) {
				mamAgent.stop();
			}

			Logger.info("[" + TAG + "] handlerConfig, this product is offline");
			return false;
		}

		return true;
	}
}
