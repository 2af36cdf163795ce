package exception;

/**
 * A service is registered under a key that is already taken.
 */
public class DuplicateServiceException extends RuntimeException {
    public DuplicateServiceException(String message) {
        super(message);
    }
}
