/*
 * A checked exception that carries only a detail message.
 */
package app.cache.error;

/**
 * 传出的受检异常
 *
 */
public class SdkException extends Exception {
    public SdkException(String detailMessage) {
        super(detailMessage);
    }
}
