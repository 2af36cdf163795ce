/*
 * An unchecked exception whose cause is whatever Throwable it is given.
 */
package app.cache.error;

/**
 * {@link Throwable}的包装。
 *
 */
public class SdkWrappedException extends SdkRuntimeException {
    public SdkWrappedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
