/*
 * Backs RegionSettings with Android services. setLanguage puts the given string on the clipboard
 * and shows a "UID Copied" toast. hasConsent reports whether a network connection is active or
 * connecting. getCountryCode returns the device locale's language code in upper case.
 */
package app.context;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.dralevia.digdeep.AndroidLauncher;

import java.util.Locale;

import app.events2.RegionSettings;

public class AndroidPlatformUtils implements RegionSettings {

    private final AndroidLauncher launcher;

    public AndroidPlatformUtils(AndroidLauncher launcher) {
        this.launcher = launcher;
    }


    @Override
    public void setLanguage(String languageCode) {

        ClipboardManager clipboard = (ClipboardManager) launcher.getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText("Copied Text", languageCode);

        // Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip);

        // Toasts must be shown from the UI thread, so the toast is posted there.
        launcher.runOnUiThread(this::showUidCopiedToast);

    }

    @Override
    public boolean hasConsent() {
        // With no launcher there is no context to query, so this reports false.
        if(launcher == null){
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) launcher.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which falls into the false
        // branch.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        boolean hasConsent = false;
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            hasConsent = true;
        } else {
            hasConsent = false;
        }
        return hasConsent;
    }

    @Override
    public String getCountryCode() {
        // Locale.ROOT keeps the upper-casing independent of the device language: "en" becomes
        // "EN".
        String locale = launcher.getResources().getConfiguration().locale.getLanguage().toUpperCase(Locale.ROOT);
        Log.d("Platform_Utils", "getDeviceLocale: " + locale);
        return locale;
    }

    private void showUidCopiedToast() {
        CharSequence text = "UID Copied";
        Toast duration = Toast.makeText(launcher.getContext(), text, Toast.LENGTH_SHORT);
        duration.show();
    }
}
