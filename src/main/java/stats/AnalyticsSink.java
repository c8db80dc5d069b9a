/*
 * Output for analytics: event objects to log, and stats set as string values keyed by StatKey.
 */
package stats;

import com.dralevia.digdeep.events.firebase.IFirebaseEvent;

public interface AnalyticsSink {
    void logFirebaseEvent(IFirebaseEvent event);
    void setStat(StatKey stat, String value);
}
