/*
 * Carries one payment as plain data. It holds the amounts receivable, waived, received and before
 * discounts, the creator and updater, the client times and the list of payment items. The class is
 * Serializable and defines setters but no getters, so reading it back depends on serialization or
 * reflection.
 */
package com.eldalin.onkioskqsr.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一笔支付：金额、操作人和支付项
 */
public class EveryPayment implements Serializable {

    /**
     * The serial version is fixed, so serialized payments stay readable as long as the fields
     * don't change in an incompatible way.
     */
    private static final long serialVersionUID = 1L;

    /** 应收金额 */
    private float receivableAmount;

    /** 抹零金额 */
    private float exemptAmount;

    /** 实收金额 */
    private float actualAmount;

    /** 门店实收金额 */
    private float shopActualAmount;

    /** 优惠前金额 */
    private float beforePrivilegeAmount;

    /** 备注 */
    private String memo;

    /** 唯一标识 */
    private String uuid;

    /** 创建时间 */
    private long clientCreateTime;

    /** 更新时间 */
    private long clientUpdateTime;

    /** 创建者id */
    private long creatorId;

    /** 创建者名称 */
    private String creatorName;

    /** 更新者id */
    private long updatorId;

    /** 更新者名称 */
    private String updatorName;

    /** 支付项 */
    private List<PaymentItem> paymentItems;

    public void setReceivableAmount(float receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public void setExemptAmount(float exemptAmount) {
        this.exemptAmount = exemptAmount;
    }

    public void setActualAmount(float actualAmount) {
        this.actualAmount = actualAmount;
    }

    public void setShopActualAmount(float shopActualAmount) {
        this.shopActualAmount = shopActualAmount;
    }

    public void setBeforePrivilegeAmount(float beforePrivilegeAmount) {
        this.beforePrivilegeAmount = beforePrivilegeAmount;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * The times are longs with no unit fixed here.
     */
    public void setClientCreateTime(long clientCreateTime) {
        this.clientCreateTime = clientCreateTime;
    }

    public void setClientUpdateTime(long clientUpdateTime) {
        this.clientUpdateTime = clientUpdateTime;
    }

    /**
     * The creator and updater ids are primitive longs, so an id that was never set reads as 0, not
     * null.
     */
    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setUpdatorId(long updatorId) {
        this.updatorId = updatorId;
    }

    public void setUpdatorName(String updatorName) {
        this.updatorName = updatorName;
    }

    /**
     * The caller's list reference is kept as given, so later edits to that list show in this
     * payment too.
     */
    public void setPaymentItems(List<PaymentItem> paymentItems) {
        this.paymentItems = paymentItems;
    }
}
