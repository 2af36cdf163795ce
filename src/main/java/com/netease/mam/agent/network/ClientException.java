/*
 * Checked exception raised when the configured HTTP client cannot be used.
 */
package com.netease.mam.agent.network;

public class ClientException extends Exception {
    public ClientException(String msg) {
        super(msg);
    }
}
