/*
 * Serializable bean of ticket details: ids, prices, consume limits, status, validity times and
 * text fields, each exposed through a getter/setter pair.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import java.io.Serializable;

/**
 * With no serialVersionUID, the runtime computes one from the class structure, so adding, removing
 * or retyping a field breaks reading instances serialized before the change.
 */
public class GetGroupTicketResp implements Serializable{

    /**
     * An int, not a boolean, so any value is accepted; it reads 0 until set.
     */
    private int canCancel;
    private long grouponId;
    /**
     * marketPrice and price are floats, which keep about seven significant digits and hold decimal
     * amounts as binary approximations.
     */
    private float marketPrice;
    /**
     * buyDate is kept as text, while beginTime and endTime are longs.
     */
    private String buyDate;
    private String tradeNo;
    private int maxConsume;
    private String mobile;
    private String dealTitle;
    private float price;
    /**
     * minConsume and maxConsume are independent ints; nothing keeps min at or below max.
     */
    private int minConsume;
    /**
     * status holds the numeric code and statusDesc its text; the two are set separately and
     * nothing keeps them in step.
     */
    private int status;
    private long endTime;
    private String statusDesc;
    /**
     * Same name as the request's serialNumber field.
     */
    private String serialNumber;
    private long beginTime;
    private String remark;

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public String getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(String buyDate) {
        this.buyDate = buyDate;
    }

    public int getCanCancel() {
        return canCancel;
    }

    public void setCanCancel(int canCancel) {
        this.canCancel = canCancel;
    }

    public String getDealTitle() {
        return dealTitle;
    }

    public void setDealTitle(String dealTitle) {
        this.dealTitle = dealTitle;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getGrouponId() {
        return grouponId;
    }

    public void setGrouponId(long grouponId) {
        this.grouponId = grouponId;
    }

    public float getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(float marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getMaxConsume() {
        return maxConsume;
    }

    public void setMaxConsume(int maxConsume) {
        this.maxConsume = maxConsume;
    }

    public int getMinConsume() {
        return minConsume;
    }

    public void setMinConsume(int minConsume) {
        this.minConsume = minConsume;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
