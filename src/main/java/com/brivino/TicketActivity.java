/*
 * Collects a support message and turns it into a ticket through ApiHelper.createTicket, attaching
 * the custom data from ChatController's config. On an OK reply it records the open ticket and
 * replaces itself with ChatActivity; on any other reply it stays and shows a toast.
 */
package com.brivino;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brivino.model.Status;
import com.google.android.material.textfield.TextInputEditText;
import com.safedk.android.utils.Logger;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TicketActivity extends AppCompatActivity {
    private TextInputEditText messageInput;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the theme is in place when the layout inflates.
        setTheme(R.style.MainTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        init();
    }

    private void init() {
        Button sendButton = findViewById(R.id.send_button);

        messageInput = findViewById(R.id.message_input);

        sendButton.setOnClickListener(this::onSendClicked);
    }

    private void onSendClicked(View view) {
        // A null or empty field sends nothing and gives no feedback; a single space still counts
        // as text and is sent.
        if (messageInput.getText() != null && !messageInput.getText().toString().isEmpty()) {

            sendTicket(messageInput.getText().toString());
        }
    }

    public void sendTicket(String message) {
        ApiHelper.createTicket(message, ChatController.getInstance().getConfig().getCustomData(), this::onTicketResponse);
    }

    /**
     * Only an OK status moves on. Any other status keeps this screen and its text, with a notice.
     */
    private void onTicketResponse(ApiCallback.Result result) {
        if (result.getStatusValue() == Status.ValueEnum.OK) {
            // Marking the ticket open makes BrivinoActivity and FaqDetailFragment send later
            // support taps straight to ChatActivity.
            ChatController.getInstance().setTicketOpen(true);

            Intent intent = new Intent(this, ChatActivity.class);

            // finish is called before the chat starts, so going back from ChatActivity does not
            // return to this form.
            finish();

            logAndStartActivity(this, intent);
        } else {
            Toast.makeText(this, "Ticket could not be created", Toast.LENGTH_SHORT).show();
        }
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
