package app.calvaRo;

/**
 * Contract for an offer timer: start, key, remaining milliseconds and cancel.
 */
public interface OfferTimer {
    public void start();

    public String getKey();

    public long getRemainingMillis();

    public void cancel();
}
