/*
 * Supplies an installation ID and an installation token, each as an asynchronous result.
 */
package app.installs;

import com.google.firebase.installations.InstallationTokenResult;

import tasks.AsyncResult;

public interface InstallationTokenSource {
    AsyncResult<String> getId();

    AsyncResult<InstallationTokenResult> getToken(boolean forceRefresh);
}
