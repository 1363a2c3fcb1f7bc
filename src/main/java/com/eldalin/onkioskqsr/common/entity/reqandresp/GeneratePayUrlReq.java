/*
 * Write-only request for one trade's pay QR code; ids and amounts alike are Strings, so callers
 * format numbers before setting them.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

/**
 * 按订单生成扫码支付二维码的请求; every field goes on the wire as text.
 */
public class GeneratePayUrlReq {
    private String tradeId;
    private String payModeId;
    /**
     * No parsing or rounding happens here: whatever text is passed for usefulAmount or
     * exemptAmount is sent as is.
     */
    private String usefulAmount;
    private String exemptAmount;
    private String deviceIdenty;
    /**
     * Operator id and name are held as separate texts.
     */
    private String updatorId;
    private String updatorName;

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public void setPayModeId(String payModeId) {
        this.payModeId = payModeId;
    }

    public void setUsefulAmount(String usefulAmount) {
        this.usefulAmount = usefulAmount;
    }

    public void setExemptAmount(String exemptAmount) {
        this.exemptAmount = exemptAmount;
    }

    public void setDeviceIdenty(String deviceIdenty) {
        this.deviceIdenty = deviceIdenty;
    }

    public void setUpdatorId(String updatorId) {
        this.updatorId = updatorId;
    }

    public void setUpdatorName(String updatorName) {
        this.updatorName = updatorName;
    }
}
