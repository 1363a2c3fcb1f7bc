/*
 * Sends JSON POST requests whose content is wrapped in a RequestObject and carries brand, shop and
 * message-id headers, then parses replies with Gson into a ResponseObject. The Gson response type
 * comes from the static type helpers. createRequest queues work on the shared MyNoHttp queue,
 * while createSyncRequest and createStringSyncRequest block the calling thread and drive the
 * listener callbacks themselves. Each factory first asks DnsManager for an IP for the URL's host.
 * On a hit, the host in the URL is swapped for that IP and the real host goes in a Host header; on
 * an empty lookup or a malformed URI, the URL is used unchanged.
 */
package com.eldalin.onkioskqsr.common;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.eldalin.onkioskqsr.common.entity.base.RequestObject;
import com.eldalin.onkioskqsr.common.entity.base.ResponseObject;
import com.eldalin.onkioskqsr.httpdns.DnsManager;
import com.eldalin.onkioskqsr.util.Checks;
import com.eldalin.onkioskqsr.util.EnumTypes;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.RestRequest;
import com.yolanda.nohttp.tools.HeaderUtil;
import com.yolanda.nohttp.tools.IOUtils;

import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.UUID;

public class OpsRequest<Q, E> extends RestRequest<ResponseObject<E>> {
    private static final String TAG = OpsRequest.class.getSimpleName();

    /**
     * Milliseconds, applied to both the read and the connect timeout.
     */
    private static final int TIME_OUT = 10000;// 10秒

    private RequestObject<Q> mRequestObject;
    private Type mResponseType;
    private OnResponseListener<ResponseObject<E>> mListener;
    private Gson gson;

    /**
     * The listener must be non-null or verifyNotNull rejects it. The body is serialised once here
     * with the EnumTypes Gson, and every request gets a fresh random message id.
     */
    private OpsRequest(String url, Q requestContent,
                       Type responseType, OnResponseListener<ResponseObject<E>> listener) {
        super(url, RequestMethod.POST);
        Checks.verifyNotNull(listener, "listener");
        mRequestObject = RequestObject.create(requestContent);
        mResponseType = responseType;
        mListener = listener;
        setHttpProperty("_kry_global_msg_id", UUID.randomUUID().toString());
        setHttpProperty("kry-api-brand-id", formatBrandOrShopId(DinnerApplication.getInstance().getShopCommercialId()));
        setHttpProperty("kry-api-shop-id", formatBrandOrShopId(DinnerApplication.getInstance().getShopId()));
        setHttpProperty("zone_version", String.valueOf(1));
        setReadTimeout(TIME_OUT);
        setConnectTimeout(TIME_OUT);
        gson = EnumTypes.gsonBuilder().create();
        String json = gson.toJson(mRequestObject);
        setDefineRequestBodyForJson(json);
        Log.i(TAG, "请求参数为：" + json);
        HTTPSTrustManager.getInstance().allowAllSSL(this);
    }

    /**
     * TextUtils.isEmpty covers both null and "", so a missing brand or shop id is sent as "-1".
     */
    private static String formatBrandOrShopId(String brandOrShopId) {
        return TextUtils.isEmpty(brandOrShopId) ? "-1" : brandOrShopId;
    }

    /**
     * Both key and value are checked for null before the header is added.
     */
    public void setHttpProperty(String key, String value) {
        Checks.verifyNotNull(key, "key");
        Checks.verifyNotNull(value, "value");
        addHeader(key, value);
    }

    /**
     * Builds a ResponseObject<contentType> type at runtime so Gson can fill generic fields that
     * erasure would lose. For example, getListContentResponseType(DishShop.class) yields
     * ResponseObject<List<DishShop>>.
     */
    public static Type getResponseType(Type contentType) {
        return $Gson$Types.newParameterizedTypeWithOwner(null, ResponseObject.class, contentType);
    }

    public static <T> Type getListContentResponseType(Class<T> clz) {
        Type type = $Gson$Types.newParameterizedTypeWithOwner(null, List.class, clz);
        return getResponseType(type);
    }

    public static <T> Type getContentResponseType(Class<T> clz) {
        Type type = clz;
        return getResponseType(type);
    }

    @Override
    public ResponseObject<E> parseResponse(Headers responseHeaders, byte[] responseBody) throws Throwable {
        ResponseObject<E> response = null;
        String s = "";
        try {
            if (responseBody != null && responseBody.length != 0) {
                s = IOUtils.toString(responseBody,
                        HeaderUtil.parseHeadValue(responseHeaders.getContentType(), "charset", ""));
            }

            Log.i(TAG, "返回参数为：" + s);

            response = gson.fromJson(s, mResponseType);
        } catch (Exception e) {
            Log.e("OpsRequest", "parseResponse error", e);
            throw e;
        }

        return response;
    }

    public static <Q, E> void createRequest(String what, String url, Q requestContent,
                                            Type responseType, OnResponseListener<ResponseObject<E>> listener) {
        // Throws IllegalStateException if MyNoHttp.init has not run yet.
        RequestQueue queue = MyNoHttp.getRequestQueue();

        try {
            URI uri = new URI(url);
            String ipString = DnsManager.getInstance().findIpByHost(uri.getHost());
            if (!TextUtils.isEmpty(ipString)) {
                // String.replace swaps every occurrence of the host text in the URL, not just the
                // authority part.
                String newUrl = url.replace(uri.getHost(), ipString);
                OpsRequest<Q, E> request = new OpsRequest<Q, E>(newUrl, requestContent, responseType, listener);
                request.addHeader("host", uri.getHost());
                // The what string is hashed by String2Int into NoHttp's integer code, so the
                // listener receives that code.
                queue.add(String2Int(what), request, listener);
                Log.d("zjc", "OpsRequest createRequest, " + newUrl);
                return;
            } else
                Log.d("zjc", "OpsRequest createRequest, " + url);
        } catch (URISyntaxException e) {
            Log.d("zjc", "OpsRequest createRequest URISyntaxException, " + url);
        }

        // Fallback path for an empty DNS result or an unparseable URL.
        OpsRequest<Q, E> request = new OpsRequest<Q, E>(url, requestContent, responseType, listener);
        queue.add(String2Int(what), request, listener);
    }

    public static <Q, E> void createSyncRequest(String url, Q requestContent,
                                                Type responseType, OnResponseListener<ResponseObject<E>> listener) {
        OpsRequest<Q, E> request = null;
        try {
            URI uri = new URI(url);
            String ipString = DnsManager.getInstance().findIpByHost(uri.getHost());
            if (!TextUtils.isEmpty(ipString)) {
                String newUrl = url.replace(uri.getHost(), ipString);
                request = new OpsRequest<Q, E>(newUrl, requestContent, responseType, listener);
                request.addHeader("host", uri.getHost());
                Log.d("zjc", "OpsRequest createSyncRequest, " + newUrl);
            } else {
                request = new OpsRequest<Q, E>(url, requestContent, responseType, listener);
                Log.d("zjc", "OpsRequest createSyncRequest, " + url);
            }
        } catch (URISyntaxException e) {
            request = new OpsRequest<Q, E>(url, requestContent, responseType, listener);
            Log.d("zjc", "OpsRequest createSyncRequest URISyntaxException, " + url);
        }

        // Runs on the calling thread with what code 0. onSucceed fires when the parsed body is
        // non-null and onFailed fires otherwise, then onFinish follows either way.
        if (listener != null)
            listener.onStart(0);
        Response<ResponseObject<E>> response = NoHttp.startRequestSync(request);
        if (listener != null) {
            if (response.get() != null)
                listener.onSucceed(0, response);
            else
                listener.onFailed(0, response);
        }
        if (listener != null)
            listener.onFinish(0);
    }

    /**
     * Same flow as createSyncRequest but with a plain NoHttp string request, so headers and body
     * are set here and the listener gets the raw reply text without ResponseObject parsing.
     */
    public static <T> void createStringSyncRequest(String url, T requestContent,
                                                        OnResponseListener<String> listener) {
        Request<String> request = null;
        try {
            URI uri = new URI(url);
            String ipString = DnsManager.getInstance().findIpByHost(uri.getHost());
            if (!TextUtils.isEmpty(ipString)) {
                String newUrl = url.replace(uri.getHost(), ipString);
                request = NoHttp.createStringRequest(newUrl, RequestMethod.POST);
                request.addHeader("host", uri.getHost());
                Log.d("zjc", "OpsRequest createSyncRequest, " + newUrl);
            } else {
                request = NoHttp.createStringRequest(url, RequestMethod.POST);
                Log.d("zjc", "OpsRequest createSyncRequest, " + url);
            }
        } catch (URISyntaxException e) {
            request = NoHttp.createStringRequest(url, RequestMethod.POST);
            Log.d("zjc", "OpsRequest createSyncRequest URISyntaxException, " + url);
        }
        RequestObject<T> mRequestObject = RequestObject.create(requestContent);
        Gson gson = EnumTypes.gsonBuilder().create();

        String json = gson.toJson(mRequestObject);
        request.setDefineRequestBodyForJson(json);
        request.addHeader("_kry_global_msg_id", UUID.randomUUID().toString());
        request.addHeader("kry-api-brand-id", formatBrandOrShopId(DinnerApplication.getInstance().getShopCommercialId()));
        request.addHeader("kry-api-shop-id", formatBrandOrShopId(DinnerApplication.getInstance().getShopId()));
        request.addHeader("zone_version", String.valueOf(1));
        HTTPSTrustManager.getInstance().allowAllSSL(request);
        if (listener != null)
            listener.onStart(0);
        Response<String> response = NoHttp.startRequestSync(request);
        if (listener != null) {
            if (response.get() != null)
                listener.onSucceed(0, response);
            else
                listener.onFailed(0, response);
        }
        if (listener != null)
            listener.onFinish(0);
    }

    /**
     * Sums the character codes, so "ab" gives 97 + 98 = 195; a null or empty string gives -1.
     * Strings with the same characters in any order, such as "ab" and "ba", map to the same code.
     */
    public static int String2Int(String what) {
        int result = -1;
        if (TextUtils.isEmpty(what)) {
            return result;
        }
        result = 0;
        for (char s : what.toCharArray()) {
            result += s;
        }
        return result;
    }
}
