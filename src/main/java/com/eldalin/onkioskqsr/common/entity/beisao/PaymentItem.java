/*
 * One scanned-payment line: the pay mode id and its group, the customer's auth code, a uuid and a
 * pay type string. Only setters exist, so any field not given stays null.
 */
package com.eldalin.onkioskqsr.common.entity.beisao;

import com.eldalin.onkioskqsr.common.entity.enums.PayModelGroup;

/**
 * 被扫支付的支付项
 */
public class PaymentItem {

    /** 支付方式id（-5 微信，-6 支付宝） */
    private Long payModeId;

    /** 支付方式组 */
    private PayModelGroup payModelGroup;

    /** 顾客付款码 */
    private String authCode;

    /** 唯一标识 */
    private String uuid;

    /** 支付类型 */
    private String payType;

    public void setPayModeId(Long payModeId) {
        this.payModeId = payModeId;
    }

    public void setPayModelGroup(PayModelGroup payModelGroup) {
        this.payModelGroup = payModelGroup;
    }

    /**
     * The code is stored as given; nothing here checks its format or length.
     */
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
