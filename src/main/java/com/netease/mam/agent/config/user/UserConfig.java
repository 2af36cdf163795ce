/*
 * Immutable per-user configuration holding the raw JSON, its version string and a white-list flag,
 * filled through Builder because the no-argument constructor is private. The KEY_ constants name
 * the JSON keys that the user config handlers read.
 */
package com.netease.mam.agent.config.user;

public class UserConfig {
	private static final String TAG = "a";

	/**
	 * Kept as received so UserConfigVersionHandler can save it to the database unchanged.
	 */
	private String originUserConfigJson;//Json格式
	private String configVer;

	private boolean whiteListUser;

	private UserConfig() {
	}

	public String getOriginUserConfigJson() {
		return originUserConfigJson;
	}

	/**
	 * 白名单用户
	 */
	public boolean isWhiteListUser() {
		return whiteListUser;
	}

	public String getConfigVer() {
		return configVer;
	}

	@Override
	public String toString() {
		return "UserConfig{" +
				"originUserConfigJson='" + originUserConfigJson + '\'' +
				", configVer='" + configVer + '\'' +
				", whiteListUser=" + whiteListUser +
				'}';
	}

	/**
	 * Copies the builder's fields at call time, so later builder changes do not reach an already
	 * built config.
	 */
	public UserConfig(Builder builder) {
		this.originUserConfigJson = builder.originUserConfigJson;
		this.configVer = builder.configVer;
		this.whiteListUser = builder.whiteListUser;
	}

	/**
	 * Unset fields stay null, and whiteListUser stays false, in the built config.
	 */
	public static class Builder {
		private String originUserConfigJson;//Json格式
		private String configVer;

		private boolean whiteListUser;

		public UserConfig build() {
			return new UserConfig(this);
		}

		public UserConfig.Builder setWhiteListUser(boolean whiteListUser) {
			this.whiteListUser = whiteListUser;
			return this;
		}

		public Builder setOriginUserConfigJson(String originUserConfigJson) {
			this.originUserConfigJson = originUserConfigJson;
			return this;
		}

		public Builder setConfigVer(String configVer) {
			this.configVer = configVer;
			return this;
		}
	}

	public static final String KEY_CONFIG_VER = "a";
	public static final String KEY_WHITE_LIST_USER = "b";
}
