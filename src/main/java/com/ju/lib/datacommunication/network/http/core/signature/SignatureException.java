/*
 * Checked exception that the signature verifiers throw when a signature is missing, malformed or
 * does not match.
 */
package com.ju.lib.datacommunication.network.http.core.signature;

/**
 * 签名异常，当签名认证失败时，抛出该异常
 */
public class SignatureException extends Exception {
	private static final long serialVersionUID = 7095875659061064435L;

	public SignatureException() {
	}

	public SignatureException(String message, Throwable cause) {
		super(message, cause);
	}

	public SignatureException(String message) {
		super(message);
	}
}
