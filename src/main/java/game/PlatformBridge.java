package game;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dralevia.digdeep.ui.dialogs.RateUsDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.context.GameApp;

/**
 * What the game asks of the Android platform: opening links, whether the GDPR consent dialog is
 * needed, finishing a forced update through the store, and the level hook of the rate prompt.
 */
public class PlatformBridge {

    /**
     * Countries where the GDPR (or its UK and Swiss counterparts) applies: the EU, the rest of the
     * EEA, the UK and Switzerland.
     */
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB", "CH"));

    private final Activity activity;

    public PlatformBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the link in whatever app handles it (usually the browser), from the UI thread.
     */
    public void openUrl(String url) {
        activity.runOnUiThread(() -> {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Log.w("PlatformBridge", "no app opens " + url, e);
            }
        });
    }

    /**
     * True when the device's country is one where the GDPR applies, or when no country is known.
     */
    public boolean isGdprRequired() {
        String country = new DeviceInfo(activity).getStore();
        return country.isEmpty() || GDPR_COUNTRIES.contains(country);
    }

    /**
     * Sends the player to the game's store page to install the required update.
     */
    public void completeUpdate() {
        String packageName = activity.getPackageName();
        activity.runOnUiThread(() -> {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        });
    }

    /**
     * The rate prompt, which is hooked at certain player levels.
     */
    public RateUsDialog getLevelHook() {
        return GameApp.getInstance().getDialogManager().getRateDialog();
    }
}
