/*
 * BaseApiException subtype with no state; only its implicit no-argument constructor exists.
 */
package com.netease.cloudmusic.exception;

public class ClientException extends BaseApiException {

    private static final long serialVersionUID = 1L;
}
