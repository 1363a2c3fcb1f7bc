package com.eldalin.onkioskqsr.common.entity;

/**
 * 转发请求：服务端按 method 和 url 把 postData 转给内部接口
 */
public class ReportTransferReq<T> {

    /** 被转发请求的方式 */
    private String method;

    /** 被转发请求的地址 */
    private String url;

    /** 被转发请求的参数 */
    private T postData;

    public void setMethod(String method) {
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPostData(T postData) {
        this.postData = postData;
    }
}
