/*
 * Gates outgoing requests by the HTTP status of earlier responses. Callers report each status to
 * recordResponse, which either resets the failure count or increments it and stores the earliest
 * time a retry may go out. isRequestAllowed then compares the clock with that time. Every method
 * that touches the counters holds the instance lock.
 */
package backoff;

import com.google.firebase.installations.Utils;

import java.util.concurrent.TimeUnit;

class RequestBackoff {

    private static final long DEFAULT_DELAY = TimeUnit.HOURS.toMillis(24);
    private static final long MAX_BACKOFF = TimeUnit.MINUTES.toMillis(30);

    private final Utils clock;

    private int failureCount;
    private long nextAllowedTime;

    RequestBackoff() {
        clock = Utils.getInstance();
    }

    // Retryable errors back off exponentially with a random delay, capped; all other errors wait a full day.
    private synchronized long computeDelay(int status) {
        if (!isRetryableStatus(status)) return DEFAULT_DELAY;

        return (long) Math.min(Math.pow(2, failureCount) + clock.getRandomDelayForSyncPrevention(), MAX_BACKOFF);
    }

    private synchronized void reset() {
        failureCount = 0;
    }

    public synchronized void recordResponse(int status) {
        if (isTerminalStatus(status)) {
            reset();
            return;
        }

        failureCount++;
        long delay = computeDelay(status);
        nextAllowedTime = clock.currentTimeInMillis() + delay;
    }

    private static boolean isRetryableStatus(int status) {
        return status == 429 || (status >= 500 && status < 600);
    }

    private static boolean isTerminalStatus(int status) {
        return (status >= 200 && status < 300) || status == 401 || status == 404;
    }

    public synchronized boolean isRequestAllowed() {
        // Testing failureCount first means a reset clears the wait at once, even though
        // nextAllowedTime keeps its old value.
        return failureCount == 0 || clock.currentTimeInMillis() > nextAllowedTime;
    }
}
