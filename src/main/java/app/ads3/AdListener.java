package app.ads3;

/**
 * Receives what happens to a rewarded video: load, display failure, click, reward and the revenue
 * the view earned.
 */
public interface AdListener {

    void onAdLoaded();

    void onAdLoadFailed(int errorCode, String network);

    void onAdDisplayFailed(int errorCode, String network);

    void onAdClicked();

    void onAdRewarded();

    void onRevenue(AdRevenueInfo adRevenueInfo);

    /**
     * Revenue of one ad view, and the network and ad unit that served it.
     */
    final class AdRevenueInfo {

        private final double revenue;
        private final String networkName;
        private final String adUnitId;

        public AdRevenueInfo(double revenue, String networkName, String adUnitId) {
            this.revenue = revenue;
            this.networkName = networkName;
            this.adUnitId = adUnitId;
        }

        public double getRevenue() {
            return revenue;
        }

        public String getNetworkName() {
            return networkName;
        }

        public String getAdUnitId() {
            return adUnitId;
        }
    }
}
