/*
 * Wraps a single shared TicketApi client in static calls, each of which hands a request and a
 * ResponseHandler to that client and, once the response arrives, posts a Callback.Result to the
 * main thread. getClient creates the client lazily and points its cache at a support folder under
 * the app cache directory, the same folder the view holders search for thumbnails. The status
 * comes from the response object itself, except in downloadFile, where a null file means NOK. Each
 * method's effect is set by the client call in its body: fetchSupportInfo calls closeTicket and
 * fetchOptions calls reopenTicket.
 */
package com.dralevia.support;

import android.os.Handler;
import android.os.Looper;

import app.support.api.AuthenticateRequest;
import app.support.api.AuthenticateResult;
import app.support.api.ChatSendRequest;
import app.support.api.MessageListResult;
import app.support.api.OwnTicketResult;
import app.support.api.TicketCreateRequest;
import app.support.api.TicketCreateResult;
import app.support.api.TicketStatus2;

import app.ticket.api.TicketApi;

import com.dralevia.support.model.Status;

import java.io.File;
import java.util.List;
import java.util.Map;

import core.ResponseHandler;
import core.UserProfile;

/**
 * Helper class that provides API calls
 */
public class SupportApi {
    /**
     * Set only by getClient; fetchTicket reads the field directly and so needs getClient to have
     * run first.
     */
    private static TicketApi client;

    /**
     * creates a support ticket
     */
    public static void sendRequest(String userName, Map<String, String> metadata, final Callback<TicketCreateResult> callback) {
        // The user name becomes the ticket subject and the metadata map is attached to the
        // request.
        getClient().createTicket(new TicketCreateRequest().setSubject(userName).setMetadata(metadata), new ResponseHandler<TicketCreateResult>() {
            @Override
            public void onResponse(TicketCreateResult s, int code, Map<String, List<String>> headers) {
                // super.onResponse runs on the thread the handler is called on; the callback is
                // then posted to the main looper so it can update views.
                super.onResponse(s, code, headers);
                new Handler(Looper.getMainLooper()).post(() -> {
                    callback.onResult(new Callback.Result<>(s, s.getStatus()));
                });
            }
        });
    }

    /**
     * creates or returns already created API client
     */
    public static TicketApi getClient() {
        // Created on first use; later calls return the same instance with its cache directory
        // already set.
        if (client == null) {
            client = new TicketApi();
            // getCacheDir() returns a File whose path is joined with "/support/" to form the cache
            // folder string.
            String folder = MyApplication.getContext().getCacheDir() + "/support/";
            client.getApiClient().setCacheDirectory(folder);
        }
        return client;
    }

    /**
     * sends a text message
     */
    public static void fetchMessages(String sessionId, int offset, final Callback<MessageListResult> callback) {
        // Builds a ChatSendRequest: the sessionId argument goes in as message text, offset as seen
        // message count, and the user name comes from SupportManager, so initialize must have
        // stored a user first.
        getClient().sendChatMessage(new ChatSendRequest().setMessage(sessionId).setSeenMessageCount(offset).setUsername(SupportManager.getInstance().getUser().getUsername()), new ResponseHandler<MessageListResult>() {
            @Override
            public void onResponse(MessageListResult s, int code, Map<String, List<String>> headers) {
                super.onResponse(s, code, headers);
                new Handler(Looper.getMainLooper()).post(() -> {
                    callback.onResult(new Callback.Result<>(s, s.getStatus()));
                });
            }
        });
    }

    /**
     * authenticates the user with the application token
     */
    public static void sendMessage(UserProfile request, String token, final Callback<AuthenticateResult> callback) {
        // Authenticates: the profile is turned into the request and the application token
        // attached; SupportManager.initialize calls this and continues in onAuthResponse.
        getClient().authenticate(new AuthenticateRequest().fromProfile(request).setApplicationToken(token), new ResponseHandler<AuthenticateResult>(true) {
            @Override
            public void onResponse(AuthenticateResult s, int code, Map<String, List<String>> headers) {
                super.onResponse(s, code, headers);
                new Handler(Looper.getMainLooper()).post(() -> {
                    callback.onResult(new Callback.Result<>(s, s.getStatus()));
                });
            }
        });
    }

    public static void fetchTicket(int offset, final Callback<MessageListResult> callback) {
        // Reads the field directly; SupportManager polls here only after initialize has already
        // called getClient.
        client.pollChatMessages(offset, new ResponseHandler<MessageListResult>() {
            @Override
            public void onResponse(MessageListResult s, int code, Map<String, List<String>> headers) {
                super.onResponse(s, code, headers);
                new Handler(Looper.getMainLooper()).post(() -> {
                    callback.onResult(new Callback.Result<>(s, s.getStatus()));
                });
            }
        });
    }

    public static void fetchSupportInfo(final Callback<TicketStatus2> callback) {
        // Calls closeTicket on the client and reports the resulting ticket status.
        getClient().closeTicket(new ResponseHandler<TicketStatus2>() {
            @Override
            public void onResponse(TicketStatus2 ticket, int code, Map<String, List<String>> headers) {
                super.onResponse(ticket, code, headers);
                new Handler(Looper.getMainLooper()).post(() -> {
                    callback.onResult(new Callback.Result<>(ticket, ticket.getStatus()));
                });
            }
        });
    }

    /**
     * download chat file
     */
    public static void downloadFile(String fileName, final Callback<File> callback) {
        // The status depends on the file alone: null gives NOK, any file gives OK, and the HTTP
        // code is not consulted.
        getClient().downloadChatFile(fileName, new ResponseHandler<File>() {
            @Override
            public void onResponse(File s, int code, Map<String, List<String>> headers) {
                super.onResponse(s, code, headers);
                new Handler(Looper.getMainLooper()).post(() -> {
                    callback.onResult(new Callback.Result<>(s, s == null ? Status.NOK : Status.OK));
                });
            }
        });
    }

    /**
     * fetches the state of the user's own tickets
     */
    public static void fetchTicketStatus(final Callback<OwnTicketResult> callback) {
        // Used by SupportManager both after authentication and when opening the chat, to learn
        // whether a ticket is open.
        getClient().getOwnTickets(new ResponseHandler<OwnTicketResult>(true) {
            @Override
            public void onResponse(OwnTicketResult s, int code, Map<String, List<String>> headers) {
                super.onResponse(s, code, headers);
                new Handler(Looper.getMainLooper()).post(() -> {
                    callback.onResult(new Callback.Result<>(s, s.getStatus()));
                });
            }
        });
    }

    public static void fetchOptions(final Callback<TicketStatus2> callback) {
        // Calls reopenTicket on the client and reports the resulting ticket status.
        getClient().reopenTicket(new ResponseHandler<TicketStatus2>() {
            @Override
            public void onResponse(TicketStatus2 s, int code, Map<String, List<String>> headers) {
                super.onResponse(s, code, headers);
                new Handler(Looper.getMainLooper()).post(() -> {
                    callback.onResult(new Callback.Result<>(s, s.getStatus()));
                });
            }
        });
    }

    public static void uploadFile(File file, int ticketId, final Callback<MessageListResult> callback) {
        // The ticket id is sent as a string, and the false flag is passed through to the client
        // unchanged.
        getClient().uploadChatFile(file, String.valueOf(ticketId), false, new ResponseHandler<MessageListResult>() {
            @Override
            public void onResponse(MessageListResult s, int code, Map<String, List<String>> headers) {
                super.onResponse(s, code, headers);
                new Handler(Looper.getMainLooper()).post(() -> {
                    callback.onResult(new Callback.Result<>(s, s.getStatus()));
                });
            }
        });
    }

    public static void uploadFiles(List<File> file, int ticketId, final Callback<MessageListResult> callback) {
        // Same as uploadFile but sends the whole list of files in one client call.
        getClient().uploadChatFiles(file, String.valueOf(ticketId), false, new ResponseHandler<MessageListResult>() {
            @Override
            public void onResponse(MessageListResult s, int code, Map<String, List<String>> headers) {
                super.onResponse(s, code, headers);
                new Handler(Looper.getMainLooper()).post(() -> {
                    callback.onResult(new Callback.Result<>(s, s.getStatus()));
                });
            }
        });
    }
}
