/*
 * Generic callback that receives a Result pairing a value with a Status; each SupportApi call
 * posts its response to the main thread wrapped this way, and callers check the status before
 * reading the value.
 */
package com.dralevia.support;

import com.dralevia.support.model.Status;

/**
 * Common callback interface used in all callbacks
 */
public interface Callback<T> {

    void onResult(Result<T> result);

    public static class Result<T> {
        private final T value;
        private final Status status;

        public Result(T value, Status status) {
            this.value = value;
            this.status = status;
        }

        public T getValue() {
            return this.value;
        }

        public Status getStatus() {
            return this.status;
        }
    }
}
