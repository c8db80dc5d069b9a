/*
 * Adapts the ad SDK's query generation callback to an AdQueryCallback, passing failure messages
 * through unchanged and tagging each success with the stored ad unit id, the query string and the
 * QueryInfo itself.
 */
package app.ads;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import app.ads.common.AdQueryCallback;

public class QueryInfoCallback extends QueryInfoGenerationCallback {

    private String adUnitId;
    private AdQueryCallback callback;

    public QueryInfoCallback(String adUnitId, AdQueryCallback callback) {
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    @Override
    public void onFailure(String s) {
        callback.onFailure(s);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        callback.onSuccess(adUnitId, queryInfo.getQuery(), queryInfo);
    }
}
