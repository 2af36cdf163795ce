/*
 * An unchecked exception that carries a message and, optionally, the Throwable that caused it.
 */
package app.cache.error;

/**
 * 传出的非受检异常
 *
 */
public class SdkRuntimeException extends RuntimeException {
    public SdkRuntimeException(String detailMessage) {
        super(detailMessage);
    }

    public SdkRuntimeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
