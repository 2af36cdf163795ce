/*
 * Unchecked base exception whose getErrorMessage falls back to the app's default error string when
 * no non-blank message is given.
 */
package com.netease.cloudmusic.network.exception;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ErrorStrings;
import com.netease.cloudmusic.utils.StringUtils;

public class BaseException extends RuntimeException {

    /**
     * Runs before any constructor body, so the application wrapper must be ready whenever one of
     * these is created.
     */
    private String errorMessage = ApplicationWrapper.getInstance().getString(ErrorStrings.defaultError);

    public BaseException() {
    }

    public BaseException(String message) {
        super(message);
        if (StringUtils.isNotBlank(message)) {
            errorMessage = message;
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public BaseException(Throwable cause) {
        // Reuses the cause's message, so a blank or null message keeps the default text.
        this(cause.getMessage());
    }
}
