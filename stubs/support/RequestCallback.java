// Stand-in for the Brivino support-chat SDK (no copy in the tree): the answer to a request.
package support;

public interface RequestCallback {

    void onSuccess(int newMessages);

    void onFailure(RequestException exception);

    /** Called last, after success or failure. */
    void onFinish();
}
