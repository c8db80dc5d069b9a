package game;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Facts about the device the game runs on, read once from the activity's system services.
 */
public class DeviceInfo {

    private final Activity activity;

    public DeviceInfo(Activity activity) {
        this.activity = activity;
    }

    /**
     * The country the player's store account most likely belongs to, as an upper-case ISO 3166
     * code ("DE"): the SIM's country, else the mobile network's, else the device locale's. Empty
     * when none is known. The game keeps it as the player's geo.
     */
    public String getStore() {
        String country = null;
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            country = telephony.getSimCountryIso();
            if (country == null || country.isEmpty()) {
                country = telephony.getNetworkCountryIso();
            }
        }
        if (country == null || country.isEmpty()) {
            country = activity.getResources().getConfiguration().locale.getCountry();
        }
        return country == null ? "" : country.toUpperCase(Locale.ROOT);
    }
}
