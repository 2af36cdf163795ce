/*
 * BaseApiException subtype with no state; only its implicit no-argument constructor exists.
 */
package com.netease.cloudmusic.exception;

/**
 * 请求过于频繁
 */
public class RateLimitException extends BaseApiException{

    private static final long serialVersionUID = 1L;
}
