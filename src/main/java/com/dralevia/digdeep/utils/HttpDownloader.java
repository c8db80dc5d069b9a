/*
 * Sends a GET request for the given URL through the platform client held in AppHolder.net and
 * hands the outcome to a DownloadCallback: the response bytes on success, or onFailure with the
 * exception discarded.
 */
package com.dralevia.digdeep.utils;

import platform.AppHolder;
import platform.HttpClient;

public class HttpDownloader {

    public static void download(String url, final DownloadCallback callback) {
        HttpClient.HttpRequest request = new HttpClient.HttpRequest("GET");

        request.setUrl(url);
        HttpClient httpClient = AppHolder.net;
        httpClient.sendHttpRequest(request, new HttpClient.ResponseHandler() {
            @Override
            public void handleHttpResponse(HttpClient.HttpResponse result) {
                // Any response that arrives is passed on as a success, with no status check.
                byte[] resultBytes = result.getResult();
                callback.onSuccess(resultBytes);
            }

            @Override
            public void failed(Throwable ex) {
                callback.onFailure();
            }
        });
    }

    public interface DownloadCallback {
        void onSuccess(byte[] result);
        void onFailure();
    }
}
