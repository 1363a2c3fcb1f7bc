// Stand-in for the NoHttp library (com.yolanda.nohttp.rest): the outcome of a request.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

public class Response<T> {

    private final T mResult;
    private final Headers mHeaders;
    private final long mNetworkMillis;
    private final Exception mException;

    public Response(T result, Headers headers, long networkMillis, Exception exception) {
        mResult = result;
        mHeaders = headers;
        mNetworkMillis = networkMillis;
        mException = exception;
    }

    /**
     * The parsed result, null when the request or the parsing failed.
     */
    public T get() {
        return mResult;
    }

    public Headers getHeaders() {
        return mHeaders;
    }

    public long getNetworkMillis() {
        return mNetworkMillis;
    }

    /**
     * True when the server was reached and the answer parsed without an exception.
     */
    public boolean isSucceed() {
        return mException == null;
    }
}
