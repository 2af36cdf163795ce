/*
 * Receives the outcome of a GrowDevice init call as a numeric status code plus a token string,
 * which is empty when no token was obtained.
 */
package com.netease.mobsec.grow;

public interface GrowCallback {
	void onResult(int statusCode, String token);
}
