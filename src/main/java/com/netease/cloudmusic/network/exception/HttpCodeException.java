/*
 * Network exception tagged with an integer code, with helpers that turn a throwable into a short
 * category tag. buildMessage puts the code in front of describeError's tag. The constructor that
 * takes a throwable uses that text as its message and attaches the throwable as its cause.
 * isCodeTwo and isAuthErrorOffline let callers test a caught throwable for code 2, the latter only
 * when no network is available.
 */
package com.netease.cloudmusic.network.exception;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.json.JSONException;

public class HttpCodeException extends NetworkException2 {
    private int code;

    public HttpCodeException(int code) {
        // The message holds just the code, e.g. 404 gives "code:404".
        this(code, "code:" + String.valueOf(code));
    }

    public HttpCodeException(int code, Throwable ex) {
        this(code, buildMessage(code, ex));
        initCause(ex);
    }

    public HttpCodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * A null throwable still yields the prefix with its trailing separator, e.g. "code: 500, ".
     */
    public static String buildMessage(int code, Throwable throwable) {
        StringBuilder builder = new StringBuilder();
        builder.append("code: ").append(code).append(", ");
        if (throwable != null) {
            builder.append(describeError(throwable));
        }
        return builder.toString();
    }

    public static String describeError(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        String errorMsg = "";
        // Order matters: subtypes are tested before their supertypes, such as ConnectException
        // before SocketException and the specific I/O types before IOException.
        if (throwable instanceof JSONException) {
            errorMsg = "error: json";
        } else {
            if (throwable instanceof SocketTimeoutException) {
                String message = throwable.getMessage();
                // Splits timeouts by message text: "connect timed out" gives "error: ct", while
                // any other message or none gives "error: st".
                if (message != null && message.contains("connect")) {
                    errorMsg = "error: ct";
                } else {
                    errorMsg = "error: st";
                }
            } else if (throwable instanceof ConnectException) {
                errorMsg = "error: conn";
            } else if (throwable instanceof ProtocolException) {
                errorMsg = "error: protocol";
            } else if (throwable instanceof SocketException) {
                errorMsg = "error: socket";
            } else if (throwable instanceof SSLException) {
                errorMsg = "error: ssl";
            } else if (throwable instanceof UnknownHostException) {
                errorMsg = "error: unkonwnhost";
            } else if (throwable instanceof IOException) {
                errorMsg = "error: io";
            } else if (throwable instanceof CacheMissException) {
                errorMsg = "suppress: ignore cache response";
            } else {
                errorMsg = "error: unknown";
            }
        }
        return errorMsg;
    }

    public static boolean isCodeTwo(Throwable throwable) {
        // The instanceof test alone already rejects null.
        return throwable != null && throwable instanceof HttpCodeException && ((HttpCodeException) throwable).getCode() == 2;
    }

    public static boolean isAuthErrorOffline(Throwable throwable) {
        return isCodeTwo(throwable) && !NeteaseMusicUtils.isNetworkAvailable();
    }
}
