/*
 * Callback contract for async requests: start, typed success, or failure.
 */
package com.ixlato.flu.api;

public interface RequestListener<T> {

    void onStart();

    void onSuccess(T result);

    void onError(Exception exception);

}
