package com.eldalin.onkioskqsr.common.entity.reqandresp;

/**
 * qrCode is the text drawn as the pay QR code; tradeNumber is the payment's out trade number.
 */
public class GeneratePayUrlResp {
    private String qrCode;
    private String tradeNumber;

    public String getQrCode() {
        return qrCode;
    }

    public String getTradeNumber() {
        return tradeNumber;
    }
}
