package network;

/**
 * A FetchException that records a retry delay in milliseconds. The one-argument constructor
 * supplies a default message.
 */
public class ThrottledException extends FetchException {

    private final long retryAfterMillis;

    public ThrottledException(long retryAfterMillis) {
        this("Fetch was throttled.", retryAfterMillis);
    }

    public ThrottledException(String message, long retryAfterMillis) {
        super(message);
        this.retryAfterMillis = retryAfterMillis;
    }
}
