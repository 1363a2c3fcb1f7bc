// Stand-in for the NoHttp library (com.yolanda.nohttp.rest): a request whose answer is turned
// into a T by parseResponse.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

public abstract class Request<T> extends BasicRequest {

    public Request(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    /**
     * Turns the raw answer into the result handed to the listener.
     */
    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Throwable;
}
