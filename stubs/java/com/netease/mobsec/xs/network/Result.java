// Stand-in for the security/device-id SDK (not served; its codec is a native library):
// the outcome of a token request, a status code and the token.
package com.netease.mobsec.xs.network;

public class Result {

    private final int code;
    private final String token;

    public Result(int code, String token) {
        this.code = code;
        this.token = token;
    }

    public static Result ofCode(int code) {
        return new Result(code, "");
    }

    public static Result fromCode(int code) {
        return ofCode(code);
    }

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
