// Stand-in for the Xiaomi TV client SDK's MitvCommonException (not served): an error of the TV's pay client.
package com.xiaomi.mitv.exception;

public class MitvCommonException extends Exception {
    public MitvCommonException(String message) {
        super(message);
    }
}
