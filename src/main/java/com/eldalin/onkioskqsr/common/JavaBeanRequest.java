/*
 * Builds NoHttp REST requests whose response body is mapped onto a given class by a Gson built
 * from EnumTypes.gsonBuilder(). Every request carries brand id, shop id and zone_version headers,
 * read from DinnerApplication when it is constructed. createRequest can swap the URL host for an
 * IP from DnsManager and keeps the original name in a Host header. setBodyJson wraps the payload
 * in a RequestObject, and parseResponse reuses the Gson instance it stores.
 */
package com.eldalin.onkioskqsr.common;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.eldalin.onkioskqsr.common.entity.base.RequestObject;
import com.eldalin.onkioskqsr.httpdns.DnsManager;
import com.eldalin.onkioskqsr.util.Checks;
import com.eldalin.onkioskqsr.util.EnumTypes;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.RestRequest;
import com.yolanda.nohttp.rest.StringRequest;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Rest请求，返回的数据会自动解析成Java Bean对象。内部使用GSON进行解析。
 *
 */
public class JavaBeanRequest<T> extends RestRequest<T> {

    private Class<T> clazz;

    /**
     * When true, parseResponse hands the body to SingleDataResponse.parse instead of mapping it
     * straight onto clazz.
     */
    private boolean isCommonJson = false;

    /**
     * Built lazily in parseResponse, or replaced earlier by setBodyJson.
     */
    private Gson mGson;

    /**
     * @param url 请求地址。
     */
    public JavaBeanRequest(String url, RequestMethod requestMethod, Class<T> clazz) {
        super(url, requestMethod);
        this.clazz = clazz;
        // Ids are read once here; a request built before the shop ids are set sends "-1" for each.
        setHttpProperty("kry-api-brand-id", formatBrandOrShopId(
                DinnerApplication.getInstance().getShopCommercialId()));
        setHttpProperty("kry-api-shop-id", formatBrandOrShopId(
                DinnerApplication.getInstance().getShopId()));
        setHttpProperty("zone_version", String.valueOf(1));
        HTTPSTrustManager.getInstance().allowAllSSL(this);
    }

    /**
     * @param url 请求地址。
     */
    public JavaBeanRequest(String url, Class<T> clazz) {
        this(url, RequestMethod.GET, clazz);
    }

    /**
     * 格式化 brandId 和 shopId字符串，为空时使用 -1
     *
     * @param idStr
     * @return
     */
    private String formatBrandOrShopId(String idStr) {
        String id;
        // TextUtils.isEmpty covers both null and "", so either input becomes "-1", while "123"
        // passes through unchanged.
        if (TextUtils.isEmpty(idStr)) {
            id = "-1";
        } else {
            id = idStr;
        }
        return id;
    }


    /**
     * 为这个RequestUrl添加更多的属性，可以多次添加。增加到请求头中
     *
     * @param key   属性KEY。
     * @param value 属性VALUE。
     */
    public void setHttpProperty(String key, String value) {
        // Checks rejects a null key or value before addHeader is called, so no header is added
        // with a null part.
        Checks.verifyNotNull(key, "key");
        Checks.verifyNotNull(value, "value");
        addHeader(key, value);
    }

    /**
     * 决定响应数据按 SingleDataResponse 解析，而不是直接转化为JavaBean
     *
     * @param commonJson 是否按 SingleDataResponse 解析
     */
    public void setIsCommonJson(boolean commonJson) {
        this.isCommonJson = commonJson;
    }

    @Override
    public T parseResponse(Headers responseHeaders, byte[] responseBody) throws Throwable {
        T t = null;
        String response = StringRequest.parseResponseString(responseHeaders, responseBody);
        Log.i("txg", "response json :" + response);
        if (mGson == null) {
            mGson = EnumTypes.gsonBuilder().create();
        }
        if (!isCommonJson) {
            // In this mode the JSON body must match clazz directly.
            t = mGson.fromJson(response, clazz);
        } else {
            SingleDataResponse<T> singleDataResponse = SingleDataResponse.parse(response, clazz);
            // The wrapper is returned as T through an unchecked cast, so callers using this mode
            // must declare T as the SingleDataResponse type they read back.
            t = (T) singleDataResponse;
        }
        return t;
    }

    /**
     * 将请求对象包装为 RequestObject 并以json格式作为请求体
     *
     * @param reqObj 请求参数
     */
    public void setBodyJson(Object reqObj) {
        RequestObject requestObject = RequestObject.create(reqObj);
        // Replaces mGson, so parseResponse later reuses this instance instead of building another.
        this.mGson = EnumTypes.gsonBuilder().create();
        String json = mGson.toJson(requestObject);
        Log.i("txg", "send json :" + json);
        setDefineRequestBodyForJson(json);
    }

    /**
     * Shorthand that always uses GET.
     */
    public static <T> JavaBeanRequest createRequest(String url, Class<T> clazz) {
        return createRequest(url, RequestMethod.GET, clazz);
    }

    public static <T> JavaBeanRequest createRequest(String url, RequestMethod requestMethod, Class<T> clazz) {
        JavaBeanRequest<T> request = null;

        try {
            URI uri = new URI(url);

            String ip = DnsManager.getInstance().findIpByHost(uri.getHost());
            if (!TextUtils.isEmpty(ip)) {
                String newUrl = url.replace(uri.getHost(), ip);
                request = new JavaBeanRequest<T>(newUrl, requestMethod, clazz);

                request.addHeader("host", uri.getHost());
                Log.d("zjc", "JavaBeanRequest createRequest, " + newUrl);
            } else {
                Log.d("zjc", "JavaBeanRequest createRequest, " + url);
            }
        } catch (URISyntaxException e) {
            Log.d("zjc", "JavaBeanRequest createRequest URISyntaxException, " + url);
        }

        // Reached when DnsManager returns an empty result or the URL fails to parse; the original
        // URL is then used with no extra host header.
        if (request == null) {
            request = new JavaBeanRequest<T>(url, requestMethod, clazz);
        }

        return request;
    }
}
