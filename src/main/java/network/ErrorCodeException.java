/*
 * A FetchException that also carries an integer error code. The code is set once in either
 * constructor and read through getErrorCode.
 */
package network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ErrorCodeException extends FetchException {

    private final int errorCode;
    public ErrorCodeException(int errorCode, @NonNull String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCodeException(int errorCode, @NonNull String message, @Nullable Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
