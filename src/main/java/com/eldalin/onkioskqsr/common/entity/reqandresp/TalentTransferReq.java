/*
 * Two public String fields with no accessors; callers set them directly.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

public class TalentTransferReq {
    public String method;       //请求方式
    public String url;          //请求地址
}
