/*
 * Fetches a URL with an HTTP GET through libGDX's network module and reports the body bytes, or a
 * failure, to a callback.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

public class NetworkUtils {

    public interface DataCallback {
        void onSuccess(byte[] bytes);
        void onFailed();
    }

    public static void getBytes(String url, DataCallback callback) {
        Net.HttpRequest httpRequest = new Net.HttpRequest("GET");
        httpRequest.setUrl(url);

        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // Called for every response received, whatever its status code.
                callback.onSuccess(httpResponse.getResult());
            }

            @Override
            public void failed(Throwable t) {
                callback.onFailed();

            }

            @Override
            public void cancelled() {
            }
        });
    }
}
