/*
 * Write-only record of a group-buy voucher used to pay: the deal id and title, its market and deal
 * prices, and how many vouchers were used. Nothing here reads the fields back, and any that are
 * never set stay 0 or null.
 */
package com.eldalin.onkioskqsr.common.entity;

import java.io.Serializable;

/**
 * 团购券支付项的团购详情
 */
public class PaymentItemGroupon implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 团购id */
    private long grouponId;

    /** 团购名称 */
    private String dealTitle;

    /** 市场价 */
    private float marketPrice;

    /** 团购价 */
    private float price;

    /** 使用张数 */
    private int useCount;

    public void setGrouponId(long grouponId) {
        this.grouponId = grouponId;
    }

    public void setDealTitle(String dealTitle) {
        this.dealTitle = dealTitle;
    }

    /**
     * The prices are floats, unlike the BigDecimal amounts on the trade entities, so a value such
     * as 0.1f is held only as a binary approximation.
     */
    public void setMarketPrice(float marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }
}
