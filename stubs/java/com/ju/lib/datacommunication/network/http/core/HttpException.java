// Stand-in for the partner HTTP library's request error (not served): an error code, a message and the request trace.
package com.ju.lib.datacommunication.network.http.core;

public class HttpException extends Exception {
    private final int errorCode;
    private HiResponse.Trace trace;

    public HttpException(int errorCode) {
        this(errorCode, null, null);
    }

    public HttpException(int errorCode, String message) {
        this(errorCode, message, null);
    }

    public HttpException(int errorCode, Throwable cause) {
        this(errorCode, cause == null ? null : cause.toString(), cause);
    }

    public HttpException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setTrace(HiResponse.Trace trace) {
        this.trace = trace;
    }

    public HiResponse.Trace getTrace() {
        return trace;
    }
}
