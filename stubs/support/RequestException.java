// Stand-in for the Brivino support-chat SDK (no copy in the tree): a failed request.
package support;

public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }
}
