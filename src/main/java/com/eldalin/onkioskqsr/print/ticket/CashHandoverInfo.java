package com.eldalin.onkioskqsr.print.ticket;

import com.eldalin.onkioskqsr.common.entity.HandoverItem;

import java.util.List;

/**
 * 交班小票信息
 */
public class CashHandoverInfo implements PrintInfo {

    private Long createTime;
    private String deviceNum;
    private double shopActualAmount;
    private List<HandoverItem> items;

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public double getShopActualAmount() {
        return shopActualAmount;
    }

    public void setShopActualAmount(double shopActualAmount) {
        this.shopActualAmount = shopActualAmount;
    }

    public List<HandoverItem> getItems() {
        return items;
    }

    public void setItems(List<HandoverItem> items) {
        this.items = items;
    }
}
