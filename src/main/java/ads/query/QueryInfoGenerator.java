/*
 * Starts asynchronous query-info generation for one ad unit with a default AdRequest. The result
 * comes back through a QueryInfoCallback, which feeds an AdQueryResultListener built from the
 * adapter, the stored QueryCallback and the caller's load listener.
 */
package ads.query;

import android.content.Context;

import ads.signals.AdLoadListener;
import ads.signals.AdQueryGenerator;
import ads.signals.AdQueryResultListener;
import ads.signals.QueryCallback;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

public class QueryInfoGenerator extends AdQueryGenerator {


    private QueryCallback<QueryInfo> callback;

    public QueryInfoGenerator(QueryCallback<QueryInfo> callback) {
        this.callback = callback;
    }

    @Override
    public void generate(Context context, String adUnitId, boolean isForInterstitial, com.unity3d.scar.adapter.common.a_2 scarAdapter, AdLoadListener listener) {
        AdRequest request = new AdRequest.Builder().build();
        // true selects INTERSTITIAL and false selects REWARDED; no other format can be reached
        // from here.
        QueryInfo.generate(context, isForInterstitial ? AdFormat.INTERSTITIAL : AdFormat.REWARDED, request, new QueryInfoCallback(adUnitId, new AdQueryResultListener<>(scarAdapter, callback, listener)));
    }
}
