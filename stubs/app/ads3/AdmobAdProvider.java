// Stand-in for the AdMob SDK set-up: ads are an outside service, so nothing is initialised and no
// network is contacted. Rewarded videos come from MaxAdProvider.
package app.ads3;

import android.app.Activity;
import android.util.Log;

/**
 * Initialises the AdMob SDK for the activity when the launcher starts; the object is not kept.
 */
public class AdmobAdProvider {

    public AdmobAdProvider(Activity activity) {
        Log.i("AdmobAdProvider", "AdMob initialisation skipped for " + activity.getPackageName());
    }
}
