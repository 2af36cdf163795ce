/*
 * BaseApiException subtype that only passes its message to the base class.
 */
package com.netease.cloudmusic.exception;

public class ParseException2 extends BaseApiException {

    private static final long serialVersionUID = 1L;

    public ParseException2(String msg) {
        super(msg);
    }
}
