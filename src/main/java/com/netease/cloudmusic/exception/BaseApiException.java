/*
 * Common base for this package's API exceptions, extending the network BaseException with message
 * and no-message constructors.
 */
package com.netease.cloudmusic.exception;

import com.netease.cloudmusic.network.exception.BaseException;

/**
 * API请求异常
 */
public class BaseApiException extends BaseException{

    private static final long serialVersionUID = 1L;

    public BaseApiException(String msg) {
        super(msg);
    }

    public BaseApiException() {
        super();
    }
}
