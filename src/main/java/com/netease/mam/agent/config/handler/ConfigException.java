/*
 * Checked exception that carries only a message, for configuration failures.
 */
package com.netease.mam.agent.config.handler;

/**
 * 配置异常
 */
public class ConfigException extends Exception {

	public ConfigException(String message) {
		super(message);
	}
}
