/*
 * Uses two boolean flags in the "check" preferences file so that a fixed long toast appears only
 * from the third call on. The first call sets checked_and, the second sets checked_ram, and every
 * later call shows the toast.
 */
package com.selnedor;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class ToastFlagChecker {

    public static void showToastAfterChecks(Context context) {
        // Mode 0 opens the preferences in private mode.
        if (context.getSharedPreferences("check", 0).getBoolean("checked_and", false)) {

            if (context.getSharedPreferences("check", 0).getBoolean("checked_ram", false)) {
                Toast.makeText(context, "\u0421\u043aa\u0447\u0430\u043d\u043e \u0441 www.\u0430ndr\u043e\u0435\u0435d.ru.", Toast.LENGTH_LONG).show();
            } else {
                SharedPreferences prefs = context.getSharedPreferences("check", 0);
                prefs.edit().putBoolean("checked_ram", true).apply();
            }
        } else {
            SharedPreferences prefs = context.getSharedPreferences("check", 0);
            prefs.edit().putBoolean("checked_and", true).apply();
        }
    }
}
