/*
 * Shows one FAQ question and answer taken from the arguments TabbedFaqFragment sets (id, question,
 * answer) and lets the user vote on it. Votes go to the server through ApiHelper.submitFeedback
 * and are kept in the support_preferences store keyed by the FAQ id, so a reopened article shows
 * the recorded vote instead of the buttons. A no vote reveals a contact button, which opens the
 * chat when a ticket is open and the ticket form otherwise.
 */
package com.brivino;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.safedk.android.utils.Logger;

public class FaqDetailFragment extends Fragment {
    private LinearLayout feedbackPanel;
    private TextView contactButton;
    private TextView feedbackText;
    private SharedPreferences preferences;

    public FaqDetailFragment() {
        super(R.layout.fragment_faq_detail);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        TextView question = view.findViewById(R.id.question);

        TextView answer = view.findViewById(R.id.answer);

        Bundle bundle = getArguments();

        String id = bundle.getString("id");

        String questionText = bundle.getString("question");

        String answerText = bundle.getString("answer");

        question.setText(questionText);

        answer.setText(answerText);

        feedbackPanel = view.findViewById(R.id.feedback_panel);

        contactButton = view.findViewById(R.id.contact_button);

        feedbackText = view.findViewById(R.id.feedback_text);

        preferences = getActivity().getSharedPreferences("support_preferences", Context.MODE_PRIVATE);

        // contains is checked first because getBoolean alone cannot tell a stored false (a no
        // vote) from no vote at all.
        if (preferences.contains(id)) {
            boolean feedback = preferences.getBoolean(id, false);
            showVoteState(feedback);
        }

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;

                if (ChatController.getInstance().getTicketOpen()) {
                    intent = new Intent(getActivity(), ChatActivity.class);
                } else {
                    intent = new Intent(getActivity(), TicketActivity.class);
                }

                logAndStartActivity(FaqDetailFragment.this, intent);
            }

            // SafeDK instrumentation around startActivity
            public static void logAndStartActivity(Fragment fragment, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }
                fragment.startActivity(intent);
            }
        });

        view.findViewById(R.id.yes_button).setOnClickListener(v -> onYesClicked(id, v));
        view.findViewById(R.id.no_button).setOnClickListener(v -> onNoClicked(id, v));
    }

    private void onYesClicked(String id, View view) {
        ApiHelper.submitFeedback(id, true, (result) -> onYesVoted(id, result));
    }

    private void onNoClicked(String id, View view) {
        ApiHelper.submitFeedback(id, false, (result) -> onNoVoted(id, result));
    }

    /**
     * The Result is not inspected, so the vote is shown and stored whatever status the server
     * returned.
     */
    private void onYesVoted(String id, ApiCallback.Result result) {
        showVoteState(true);
        saveVote(true, id);
    }

    private void onNoVoted(String id, ApiCallback.Result result) {
        showVoteState(false);
        saveVote(false, id);
    }

    /**
     * apply writes to disk asynchronously, but the in-memory value is updated at once, and that
     * value is what the next onViewCreated for this id reads.
     */
    private void saveVote(boolean feedback, String id) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(id, feedback);

        editor.apply();
    }

    /**
     * Hides the yes/no panel in both cases. A stored false for this id shows the unhelpful text
     * and makes the contact button visible, while true shows only the helpful text.
     */
    private void showVoteState(boolean feedback) {
        feedbackPanel.setVisibility(View.GONE);

        if (feedback) {
            feedbackText.setText(R.string.helpful_question);
        } else {
            feedbackText.setText(R.string.unhelpful_question);
            contactButton.setVisibility(View.VISIBLE);
        }
    }
}
