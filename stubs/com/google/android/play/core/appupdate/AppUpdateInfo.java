// Stand-in for Play in-app updates (served only as an AAR): what is known about an update.
package com.google.android.play.core.appupdate;

public final class AppUpdateInfo {

    private final int updateAvailability;

    AppUpdateInfo(int updateAvailability) {
        this.updateAvailability = updateAvailability;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    /** False: no kind of update is allowed when none is available. */
    public boolean isUpdateTypeAllowed(int updateType) {
        return false;
    }
}
