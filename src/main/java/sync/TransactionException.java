package sync;

/**
 * The event database could not be opened for a transaction.
 */
public final class TransactionException extends RuntimeException {
    public TransactionException(String message, Throwable cause) {
        super(message, cause);
    }
}
