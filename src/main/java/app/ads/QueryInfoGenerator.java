/*
 * Starts query generation for one ad unit by building a default ad request and choosing a format.
 * It then hands the SDK a QueryInfoCallback whose AdQueryResultListener joins the adapter
 * listener, the stored QueryCallback and the load listener, so results reach all three.
 */
package app.ads;

import android.content.Context;

import app.ads.common.AdQueryResultListener;
import app.ads.common.AdQueryGenerator;
import app.ads.common.AdLoadListener;
import app.ads.common.QueryCallback;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.a_2;

public class QueryInfoGenerator extends AdQueryGenerator {

    private QueryCallback<QueryInfo> callback;

    public QueryInfoGenerator(QueryCallback<QueryInfo> callback) {
        this.callback = callback;
    }

    @Override
    public void generateQuery(Context context, String adUnitId, boolean isRewarded,
                  a_2 adapterListener, AdLoadListener adLoadListener) {

        AdRequest build = new AdRequest.Builder().build();

        // The flag chooses between just two formats: false asks for an interstitial query, true
        // for a rewarded one.
        AdFormat adFormat = isRewarded ? AdFormat.REWARDED : AdFormat.INTERSTITIAL;

        QueryInfo.generate(context, adFormat, build,
                new QueryInfoCallback(adUnitId,
                        new AdQueryResultListener<QueryInfo>(adapterListener,
                                callback, adLoadListener)));
    }
}
