package app.ads3;

/**
 * A rewarded-video ad source: load an ad, then show it. What happens is reported to the listener
 * set last.
 */
public interface AdProvider {

    void loadAd();

    void setAdListener(AdListener listener);

    void showAd();
}
