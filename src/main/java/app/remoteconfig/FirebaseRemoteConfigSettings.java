/*
 * Holds two remote config fetch settings as immutable longs. They are built through Builder, which
 * starts from defaults and checks the interval before storing it.
 */
package app.remoteconfig;

import com.google.firebase.remoteconfig.internal.k_2;

public class FirebaseRemoteConfigSettings {

    private final long fetchTimeout;
    private final long minimumFetchInterval;

    private FirebaseRemoteConfigSettings(Builder builder) {
        fetchTimeout = builder.fetchTimeout;
        minimumFetchInterval = builder.minimumFetchInterval;
    }

    public long getFetchTimeout() {
        return fetchTimeout;
    }

    public long getMinimumFetchInterval() {
        return minimumFetchInterval;
    }

    public static class Builder {

        /**
         * The Builder has no setter for this field, so every built instance reports 60.
         */
        private long fetchTimeout = 60;
        private long minimumFetchInterval = k_2.j;

        public Builder setMinimumFetchInterval(long minimumFetchInterval) {
            // Negative values are rejected, while zero is accepted.
            if (minimumFetchInterval < 0) {
                throw new IllegalArgumentException("Minimum interval between fetches has to " +
                        "be a non-negative number. " + minimumFetchInterval + " is an invalid " +
                        "argument");
            }

            this.minimumFetchInterval = minimumFetchInterval;
            // Returning the builder lets calls be chained before build.
            return this;
        }

        public FirebaseRemoteConfigSettings build() {

            // The constructor copies the builder's current values, so changing the builder
            // afterwards does not affect settings that were already built.
            return new FirebaseRemoteConfigSettings(this);
        }

    }
}
