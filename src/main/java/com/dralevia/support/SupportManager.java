/*
 * Singleton that starts the support library, tracks unread replies and opens the right support
 * screen. initialize, usually through start, checks its inputs, sets the base URL, loads the
 * stored seen count and authenticates; onAuthResponse stores the file size limit and, when a
 * BasicAuth header exists, the access token, then checks ticket status. onTicketInfo starts
 * polling when a ticket is open and tells the listener it is ready. Polling runs every five
 * seconds on a Timer thread, subtracts the seen count from the total message count and reports
 * only the growth since the last report; openChat stops polling and opens the chat or ticket
 * creation screen.
 */
package com.dralevia.support;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.support.api.AuthenticateResult;
import app.support.api.MessageListResult;
import app.support.api.OwnTicketResult;

import auth.BasicAuth;

import com.dralevia.support.model.Status;
import com.dralevia.support.model.TicketStatus;

import java.util.Timer;
import java.util.TimerTask;

import core.SupportListener;
import core.UserProfile;

/**
 * This is main entry point for the whole library
 */
public class SupportManager {

    private static final String PREFS_NAME = "support_preferences";
    private static final String PREFS_COUNT = "seen_message_count";
    /**
     * Header key under which the API client holds the BasicAuth object that receives the access
     * token.
     */
    private static final String BASIC_AUTH = "basicAuth";
    private static final String DEFAULT_URL = "https://api.brivino.com";

    private static SupportManager instance;
    /**
     * startPolling replaces this each time and openSupportScreen cancels it; a cancelled Timer
     * cannot schedule again, hence the fresh instance.
     */
    private Timer pollTimer = new Timer();

    private UserProfile user;
    /**
     * Messages already seen, loaded from preferences in initialize and resume, and passed as the
     * offset for each poll.
     */
    private int seenCount;
    /**
     * Unread total last reported to the listener, reset to 0 when a support screen opens.
     */
    private int notifiedCount;

    private SupportListener listener;

    private SupportManager() {

    }

    public static SupportManager getInstance() {
        if (instance == null) {
            instance = new SupportManager();
        }
        return instance;
    }

    private void onAuthResponse(Callback.Result t) {
        // Any exception while reading the result, such as a null config, is reported as an error
        // instead of escaping the callback.
        try {
            if (t.getStatus() == Status.OK) {

                // read limits
                Integer maxFileSizeBytes = ((AuthenticateResult) t.getValue()).getConfig().getMaxFileSizeBytes();
                if (maxFileSizeBytes != null) {
                    ChatActivity.maxFileSizeBytes = maxFileSizeBytes;
                }

                // pass the access token to the basic auth
                Object basic = SupportApi.getClient().getApiClient().getHeaders().get(BASIC_AUTH);
                // Only with a BasicAuth header is the token set and the ticket check run;
                // otherwise neither onReady nor onError follows.
                if (basic instanceof BasicAuth) {
                    ((BasicAuth) basic).setAccessToken(((AuthenticateResult) t.getValue()).getAccessToken());
                    checkTicketStatus();
                }

            } else {
                reportError(new SupportException("authentication failed", true));
            }
        } catch (Throwable e) {
            reportError(new SupportException(e, true));
        }
    }

    private void onTicketInfo(Callback.Result result) {
        if (result.getStatus() == Status.OK) {
            OwnTicketResult value = (OwnTicketResult) result.getValue();
            if (value.getHasOpenTicket()) {
                // there is an open ticket, poll its messages
                startPolling();
            }
            // onReady fires on any OK status, whether or not a ticket is open.
            listener.onReady();
        } else {
            reportError(new SupportException("can't get ticket info", true));
        }
    }

    private void startPolling() {
        pollTimer = new Timer();
        // The first poll runs after 5000 ms and then every 5000 ms on the Timer's thread;
        // SupportApi still delivers each result on the main thread.
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                pollMessages();
            }
        }, 5000, 5000);
    }

    private void onTicketMessages(Callback.Result result) {
        if (result.getStatus() == Status.OK) {
            MessageListResult chatResult = (MessageListResult) result.getValue();

            // ignore closed tickets
            if (chatResult.getTicketStatus() != TicketStatus.CLOSED) {
                // process and notify about all unread messages
                int unread = chatResult.getTotalMessageCount() - seenCount;
                // A total of 12 with seenCount 9 gives 3 unread.
                updateUnread(unread);
            }
        }
    }

    private void openSupportScreen(Activity activity, Callback.Result result) {
        if (result.getStatus() == Status.OK) {
            // Polling stops while the user is in the support screens; resume starts it again.
            pollTimer.cancel();
            notifiedCount = 0;
            OwnTicketResult value = (OwnTicketResult) result.getValue();
            if (value.getHasOpenTicket()) {
                // there is an open ticket, show the messages
                activity.startActivity(new Intent(activity, ChatActivity.class));
            } else {
                // there is no ticket, show input fields
                activity.startActivity(new Intent(activity, TicketActivity.class));
            }
        } else {
            reportError(new SupportException("can't get ticket info", true));
        }
    }

    public void initialize(String token, UserProfile user, String domain, SupportListener listener) throws SupportException {
        try {
            this.listener = listener;
            // On invalid input the error goes to the listener just stored and authentication is
            // not attempted.
            if (token == null || user == null || user.getToken() == null || domain == null || listener == null) {
                reportError(new SupportException("invalid data", true));
                return;
            }
            SupportApi.getClient().getApiClient().setBaseUrl(domain);
            SharedPreferences settings = MyApplication.getContext().getSharedPreferences(PREFS_NAME, 0); // 0 - for private mode
            seenCount = settings.getInt(PREFS_COUNT, 0);

            this.user = user;

            // Authentication continues asynchronously in onAuthResponse, so initialize returns
            // before the library is ready.
            SupportApi.sendMessage(user, token, t -> {
                onAuthResponse(t);
            });
        } catch (Throwable e) {
            reportError(new SupportException(e, true));
        }
    }

    /**
     * resume the polling and notification process
     */
    void resume() {
        SharedPreferences settings = MyApplication.getContext().getSharedPreferences(PREFS_NAME, 0); // 0 - for private mode
        // The seen count is reloaded before polling restarts, so it reflects what was last stored.
        seenCount = settings.getInt(PREFS_COUNT, 0);
        startPolling();
    }

    private void checkTicketStatus() throws SupportException {
        SupportApi.fetchTicketStatus(t -> {
            onTicketInfo(t);
        });
    }

    private void pollMessages() {
        SupportApi.fetchTicket(seenCount, t -> {
            onTicketMessages(t);
        });
    }

    private void updateUnread(int unread) {
        // Only the change since the last report is passed: with 3 already reported and 5 now
        // unread the listener gets 2 and notifiedCount becomes 5; an unchanged or zero count
        // reports nothing.
        if (unread > 0 && notifiedCount != unread) {
            listener.onUnreadCountChanged(unread - notifiedCount);
            notifiedCount = unread;
        }
    }


    /**
     * SupportApi.fetchMessages reads the user name from here; it is null until initialize has
     * passed its checks.
     */
    UserProfile getUser() {
        return user;
    }


    // USE THIS METHOD TO INITIALIZE THE LIBRARY
    public void start(String token, UserProfile user, @NonNull SupportListener listener) throws SupportException {
        // Same as initialize with the built-in default domain as the base URL.
        initialize(token, user, DEFAULT_URL, listener);
    }

    /**
     * Call this method to open a chat screen or ticket creation screen
     * based on current status of ticket
     */
    public void openChat(final Activity activity) {
        // The ticket status reply decides in openSupportScreen which screen opens.
        SupportApi.fetchTicketStatus(t -> {
            openSupportScreen(activity, t);
        });
    }

    public void reportError(SupportException e) {
        // initialize stores the listener before any check, so its own validation errors reach the
        // caller's listener.
        listener.onError(e);
    }
}
