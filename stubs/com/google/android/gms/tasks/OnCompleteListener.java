// Stand-in for the Google Play services Tasks API (served only as an AAR).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
