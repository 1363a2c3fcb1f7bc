/*
 * Holds one payment line of an order: face, useful and change amounts, client create and update
 * times, the pay mode and its group, source and refund codes, a related id and an optional groupon
 * detail. It has no persistence annotations and no logic beyond getters and setters, so it serves
 * as a serializable value carrier.
 */
package com.eldalin.onkioskqsr.common.entity;

import java.io.Serializable;

/**
 * Amounts are floats and ids, times and codes are primitives, so fields never set read as 0 or
 * 0.0; only the strings and paymentItemGroupon can be null.
 */
public class PaymentItem implements Serializable {

    /**
     *找零
     */
    private float changeAmount;

    /**
     *创建时间
     */
    private long clientCreateTime;

    /**
     *更新时间
     */
    private long clientUpdateTime;

    /**
     *创建者id
     */
    private long creatorId;

    /**
     *创建者名称
     */
    private String creatorName;

    /**
     *支付金额
     */
    private float faceAmount;

    /**
     *机卡虚拟支付password
     */
    private String password;

    /**
     *团购详情
     */
    private PaymentItemGroupon paymentItemGroupon;

    /**
     *支付模式id
     */
    private long payModeId;

    /**
     *支付模式组
     */
    private long payModelGroup;

    /**
     *支付来源
     */
    private int paySource;

    /**
     *退款方式(退款标识)
     */
    private int refundWay;

    /**
     *关联id(关联支付子类 如储值卡 会员id等)
     */
    private String relateId;

    /**
     *有效的支付金额
     */
    private float usefulAmount;

    /**
     *UUID
     */
    private String uuid;

    public float getChangeAmount() {
        return changeAmount;
    }

    public void setChangeAmount(float changeAmount) {
        this.changeAmount = changeAmount;
    }

    public long getClientCreateTime() {
        return clientCreateTime;
    }

    public void setClientCreateTime(long clientCreateTime) {
        this.clientCreateTime = clientCreateTime;
    }

    public long getClientUpdateTime() {
        return clientUpdateTime;
    }

    public void setClientUpdateTime(long clientUpdateTime) {
        this.clientUpdateTime = clientUpdateTime;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    /**
     * faceAmount, usefulAmount and changeAmount are stored independently; nothing here computes
     * one from the others, so callers must keep them consistent.
     */
    public float getFaceAmount() {
        return faceAmount;
    }

    public void setFaceAmount(float faceAmount) {
        this.faceAmount = faceAmount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Groupon detail object; it stays null unless a caller sets it, as no constructor or default
     * fills it.
     */
    public PaymentItemGroupon getPaymentItemGroupon() {
        return paymentItemGroupon;
    }

    public void setPaymentItemGroupon(PaymentItemGroupon paymentItemGroupon) {
        this.paymentItemGroupon = paymentItemGroupon;
    }

    public long getPayModeId() {
        return payModeId;
    }

    public void setPayModeId(long payModeId) {
        this.payModeId = payModeId;
    }

    public long getPayModelGroup() {
        return payModelGroup;
    }

    public void setPayModelGroup(long payModelGroup) {
        this.payModelGroup = payModelGroup;
    }

    /**
     * paySource and refundWay are raw int codes whose meanings are defined outside this class and
     * are not checked here.
     */
    public int getPaySource() {
        return paySource;
    }

    public void setPaySource(int paySource) {
        this.paySource = paySource;
    }

    public int getRefundWay() {
        return refundWay;
    }

    public void setRefundWay(int refundWay) {
        this.refundWay = refundWay;
    }

    /**
     * relateId is kept as a String whatever kind of record it links to.
     */
    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public float getUsefulAmount() {
        return usefulAmount;
    }

    public void setUsefulAmount(float usefulAmount) {
        this.usefulAmount = usefulAmount;
    }

    /**
     * uuid is never generated here; it stays null until set.
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
