/*
 * Bridges app screens to the SupportApi client: each public method builds a request model, starts
 * the matching async call and hands the reply back through an ApiCallback. Every call shares one
 * lazily created SupportApi held in a static field. Each reply takes the same path: the
 * BaseCallback subclass's onSuccess calls super, then posts a dispatch to the main looper that
 * wraps the value and its status in an ApiCallback.Result. Only onSuccess is overridden, so the
 * caller's ApiCallback is reached from that path alone.
 */
package com.brivino;

import models.AuthRequest;
import models.AuthResponse;
import models.ChatMessage;
import models.ChatResponse;
import models.CreatedTicket;
import models.FaqList;
import models.FaqVoteRequest;
import models.NewTicket;
import models.OwnTicketList;
import models.TicketResult;

import android.os.Handler;
import android.os.Looper;

import app.support.SupportApi;

import com.brivino.model.Status;

import java.io.File;
import java.util.List;
import java.util.Map;

import sdk.BaseCallback;
import sdk.UserRequest;

public class ApiHelper {
    /**
     * Shared by every request method; stays null until the first getApi call.
     */
    private static SupportApi api;

    /**
     * Creates the SupportApi once, on first use, and reuses it afterwards. Its temp folder is
     * <cacheDir>/brivino/.
     */
    public static SupportApi getApi() {
        // The first call reads the cache directory through MyApplication.getAppContext, so the
        // Application's onCreate must have run first; before that, MyApplication.getInstance
        // returns null.
        if (api == null) {
            api = new SupportApi();
            api.getApiClient().setTempFolderPath(MyApplication.getAppContext().getCacheDir() + "/brivino/");
        }
        return api;
    }

    /**
     * Copies user id, name and email from the UserRequest into an AuthRequest and adds the token
     * before sending; the caller gets the AuthResponse together with the status it carries.
     */
    public static void sendRequest(UserRequest request, String token, ApiCallback<AuthResponse> callback) {
        AuthRequest authRequest = new AuthRequest()
                .userId(request.getUserId())
                .userName(request.getUserName())
                .email(request.getEmail());

        getApi().authenticateAsync(authRequest.token(token), new BaseCallback<AuthResponse>(true) {
            @Override
            public void onSuccess(AuthResponse result, int statusCode, Map<String, List<String>> responseHeaders) {
                super.onSuccess(result, statusCode, responseHeaders);

                // Posting to the main looper is what lets callers such as CategoryListFragment and
                // TicketActivity update views straight from their callbacks.
                new Handler(Looper.getMainLooper()).post(() -> {
                    dispatch(callback, result);
                });
            }

            // The Result pairs the reply with the status read from the reply itself, so result has
            // to be non-null here; the same holds for every dispatch below except the file
            // download.
            private static void dispatch(ApiCallback callback, AuthResponse result) {
                callback.onResult(new ApiCallback.Result(result, result.getStatus()));
            }
        });
    }

    /**
     * Sends the ticket text together with the caller's key-value map as custom data;
     * TicketActivity passes the map from ChatController's config.
     */
    public static void createTicket(String message, Map<String, String> config, ApiCallback<CreatedTicket> callback) {
        getApi().createTicketAsync(new NewTicket().message(message).customData(config), new BaseCallback<CreatedTicket>() {
            @Override
            public void onSuccess(CreatedTicket result, int statusCode, Map<String, List<String>> responseHeaders) {
                super.onSuccess(result, statusCode, responseHeaders);

                new Handler(Looper.getMainLooper()).post(() -> {
                    dispatch(callback, result);
                });
            }

            private static void dispatch(ApiCallback callback, CreatedTicket result) {
                callback.onResult(new ApiCallback.Result(result, result.getStatus()));
            }
        });
    }

    /**
     * The filter text travels as the chat message, alongside faqId and the user id read from
     * ChatController's config at call time.
     */
    public static void fetchQuestionList(String filter, int faqId, ApiCallback<ChatResponse> callback) {
        getApi().sendChatAsync(new ChatMessage().message(filter).faqId(faqId).userId(ChatController.getInstance().getConfig().getUserId()), new BaseCallback<ChatResponse>() {
            @Override
            public void onSuccess(ChatResponse result, int statusCode, Map<String, List<String>> responseHeaders) {
                super.onSuccess(result, statusCode, responseHeaders);

                new Handler(Looper.getMainLooper()).post(() -> {
                    dispatch(callback, result);
                });
            }

            private static void dispatch(ApiCallback callback, ChatResponse result) {
                callback.onResult(new ApiCallback.Result(result, result.getStatus()));
            }
        });
    }

    /**
     * Calls pollChatAsync with only the faq id and delivers the ChatResponse as is.
     */
    public static void fetchArticle(int faqId, ApiCallback<ChatResponse> callback) {
        getApi().pollChatAsync(faqId, new BaseCallback<ChatResponse>() {
            @Override
            public void onSuccess(ChatResponse result, int statusCode, Map<String, List<String>> responseHeaders) {
                super.onSuccess(result, statusCode, responseHeaders);

                new Handler(Looper.getMainLooper()).post(() -> {
                    dispatch(callback, result);
                });
            }

            private static void dispatch(ApiCallback callback, ChatResponse result) {
                callback.onResult(new ApiCallback.Result(result, result.getStatus()));
            }
        });
    }

    /**
     * Calls closeTicketAsync, which takes no request arguments here, and passes its TicketResult
     * to the callback.
     */
    public static void fetchTopics(ApiCallback<TicketResult> callback) {
        getApi().closeTicketAsync(new BaseCallback<TicketResult>() {
            @Override
            public void onSuccess(TicketResult result, int statusCode, Map<String, List<String>> responseHeaders) {
                super.onSuccess(result, statusCode, responseHeaders);

                new Handler(Looper.getMainLooper()).post(() -> {
                    dispatch(callback, result);
                });
            }

            private static void dispatch(ApiCallback callback, TicketResult result) {
                callback.onResult(new ApiCallback.Result(result, result.getStatus()));
            }
        });
    }

    /**
     * A downloaded File carries no status of its own, so one is built here: a null file yields NOK
     * and any other file yields OK.
     */
    public static void downloadFile(String name, ApiCallback<File> callback) {
        getApi().downloadChatFileAsync(name, new BaseCallback<File>() {
            @Override
            public void onSuccess(File result, int statusCode, Map<String, List<String>> responseHeaders) {
                super.onSuccess(result, statusCode, responseHeaders);

                // The status is decided on the calling thread, before the post, so the main-thread
                // dispatch only wraps it.
                Status status = new Status();

                status.setValue(result == null ? Status.ValueEnum.NOK : Status.ValueEnum.OK);

                new Handler(Looper.getMainLooper()).post(() -> {
                    dispatch(callback, result, status);
                });
            }

            private static void dispatch(ApiCallback callback, File result, Status status) {
                callback.onResult(new ApiCallback.Result(result, status));
            }
        });
    }

    /**
     * Sends the vote for the FAQ with this id; the useful flag becomes the request body.
     */
    public static void submitFeedback(String id, boolean useful, ApiCallback<TicketResult> callback) {
        getApi().voteOnFaqAsync(id, new FaqVoteRequest().useful(useful), new BaseCallback<TicketResult>() {
            @Override
            public void onSuccess(TicketResult result, int statusCode, Map<String, List<String>> responseHeaders) {
                super.onSuccess(result, statusCode, responseHeaders);

                new Handler(Looper.getMainLooper()).post(() -> {
                    dispatch(callback, result);
                });
            }

            private static void dispatch(ApiCallback callback, TicketResult result) {
                callback.onResult(new ApiCallback.Result(result, result.getStatus()));
            }
        });
    }

    /**
     * Used by both CategoryListFragment and TabbedFaqFragment, each of which casts the Result
     * value back to FaqList.
     */
    public static void fetchCategories(ApiCallback<FaqList> callback) {
        getApi().listFaqAsync(new BaseCallback<FaqList>() {
            @Override
            public void onSuccess(FaqList result, int statusCode, Map<String, List<String>> responseHeaders) {
                super.onSuccess(result, statusCode, responseHeaders);

                new Handler(Looper.getMainLooper()).post(() -> {
                    dispatch(callback, result);
                });
            }

            private static void dispatch(ApiCallback callback, FaqList result) {
                callback.onResult(new ApiCallback.Result(result, result.getStatus()));
            }
        });
    }

    /**
     * Calls getOwnTicketAsync and delivers the OwnTicketList; like sendRequest, it passes true to
     * the BaseCallback constructor.
     */
    public static void fetchSettings(ApiCallback<OwnTicketList> callback) {
        getApi().getOwnTicketAsync(new BaseCallback<OwnTicketList>(true) {
            @Override
            public void onSuccess(OwnTicketList result, int statusCode, Map<String, List<String>> responseHeaders) {
                super.onSuccess(result, statusCode, responseHeaders);

                new Handler(Looper.getMainLooper()).post(() -> {
                    dispatch(callback, result);
                });
            }

            private static void dispatch(ApiCallback callback, OwnTicketList result) {
                callback.onResult(new ApiCallback.Result(result, result.getStatus()));
            }
        });
    }

    /**
     * Calls reopenTicketAsync with no request arguments and delivers its TicketResult.
     */
    public static void fetchNotices(ApiCallback<TicketResult> callback) {
        getApi().reopenTicketAsync(new BaseCallback<TicketResult>() {
            @Override
            public void onSuccess(TicketResult result, int statusCode, Map<String, List<String>> responseHeaders) {
                super.onSuccess(result, statusCode, responseHeaders);

                new Handler(Looper.getMainLooper()).post(() -> {
                    dispatch(callback, result);
                });
            }

            private static void dispatch(ApiCallback callback, TicketResult result) {
                callback.onResult(new ApiCallback.Result(result, result.getStatus()));
            }
        });
    }

    /**
     * The faq id goes to the API as text, so faqId 42 is sent as "42"; the third argument is the
     * fixed string "false".
     */
    public static void uploadFile(File file, int faqId, ApiCallback<ChatResponse> callback) {
        getApi().uploadChatFileAsync(file, String.valueOf(faqId), "false", new BaseCallback<ChatResponse>() {
            @Override
            public void onSuccess(ChatResponse result, int statusCode, Map<String, List<String>> responseHeaders) {
                super.onSuccess(result, statusCode, responseHeaders);

                new Handler(Looper.getMainLooper()).post(() -> {
                    dispatch(callback, result);
                });
            }

            private static void dispatch(ApiCallback callback, ChatResponse result) {
                callback.onResult(new ApiCallback.Result(result, result.getStatus()));
            }
        });
    }

    /**
     * Same as uploadFile but hands the whole list to uploadChatFilesMultiAsync in one call, with
     * the same faq id text and the same fixed "false" argument.
     */
    public static void uploadFiles(List<File> files, int faqId, ApiCallback<ChatResponse> callback) {
        getApi().uploadChatFilesMultiAsync(files, String.valueOf(faqId), "false", new BaseCallback<ChatResponse>() {
            @Override
            public void onSuccess(ChatResponse result, int statusCode, Map<String, List<String>> responseHeaders) {
                super.onSuccess(result, statusCode, responseHeaders);

                new Handler(Looper.getMainLooper()).post(() -> {
                    dispatch(callback, result);
                });
            }

            private static void dispatch(ApiCallback callback, ChatResponse result) {
                callback.onResult(new ApiCallback.Result(result, result.getStatus()));
            }
        });
    }
}
