package exception;

/**
 * The keeper asked for is not there (not registered, or before init).
 */
public class ServiceStateException extends RuntimeException {
    public ServiceStateException(String message) {
        super(message);
    }
}
