/*
 * Builds and sends the HTTP requests of a support-ticket service: signing in, listing, creating,
 * closing and reopening tickets, and polling, sending, uploading and downloading chat messages and
 * files. Each endpoint has a public async method that takes an ApiCallback and a public builder
 * ending in Call. The async method turns the callback into upload and download progress listeners
 * and reaches the builder through a private pass-through. It then hands the built d_2 to
 * ApiClient.executeAsync with the expected result type. Every builder fills path, query, header
 * and form values and calls invokeAPI. All of them share one ApiClient, whose getHttpClient().A()
 * list a builder adds to and removes from around that invokeAPI call.
 */
package app.ticket.api;

import app.support.api.AuthenticateRequest;
import app.support.api.AuthenticateResult;
import app.support.api.ChatSendRequest;
import app.support.api.MessageListResult;
import app.support.api.OwnTicketResult;
import app.support.api.TicketCreateRequest;
import app.support.api.TicketCreateResult;
import model.TicketStatusResult;

import com.dralevia.support.ApiException;

import fa.d_2;
import fa.s_2;
import fa.z_2;

import d8.a_2;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import client.ApiCallback;
import client.ApiClient;
import client.Configuration;
import client.Pair;
import client.ProgressRequestBody;
import client.ProgressResponseBody;

/**
 * Keeps no state besides its client. Every method reads the apiClient field at call time, so every
 * request this object makes goes through that client's selectHeaderAccept,
 * selectHeaderContentType, invokeAPI and executeAsync, in the order each builder calls them.
 */
public class TicketApi {
    /**
     * Set only by a constructor and never reassigned. getApiClient hands out this same reference,
     * so anything changed on it through the getter also shapes every later request from this
     * object.
     */
    private ApiClient apiClient;

    /**
     * Delegates to the one-argument constructor with whatever Configuration.getDefaultApiClient()
     * returns at this moment. The field then holds that reference, so swapping in a different
     * default client later does not reach instances already built.
     */
    public TicketApi() {
        this(Configuration.getDefaultApiClient());
    }

    /**
     * Null check for downloadChatFile. A null filename throws ApiException before any header is
     * chosen or any s_2 is added to the client's list, so the async download path never builds a
     * request without its filename. Any non-null name goes on unchanged to downloadChatFileCall.
     */
    private d_2 downloadChatFileChecked(String filename, ProgressRequestBody.ProgressRequestListener progressRequestListener, ProgressResponseBody.ProgressResponseListener progressResponseListener) throws ApiException {
        if (filename == null) {
            throw new ApiException("Missing the required parameter 'filename' when calling ticketOwnChatDownloadGet(Async)");
        } else {
            return this.downloadChatFileCall(filename, progressRequestListener, progressResponseListener);
        }
    }

    /**
     * Builds a GET to /ticket/own with no query, form or body values, asking for JSON under the
     * basicAuth name. getOwnTickets hands the returned d_2 to executeAsync; a caller using this
     * public builder directly gets the same d_2 and decides what to do with it.
     */
    public d_2 getOwnTicketsCall(final ProgressRequestBody.ProgressRequestListener progressRequestListener, final ProgressResponseBody.ProgressResponseListener progressResponseListener) throws ApiException {
        String path = "/ticket/own";
        // The query and collection-query lists stay empty here, but they are still created because
        // invokeAPI takes both as arguments in every builder of this class.
        ArrayList<Pair> queryParams = new ArrayList<>();
        ArrayList<Pair> localVarCollectionQueryParams = new ArrayList<>();
        Map<String, String> headerParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        String[] localVarAccepts = new String[]{"application/json"};
        // selectHeaderAccept chooses from the listed types. A null result leaves Accept out of the
        // map instead of storing a null value.
        String localVarAccept = this.apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            headerParams.put("Accept", localVarAccept);
        }

        // An empty content-type array is offered because this GET carries no body.
        String[] localVarContentTypes = new String[0];
        String localVarContentType = this.apiClient.selectHeaderContentType(localVarContentTypes);
        // The header is stored whatever selectHeaderContentType returns for the empty array, null
        // included, since HashMap accepts null values.
        headerParams.put("Content-Type", localVarContentType);
        // The interceptor is registered only when a response listener is given. With no listener,
        // the client's interceptor list is left untouched.
        s_2 progressInterceptor = null;
        if (progressResponseListener != null) {
            // The anonymous s_2 sends chain.b() on through chain.a, then rebuilds the response
            // from u(), with its k() value wrapped in a ProgressResponseBody bound to the
            // listener, and returns m() of that. The listener is declared final so that this inner
            // class can capture it.
            this.apiClient.getHttpClient().A().add(progressInterceptor = new s_2() {
                @Override
                public z_2 a(s_2.a_2 chain) throws IOException {
                    z_2 originalResponse = chain.a(chain.b());
                    return (originalResponse.u().l(new ProgressResponseBody(originalResponse.k(), progressResponseListener))).m();
                }
            });
        }

        // The auth-name list invokeAPI receives. Every endpoint here uses basicAuth except
        // authenticate, which passes an empty list.
        String[] localVarAuthNames = new String[]{"basicAuth"};
        // The body argument is null because this GET sends none. The response listener is passed
        // to invokeAPI as well as being captured by the interceptor added above.
        d_2 call = this.apiClient.invokeAPI(path, "GET", queryParams, localVarCollectionQueryParams, null, headerParams, formParams, localVarAuthNames, progressResponseListener);
        // The call has copied the client's interceptors, so taking this one off the shared client
        // again leaves it on this call alone.
        this.apiClient.getHttpClient().A().remove(progressInterceptor);
        return call;
    }

    /**
     * Async entry for /ticket/reopen. With a callback, two listeners are made that forward
     * progress to it. With a null callback both stay null, so reopenTicketCall adds no
     * interceptor, yet the null callback is still passed on to executeAsync. The d_2 is returned
     * so that the caller keeps a handle on the request.
     */
    public d_2 reopenTicket(final ApiCallback<TicketStatusResult> callback) throws ApiException {
        ProgressRequestBody.ProgressRequestListener progressRequestListener = null;
        ProgressResponseBody.ProgressResponseListener progressResponseListener = null;
        if (callback != null) {
            // The three values pass straight through: for example (512, 2048, false) reaches
            // callback.onUploadProgress as exactly those numbers, with no scaling or percentage.
            progressRequestListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
            // Download progress goes to onDownloadProgress with the same three values, so one
            // callback object sees both directions of the transfer.
            progressResponseListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onResponseProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // Built through the private invokeReopenTicket, which forwards both listeners unchanged to
        // reopenTicketCall.
        d_2 call = this.invokeReopenTicket(progressRequestListener, progressResponseListener);
        // An anonymous a_2 subclass carries TicketStatusResult as its type argument, and its e()
        // result is the Type handed to executeAsync together with the callback.
        Type localVarReturnType = (new a_2<TicketStatusResult>() {
        }).e();
        // The call is queued here, after building has finished and the interceptor has already
        // been taken off the shared list again.
        this.apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * Builds a POST to /ticket/reopen with no body, query or form values, so no ticket id travels
     * in the path, query or body. Apart from the method and path it is built like
     * getOwnTicketsCall.
     */
    public d_2 reopenTicketCall(final ProgressRequestBody.ProgressRequestListener progressRequestListener, final ProgressResponseBody.ProgressResponseListener progressResponseListener) throws ApiException {
        String path = "/ticket/reopen";
        ArrayList<Pair> queryParams = new ArrayList<>();
        ArrayList<Pair> localVarCollectionQueryParams = new ArrayList<>();
        Map<String, String> headerParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        // JSON is the only accepted reply type, as in every builder here except
        // downloadChatFileCall.
        String[] localVarAccepts = new String[]{"application/json"};
        String localVarAccept = this.apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            headerParams.put("Accept", localVarAccept);
        }

        // No body, so an empty content-type list is offered, and whatever comes back, null
        // included, is stored as Content-Type.
        String[] localVarContentTypes = new String[0];
        String localVarContentType = this.apiClient.selectHeaderContentType(localVarContentTypes);
        headerParams.put("Content-Type", localVarContentType);
        s_2 progressInterceptor = null;
        // The s_2 is added only when a response listener exists, and it is added before invokeAPI
        // so that the call is built while it is on the list.
        if (progressResponseListener != null) {
            this.apiClient.getHttpClient().A().add(progressInterceptor = new s_2() {
                @Override
                public z_2 a(s_2.a_2 chain) throws IOException {
                    z_2 originalResponse = chain.a(chain.b());
                    return (originalResponse.u().l(new ProgressResponseBody(originalResponse.k(), progressResponseListener))).m();
                }
            });
        }

        String[] localVarAuthNames = new String[]{"basicAuth"};
        // POST with a null body: the only request data are the fixed headers, the empty parameter
        // lists and the basicAuth name.
        d_2 call = this.apiClient.invokeAPI(path, "POST", queryParams, localVarCollectionQueryParams, null, headerParams, formParams, localVarAuthNames, progressResponseListener);
        // Runs whether or not an s_2 was added. When none was added, null is passed to remove.
        this.apiClient.getHttpClient().A().remove(progressInterceptor);
        return call;
    }

    /**
     * Async sign-in against /authenticate. authenticateRequest is not checked for null here and
     * goes unchanged through invokeAuthenticate; the reply is read as AuthenticateResult.
     */
    public d_2 authenticate(AuthenticateRequest authenticateRequest, final ApiCallback<AuthenticateResult> callback) throws ApiException {
        ProgressRequestBody.ProgressRequestListener progressRequestListener = null;
        ProgressResponseBody.ProgressResponseListener progressResponseListener = null;
        if (callback != null) {
            progressRequestListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
            progressResponseListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onResponseProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // Built through invokeAuthenticate, which forwards the request object and both listeners
        // to authenticateCall.
        d_2 call = this.invokeAuthenticate(authenticateRequest, progressRequestListener, progressResponseListener);
        Type localVarReturnType = (new a_2<AuthenticateResult>() {
        }).e();
        this.apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * Posts authenticateRequest as the body, offering and accepting JSON. It is the one builder
     * without an auth name, so this request can be built before any credentials are in use.
     */
    public d_2 authenticateCall(AuthenticateRequest authenticateRequest, final ProgressRequestBody.ProgressRequestListener progressRequestListener, final ProgressResponseBody.ProgressResponseListener progressResponseListener) throws ApiException {
        String path = "/authenticate";
        ArrayList<Pair> queryParams = new ArrayList<>();
        ArrayList<Pair> localVarCollectionQueryParams = new ArrayList<>();
        Map<String, String> headerParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        String[] localVarAccepts = new String[]{"application/json"};
        String localVarAccept = this.apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            headerParams.put("Accept", localVarAccept);
        }

        // application/json is the only content type offered, matching the request object that goes
        // into the body slot.
        String[] localVarContentTypes = new String[]{"application/json"};
        String localVarContentType = this.apiClient.selectHeaderContentType(localVarContentTypes);
        headerParams.put("Content-Type", localVarContentType);
        s_2 progressInterceptor = null;
        if (progressResponseListener != null) {
            this.apiClient.getHttpClient().A().add(progressInterceptor = new s_2() {
                @Override
                public z_2 a(s_2.a_2 chain) throws IOException {
                    z_2 originalResponse = chain.a(chain.b());
                    return (originalResponse.u().l(new ProgressResponseBody(originalResponse.k(), progressResponseListener))).m();
                }
            });
        }

        // An empty auth-name array, so invokeAPI is given no scheme to apply, unlike every other
        // endpoint here, which names basicAuth.
        String[] localVarAuthNames = new String[0];
        // The request object fills the body slot. A null authenticateRequest reaches invokeAPI as
        // null, because nothing before this rejects it.
        d_2 call = this.apiClient.invokeAPI(path, "POST", queryParams, localVarCollectionQueryParams, authenticateRequest, headerParams, formParams, localVarAuthNames, progressResponseListener);
        this.apiClient.getHttpClient().A().remove(progressInterceptor);
        return call;
    }

    /**
     * Built like reopenTicket but through invokeCloseTicket. Both close and reopen expect
     * TicketStatusResult, so one callback type can serve both.
     */
    public d_2 closeTicket(final ApiCallback<TicketStatusResult> callback) throws ApiException {
        ProgressRequestBody.ProgressRequestListener progressRequestListener = null;
        ProgressResponseBody.ProgressResponseListener progressResponseListener = null;
        if (callback != null) {
            progressRequestListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
            progressResponseListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onResponseProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // The private pass-through adds no checks, so nothing is validated before the request is
        // built.
        d_2 call = this.invokeCloseTicket(progressRequestListener, progressResponseListener);
        Type localVarReturnType = (new a_2<TicketStatusResult>() {
        }).e();
        this.apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * POST to /ticket/close with no body, no parameters and basicAuth. Apart from the path it
     * matches reopenTicketCall, so neither request names the ticket it acts on.
     */
    public d_2 closeTicketCall(final ProgressRequestBody.ProgressRequestListener progressRequestListener, final ProgressResponseBody.ProgressResponseListener progressResponseListener) throws ApiException {
        String path = "/ticket/close";
        ArrayList<Pair> queryParams = new ArrayList<>();
        ArrayList<Pair> localVarCollectionQueryParams = new ArrayList<>();
        Map<String, String> headerParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        String[] localVarAccepts = new String[]{"application/json"};
        String localVarAccept = this.apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            headerParams.put("Accept", localVarAccept);
        }

        // The empty content-type list tells the client that no body format applies to this
        // request.
        String[] localVarContentTypes = new String[0];
        String localVarContentType = this.apiClient.selectHeaderContentType(localVarContentTypes);
        headerParams.put("Content-Type", localVarContentType);
        s_2 progressInterceptor = null;
        if (progressResponseListener != null) {
            this.apiClient.getHttpClient().A().add(progressInterceptor = new s_2() {
                @Override
                public z_2 a(s_2.a_2 chain) throws IOException {
                    z_2 originalResponse = chain.a(chain.b());
                    return (originalResponse.u().l(new ProgressResponseBody(originalResponse.k(), progressResponseListener))).m();
                }
            });
        }

        String[] localVarAuthNames = new String[]{"basicAuth"};
        d_2 call = this.apiClient.invokeAPI(path, "POST", queryParams, localVarCollectionQueryParams, null, headerParams, formParams, localVarAuthNames, progressResponseListener);
        this.apiClient.getHttpClient().A().remove(progressInterceptor);
        return call;
    }

    /**
     * Async ticket creation. ticketCreateRequest becomes the JSON body through invokeCreateTicket,
     * and the reply is read as TicketCreateResult rather than TicketStatusResult.
     */
    public d_2 createTicket(TicketCreateRequest ticketCreateRequest, final ApiCallback<TicketCreateResult> callback) throws ApiException {
        ProgressRequestBody.ProgressRequestListener progressRequestListener = null;
        ProgressResponseBody.ProgressResponseListener progressResponseListener = null;
        if (callback != null) {
            progressRequestListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
            progressResponseListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onResponseProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        d_2 call = this.invokeCreateTicket(ticketCreateRequest, progressRequestListener, progressResponseListener);
        Type localVarReturnType = (new a_2<TicketCreateResult>() {
        }).e();
        this.apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * POST to /ticket/create with JSON in and out and basicAuth. The body comes from
     * ticketCreateRequest, and no query or form values are sent.
     */
    public d_2 createTicketCall(TicketCreateRequest ticketCreateRequest, final ProgressRequestBody.ProgressRequestListener progressRequestListener, final ProgressResponseBody.ProgressResponseListener progressResponseListener) throws ApiException {
        String path = "/ticket/create";
        ArrayList<Pair> queryParams = new ArrayList<>();
        ArrayList<Pair> localVarCollectionQueryParams = new ArrayList<>();
        Map<String, String> headerParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        String[] localVarAccepts = new String[]{"application/json"};
        String localVarAccept = this.apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            headerParams.put("Accept", localVarAccept);
        }

        // JSON is the only content type offered, and it is stored as Content-Type before invokeAPI
        // receives the body object.
        String[] localVarContentTypes = new String[]{"application/json"};
        String localVarContentType = this.apiClient.selectHeaderContentType(localVarContentTypes);
        headerParams.put("Content-Type", localVarContentType);
        s_2 progressInterceptor = null;
        if (progressResponseListener != null) {
            this.apiClient.getHttpClient().A().add(progressInterceptor = new s_2() {
                @Override
                public z_2 a(s_2.a_2 chain) throws IOException {
                    z_2 originalResponse = chain.a(chain.b());
                    return (originalResponse.u().l(new ProgressResponseBody(originalResponse.k(), progressResponseListener))).m();
                }
            });
        }

        String[] localVarAuthNames = new String[]{"basicAuth"};
        // A null ticketCreateRequest is passed on as the body unchanged, since this builder does
        // not check it.
        d_2 call = this.apiClient.invokeAPI(path, "POST", queryParams, localVarCollectionQueryParams, ticketCreateRequest, headerParams, formParams, localVarAuthNames, progressResponseListener);
        this.apiClient.getHttpClient().A().remove(progressInterceptor);
        return call;
    }

    /**
     * Unlike the other async methods, this one builds through downloadChatFileChecked, so a null
     * filename throws ApiException right away and executeAsync is never reached. File.class is
     * passed directly as the result type, so the callback receives a File.
     */
    public d_2 downloadChatFile(String filename, final ApiCallback<File> callback) throws ApiException {
        ProgressRequestBody.ProgressRequestListener progressRequestListener = null;
        ProgressResponseBody.ProgressResponseListener progressResponseListener = null;
        if (callback != null) {
            progressRequestListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
            progressResponseListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onResponseProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // A null filename throws here, and ApiException propagates to the caller before anything
        // is queued.
        d_2 call = this.downloadChatFileChecked(filename, progressRequestListener, progressResponseListener);
        // A plain class literal stands where the other async methods pass the Type from an a_2
        // subclass.
        this.apiClient.executeAsync(call, File.class, callback);
        return call;
    }

    /**
     * GET to /ticket/own/chat/download with filename sent as a query value under basicAuth.
     * Publicly reachable, so it can be called without the null check in downloadChatFileChecked.
     */
    public d_2 downloadChatFileCall(String filename, final ProgressRequestBody.ProgressRequestListener progressRequestListener, final ProgressResponseBody.ProgressResponseListener progressResponseListener) throws ApiException {
        String path = "/ticket/own/chat/download";
        List<Pair> queryParams = new ArrayList<>();
        ArrayList<Pair> localVarCollectionQueryParams = new ArrayList<>();
        // A null filename reaches this point only when the builder is called directly, since the
        // async path rejects null first. In that case the query list stays empty and the request
        // carries no filename.
        if (filename != null) {
            // parameterToPairs turns the name and value into Pair entries, and addAll appends them
            // to the query list that invokeAPI receives.
            queryParams.addAll(this.apiClient.parameterToPairs("filename", filename));
        }

        Map<String, String> headerParams = new HashMap<>();
        HashMap<String, Object> formParams = new HashMap<>();
        // The only endpoint here asking for application/octet-stream instead of JSON, in line with
        // File as its async result type.
        String[] localVarAccepts = new String[]{"application/octet-stream"};
        String localVarAccept = this.apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            headerParams.put("Accept", localVarAccept);
        }

        String[] localVarContentTypes = new String[0];
        String localVarContentType = this.apiClient.selectHeaderContentType(localVarContentTypes);
        headerParams.put("Content-Type", localVarContentType);
        s_2 progressInterceptor = null;
        if (progressResponseListener != null) {
            this.apiClient.getHttpClient().A().add(progressInterceptor = new s_2() {
                @Override
                public z_2 a(s_2.a_2 chain) throws IOException {
                    z_2 originalResponse = chain.a(chain.b());
                    return (originalResponse.u().l(new ProgressResponseBody(originalResponse.k(), progressResponseListener))).m();
                }
            });
        }

        String[] localVarAuthNames = new String[]{"basicAuth"};
        // GET with a null body, so only the query list carries the filename.
        d_2 call = this.apiClient.invokeAPI(path, "GET", queryParams, localVarCollectionQueryParams, null, headerParams, formParams, localVarAuthNames, progressResponseListener);
        this.apiClient.getHttpClient().A().remove(progressInterceptor);
        return call;
    }

    /**
     * Async poll of chat messages, passing seenMessageCount on as a query value. The reply is a
     * MessageListResult, the same type returned by sendChatMessage and both upload methods.
     */
    public d_2 pollChatMessages(Integer seenMessageCount, final ApiCallback<MessageListResult> callback) throws ApiException {
        ProgressRequestBody.ProgressRequestListener progressRequestListener = null;
        ProgressResponseBody.ProgressResponseListener progressResponseListener = null;
        if (callback != null) {
            progressRequestListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
            progressResponseListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onResponseProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // seenMessageCount is not checked here. A null value travels through
        // invokePollChatMessages to the builder, which then leaves the parameter out.
        d_2 call = this.invokePollChatMessages(seenMessageCount, progressRequestListener, progressResponseListener);
        Type localVarReturnType = (new a_2<MessageListResult>() {
        }).e();
        this.apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * GET to /ticket/own/chat/poll with JSON back and basicAuth. Unlike downloadChatFile there is
     * no null check, so a null count is accepted and simply omitted.
     */
    public d_2 pollChatMessagesCall(Integer seenMessageCount, final ProgressRequestBody.ProgressRequestListener progressRequestListener, final ProgressResponseBody.ProgressResponseListener progressResponseListener) throws ApiException {
        String path = "/ticket/own/chat/poll";
        List<Pair> queryParams = new ArrayList<>();
        ArrayList<Pair> localVarCollectionQueryParams = new ArrayList<>();
        // For example, 7 is handed to parameterToPairs under seen_message_count and the resulting
        // pairs are appended to the query list. With null, that list stays empty.
        if (seenMessageCount != null) {
            queryParams.addAll(this.apiClient.parameterToPairs("seen_message_count", seenMessageCount));
        }

        Map<String, String> headerParams = new HashMap<>();
        HashMap<String, Object> formParams = new HashMap<>();
        String[] localVarAccepts = new String[]{"application/json"};
        String localVarAccept = this.apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            headerParams.put("Accept", localVarAccept);
        }

        String[] localVarContentTypes = new String[0];
        String localVarContentType = this.apiClient.selectHeaderContentType(localVarContentTypes);
        headerParams.put("Content-Type", localVarContentType);
        s_2 progressInterceptor = null;
        if (progressResponseListener != null) {
            this.apiClient.getHttpClient().A().add(progressInterceptor = new s_2() {
                @Override
                public z_2 a(s_2.a_2 chain) throws IOException {
                    z_2 originalResponse = chain.a(chain.b());
                    return (originalResponse.u().l(new ProgressResponseBody(originalResponse.k(), progressResponseListener))).m();
                }
            });
        }

        String[] localVarAuthNames = new String[]{"basicAuth"};
        d_2 call = this.apiClient.invokeAPI(path, "GET", queryParams, localVarCollectionQueryParams, null, headerParams, formParams, localVarAuthNames, progressResponseListener);
        this.apiClient.getHttpClient().A().remove(progressInterceptor);
        return call;
    }

    /**
     * Async send of one chat message. chatSendRequest goes through invokeSendChatMessage as the
     * JSON body, and the reply comes back as a MessageListResult.
     */
    public d_2 sendChatMessage(ChatSendRequest chatSendRequest, final ApiCallback<MessageListResult> callback) throws ApiException {
        ProgressRequestBody.ProgressRequestListener progressRequestListener = null;
        ProgressResponseBody.ProgressResponseListener progressResponseListener = null;
        if (callback != null) {
            progressRequestListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
            progressResponseListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onResponseProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        d_2 call = this.invokeSendChatMessage(chatSendRequest, progressRequestListener, progressResponseListener);
        Type localVarReturnType = (new a_2<MessageListResult>() {
        }).e();
        this.apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * POST to /ticket/own/chat/send with JSON in and out and basicAuth. chatSendRequest is passed
     * as the body exactly as given, null included.
     */
    public d_2 sendChatMessageCall(ChatSendRequest chatSendRequest, final ProgressRequestBody.ProgressRequestListener progressRequestListener, final ProgressResponseBody.ProgressResponseListener progressResponseListener) throws ApiException {
        String path = "/ticket/own/chat/send";
        ArrayList<Pair> queryParams = new ArrayList<>();
        ArrayList<Pair> localVarCollectionQueryParams = new ArrayList<>();
        Map<String, String> headerParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        String[] localVarAccepts = new String[]{"application/json"};
        String localVarAccept = this.apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            headerParams.put("Accept", localVarAccept);
        }

        // JSON is offered because this builder sends a body object, unlike the poll, close and
        // reopen builders.
        String[] localVarContentTypes = new String[]{"application/json"};
        String localVarContentType = this.apiClient.selectHeaderContentType(localVarContentTypes);
        headerParams.put("Content-Type", localVarContentType);
        s_2 progressInterceptor = null;
        if (progressResponseListener != null) {
            this.apiClient.getHttpClient().A().add(progressInterceptor = new s_2() {
                @Override
                public z_2 a(s_2.a_2 chain) throws IOException {
                    z_2 originalResponse = chain.a(chain.b());
                    return (originalResponse.u().l(new ProgressResponseBody(originalResponse.k(), progressResponseListener))).m();
                }
            });
        }

        String[] localVarAuthNames = new String[]{"basicAuth"};
        d_2 call = this.apiClient.invokeAPI(path, "POST", queryParams, localVarCollectionQueryParams, chatSendRequest, headerParams, formParams, localVarAuthNames, progressResponseListener);
        this.apiClient.getHttpClient().A().remove(progressInterceptor);
        return call;
    }

    /**
     * Async single-file upload. seenMessageCount is a String here, going into the form map, where
     * pollChatMessages takes an Integer for a query value.
     */
    public d_2 uploadChatFile(File file, String seenMessageCount, Boolean autoGenerated, final ApiCallback<MessageListResult> callback) throws ApiException {
        ProgressRequestBody.ProgressRequestListener progressRequestListener = null;
        ProgressResponseBody.ProgressResponseListener progressResponseListener = null;
        if (callback != null) {
            progressRequestListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
            progressResponseListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onResponseProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // All three values and both listeners go unchanged through invokeUploadChatFile to
        // uploadChatFileCall.
        d_2 call = this.invokeUploadChatFile(file, seenMessageCount, autoGenerated, progressRequestListener, progressResponseListener);
        Type localVarReturnType = (new a_2<MessageListResult>() {
        }).e();
        this.apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * Multipart POST to /ticket/own/chat/upload. Each of the three values becomes a form field
     * only when it is non-null, so a call with every value null sends an empty form map to
     * invokeAPI.
     */
    public d_2 uploadChatFileCall(File file, String seenMessageCount, Boolean autoGenerated, final ProgressRequestBody.ProgressRequestListener progressRequestListener, final ProgressResponseBody.ProgressResponseListener progressResponseListener) throws ApiException {
        String path = "/ticket/own/chat/upload";
        ArrayList<Pair> queryParams = new ArrayList<>();
        ArrayList<Pair> localVarCollectionQueryParams = new ArrayList<>();
        Map<String, String> headerParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        if (file != null) {
            // The File is stored under the key filename, the same name that downloadChatFileCall
            // uses for its query parameter.
            formParams.put("filename", file);
        }

        if (seenMessageCount != null) {
            // The String is stored as given, with no parsing, so a count like "12" goes into the
            // form exactly as passed.
            formParams.put("seen_message_count", seenMessageCount);
        }

        // The Boolean is turned into text, so TRUE becomes the string true and FALSE becomes
        // false. A null value leaves auto_generated out of the form entirely rather than sending
        // false.
        if (autoGenerated != null) {
            formParams.put("auto_generated", String.valueOf(autoGenerated));
        }

        String[] localVarAccepts = new String[]{"application/json"};
        String localVarAccept = this.apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            headerParams.put("Accept", localVarAccept);
        }

        // multipart/form-data is the only content type offered, matching the form map, and the
        // body argument to invokeAPI stays null.
        String[] localVarContentTypes = new String[]{"multipart/form-data"};
        String localVarContentType = this.apiClient.selectHeaderContentType(localVarContentTypes);
        headerParams.put("Content-Type", localVarContentType);
        s_2 progressInterceptor = null;
        if (progressResponseListener != null) {
            this.apiClient.getHttpClient().A().add(progressInterceptor = new s_2() {
                @Override
                public z_2 a(s_2.a_2 chain) throws IOException {
                    z_2 originalResponse = chain.a(chain.b());
                    return (originalResponse.u().l(new ProgressResponseBody(originalResponse.k(), progressResponseListener))).m();
                }
            });
        }

        String[] localVarAuthNames = new String[]{"basicAuth"};
        // The data travels in formParams, not in the body slot, which is null for both upload
        // builders.
        d_2 call = this.apiClient.invokeAPI(path, "POST", queryParams, localVarCollectionQueryParams, null, headerParams, formParams, localVarAuthNames, progressResponseListener);
        this.apiClient.getHttpClient().A().remove(progressInterceptor);
        return call;
    }

    /**
     * Built like uploadChatFile but takes a List of files and goes through invokeUploadChatFiles
     * to the uploadmulti endpoint.
     */
    public d_2 uploadChatFiles(List<File> file, String seenMessageCount, Boolean autoGenerated, final ApiCallback<MessageListResult> callback) throws ApiException {
        ProgressRequestBody.ProgressRequestListener progressRequestListener = null;
        ProgressResponseBody.ProgressResponseListener progressResponseListener = null;
        if (callback != null) {
            progressRequestListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
            progressResponseListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onResponseProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        d_2 call = this.invokeUploadChatFiles(file, seenMessageCount, autoGenerated, progressRequestListener, progressResponseListener);
        Type localVarReturnType = (new a_2<MessageListResult>() {
        }).e();
        this.apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * POST to /ticket/own/chat/uploadmulti. The whole List is stored as one form value under
     * filename, and how a list value is split into parts is left to invokeAPI.
     */
    public d_2 uploadChatFilesCall(List<File> file, String seenMessageCount, Boolean autoGenerated, final ProgressRequestBody.ProgressRequestListener progressRequestListener, final ProgressResponseBody.ProgressResponseListener progressResponseListener) throws ApiException {
        String path = "/ticket/own/chat/uploadmulti";
        ArrayList<Pair> queryParams = new ArrayList<>();
        ArrayList<Pair> localVarCollectionQueryParams = new ArrayList<>();
        Map<String, String> headerParams = new HashMap<>();
        Map<String, Object> formParams = new HashMap<>();
        // Only null is skipped. An empty list is non-null, so it is still put into the form map.
        if (file != null) {
            formParams.put("filename", file);
        }

        if (seenMessageCount != null) {
            formParams.put("seen_message_count", seenMessageCount);
        }

        if (autoGenerated != null) {
            // Same text conversion as the single-file upload: TRUE goes out as true, and null adds
            // no field.
            formParams.put("auto_generated", String.valueOf(autoGenerated));
        }

        String[] localVarAccepts = new String[]{"application/json"};
        String localVarAccept = this.apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            headerParams.put("Accept", localVarAccept);
        }

        // Multipart again, with the List value in formParams and a null body for invokeAPI.
        String[] localVarContentTypes = new String[]{"multipart/form-data"};
        String localVarContentType = this.apiClient.selectHeaderContentType(localVarContentTypes);
        headerParams.put("Content-Type", localVarContentType);
        s_2 progressInterceptor = null;
        if (progressResponseListener != null) {
            this.apiClient.getHttpClient().A().add(progressInterceptor = new s_2() {
                @Override
                public z_2 a(s_2.a_2 chain) throws IOException {
                    z_2 originalResponse = chain.a(chain.b());
                    return (originalResponse.u().l(new ProgressResponseBody(originalResponse.k(), progressResponseListener))).m();
                }
            });
        }

        String[] localVarAuthNames = new String[]{"basicAuth"};
        d_2 call = this.apiClient.invokeAPI(path, "POST", queryParams, localVarCollectionQueryParams, null, headerParams, formParams, localVarAuthNames, progressResponseListener);
        this.apiClient.getHttpClient().A().remove(progressInterceptor);
        return call;
    }

    /**
     * Async listing of the caller's tickets through invokeGetOwnTickets, read as OwnTicketResult.
     * Same listener setup as the other async methods.
     */
    public d_2 getOwnTickets(final ApiCallback<OwnTicketResult> callback) throws ApiException {
        ProgressRequestBody.ProgressRequestListener progressRequestListener = null;
        ProgressResponseBody.ProgressResponseListener progressResponseListener = null;
        if (callback != null) {
            progressRequestListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
            progressResponseListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onResponseProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        d_2 call = this.invokeGetOwnTickets(progressRequestListener, progressResponseListener);
        Type localVarReturnType = (new a_2<OwnTicketResult>() {
        }).e();
        // The Type given here has to match what the server returns at /ticket/own, since
        // executeAsync receives no other hint about the result.
        this.apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * Stores the client exactly as given. A null client is not rejected here, and then the first
     * builder call throws NullPointerException when it reads apiClient.
     */
    public TicketApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Private pass-through from getOwnTickets to its public builder. It forwards both listeners
     * and adds no checks of its own.
     */
    private d_2 invokeGetOwnTickets(ProgressRequestBody.ProgressRequestListener progressRequestListener, ProgressResponseBody.ProgressResponseListener progressResponseListener) throws ApiException {
        return this.getOwnTicketsCall(progressRequestListener, progressResponseListener);
    }

    /**
     * Forwards unchanged to reopenTicketCall.
     */
    private d_2 invokeReopenTicket(ProgressRequestBody.ProgressRequestListener progressRequestListener, ProgressResponseBody.ProgressResponseListener progressResponseListener) throws ApiException {
        return this.reopenTicketCall(progressRequestListener, progressResponseListener);
    }

    /**
     * Forwards the request object and both listeners unchanged to authenticateCall, without a null
     * check.
     */
    private d_2 invokeAuthenticate(AuthenticateRequest authenticateRequest, ProgressRequestBody.ProgressRequestListener progressRequestListener, ProgressResponseBody.ProgressResponseListener progressResponseListener) throws ApiException {
        return this.authenticateCall(authenticateRequest, progressRequestListener, progressResponseListener);
    }

    /**
     * Forwards unchanged to closeTicketCall.
     */
    private d_2 invokeCloseTicket(ProgressRequestBody.ProgressRequestListener progressRequestListener, ProgressResponseBody.ProgressResponseListener progressResponseListener) throws ApiException {
        return this.closeTicketCall(progressRequestListener, progressResponseListener);
    }

    /**
     * Forwards ticketCreateRequest unchanged, null included, to createTicketCall.
     */
    private d_2 invokeCreateTicket(TicketCreateRequest ticketCreateRequest, ProgressRequestBody.ProgressRequestListener progressRequestListener, ProgressResponseBody.ProgressResponseListener progressResponseListener) throws ApiException {
        return this.createTicketCall(ticketCreateRequest, progressRequestListener, progressResponseListener);
    }

    /**
     * Forwards seenMessageCount unchanged, so a null count reaches pollChatMessagesCall and is
     * dropped from the query there.
     */
    private d_2 invokePollChatMessages(Integer seenMessageCount, ProgressRequestBody.ProgressRequestListener progressRequestListener, ProgressResponseBody.ProgressResponseListener progressResponseListener) throws ApiException {
        return this.pollChatMessagesCall(seenMessageCount, progressRequestListener, progressResponseListener);
    }

    /**
     * Forwards chatSendRequest unchanged to sendChatMessageCall.
     */
    private d_2 invokeSendChatMessage(ChatSendRequest chatSendRequest, ProgressRequestBody.ProgressRequestListener progressRequestListener, ProgressResponseBody.ProgressResponseListener progressResponseListener) throws ApiException {
        return this.sendChatMessageCall(chatSendRequest, progressRequestListener, progressResponseListener);
    }

    /**
     * Forwards the file, the count text and the flag unchanged, and uploadChatFileCall drops
     * whichever of them are null.
     */
    private d_2 invokeUploadChatFile(File file, String seenMessageCount, Boolean autoGenerated, ProgressRequestBody.ProgressRequestListener progressRequestListener, ProgressResponseBody.ProgressResponseListener progressResponseListener) throws ApiException {
        return this.uploadChatFileCall(file, seenMessageCount, autoGenerated, progressRequestListener, progressResponseListener);
    }

    /**
     * Forwards the List unchanged, so empty and null lists reach uploadChatFilesCall as they are.
     */
    private d_2 invokeUploadChatFiles(List<File> file, String seenMessageCount, Boolean autoGenerated, ProgressRequestBody.ProgressRequestListener progressRequestListener, ProgressResponseBody.ProgressResponseListener progressResponseListener) throws ApiException {
        return this.uploadChatFilesCall(file, seenMessageCount, autoGenerated, progressRequestListener, progressResponseListener);
    }

    /**
     * Returns the same client used for every request here, so changes made to it apply to all
     * later calls from this object.
     */
    public ApiClient getApiClient() {
        return this.apiClient;
    }
}
