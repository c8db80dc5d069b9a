/*
 * Lets the user type a request and create a support ticket for the current SupportManager user
 * through SupportApi. When the request succeeds, the input is cleared, this screen finishes, and
 * ChatActivity opens; when it fails, a toast is shown.
 */
package com.dralevia.support;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.dralevia.support.model.Status;

import app.Ids;
import app.Layouts;
import app.Styles;

public class TicketActivity extends AppCompatActivity {

    public TicketActivity() {
    }

    private TextInputEditText inputField;

    /**
     * Empty text is not sent, but text made only of spaces is.
     */
    private void onSendClicked(View view) {
        if (inputField.getText() != null && !inputField.getText().toString().isEmpty()) {
            createTicket(inputField.getText().toString());
        }
    }

    private void onTicketCreated(Callback.Result result) {
        if (result.getStatus() == Status.OK) {
            if (inputField.getText() != null) {
                inputField.getText().clear();
            }
            Intent intent = new Intent(TicketActivity.this, ChatActivity.class);
            // Finishing before starting ChatActivity removes this screen from the back stack, so
            // going back from the chat does not return here.
            finish();
            startActivity(intent);
        } else {
            Toast.makeText(this, "Ticket could not be created", Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews () {
        Button sendButton = findViewById(Ids.send_button);
        inputField = findViewById(Ids.ticket_input);

        sendButton.setOnClickListener(this::onSendClicked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Styles.app_theme);
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_ticket);
        initViews();
    }

    public void createTicket(String text) {
        SupportApi.sendRequest(text, SupportManager.getInstance().getUser().getId(), this::onTicketCreated);
    }
}
