package com.dralevia.digdeep.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

public class HttpDownloader {

    /**
     * Sends a GET request and passes the raw response body to the callback on whatever thread the
     * client reports on. The HTTP status is not checked.
     */
    public static void download(String url, final DownloadCallback callback) {
        Net.HttpRequest request = new Net.HttpRequest("GET");

        request.setUrl(url);
        Net httpClient = Gdx.net;
        httpClient.sendHttpRequest(request, new Net.ResponseHandler() {
            @Override
            public void handleHttpResponse(Net.HttpResponse result) {
                byte[] resultBytes = result.getResult();
                callback.onSuccess(resultBytes);
            }

            @Override
            public void failed(Throwable ex) {
                // Drops the exception, so the callback gets no cause.
                callback.onFailure();
            }
        });
    }

    public interface DownloadCallback {
        void onSuccess(byte[] result);
        void onFailure();
    }
}
