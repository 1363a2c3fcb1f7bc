/*
 * Holds two strings, outTradeNo and payUrl, both null until set; the payUrl field is declared
 * after its accessors.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

public class GetWechatPayUrlResp {
    private String outTradeNo;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    private String payUrl;
}
