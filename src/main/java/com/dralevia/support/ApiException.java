/*
 * Unchecked exception for failed API calls that can carry a status code, the response headers and
 * the response body alongside the message and cause. The shorter constructors delegate to the
 * five-argument one and pass null for a missing cause or body. The no-argument, message-only and
 * cause-only constructors leave the status at 0 and the headers and body null.
 */
package com.dralevia.support;

import java.util.List;
import java.util.Map;

public class ApiException extends RuntimeException {
    private int statusCode = 0;
    private Map<String, List<String>> headers = null;
    private String body = null;

    public ApiException() {}

    public ApiException(Throwable throwable) {
        super(throwable);
    }

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable throwable, int statusCode, Map<String, List<String>> headers, String body) {
        super(message, throwable);
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }

    public ApiException(String message, int statusCode, Map<String, List<String>> headers, String body) {
        this(message, (Throwable) null, statusCode, headers, body);
    }

    public ApiException(String message, Throwable throwable, int statusCode, Map<String, List<String>> headers) {
        this(message, throwable, statusCode, headers, null);
    }
}
