/*
 * Contract for verifying signed response text and returning the signed source.
 */
package com.ju.lib.datacommunication.network.http.core.signature;

public interface ISignature {
	String verifySource(String xmlstr) throws SignatureException;
	String verifySign(String xmlstr, String signature) throws SignatureException;
}
