// Stand-in for the Google Play services base library (served only as an AAR): the failure of a
// Google API call.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
