/*
 * Hosts the FAQ screens. On a fresh start it places a CategoryListFragment in the container, and
 * the toolbar's navigation icon acts as back. The support menu item opens the chat when
 * ChatController reports an open ticket, and the ticket form otherwise.
 */
package com.brivino;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.safedk.android.utils.Logger;

public class BrivinoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the layout is inflated.
        setTheme(R.style.MainTheme);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_brivino);

        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        toolbar.setOnMenuItemClickListener(this::handleMenuItemClick);

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate list.
        if (savedInstanceState == null) {
            CategoryListFragment list = new CategoryListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, list).commit();
        }
    }

    private boolean handleMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.support_menu_item) {
            Intent intent;

            if (ChatController.getInstance().getTicketOpen()) {
                intent = new Intent(this, ChatActivity.class);
            } else {
                intent = new Intent(this, TicketActivity.class);
            }

            logAndStartActivity(this, intent);
        }

        // Returns true for every item, which marks the click as handled even when it is not the
        // support item.
        return true;
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    // SafeDK instrumentation around startActivity
    public static void logAndStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
