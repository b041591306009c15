/*
 * Callback contract: onResponse receives a result of type R, onError an error of type E.
 */
package com.lordatro.news.shared.util;

public interface AsyncResponse<R, E> {
    void onResponse(R response);
    void onError(E exception);
}
