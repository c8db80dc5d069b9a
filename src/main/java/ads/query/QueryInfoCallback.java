/*
 * Adapts query-info generation results to an AdQueryCallback: a failure passes its error string
 * straight through, and a success forwards the ad unit id kept from construction together with the
 * generated query string and the QueryInfo itself.
 */
package ads.query;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import ads.signals.AdQueryCallback;

public class QueryInfoCallback extends QueryInfoGenerationCallback {
    private String adUnitId;
    private AdQueryCallback listener;


    public QueryInfoCallback(String adUnitId, AdQueryCallback listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    @Override
    public void onFailure(String error) {
        listener.onFailure(error);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        listener.onSuccess(adUnitId, queryInfo.getQuery(), queryInfo);
    }
}
