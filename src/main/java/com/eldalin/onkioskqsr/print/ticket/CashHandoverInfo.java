/*
 * Mutable holder for a shift handover receipt: creation time, device number, the shop's actual
 * amount and the handover items. It is filled through setters and, as a PrintInfo, can be handed
 * to the printing code.
 */
package com.eldalin.onkioskqsr.print.ticket;

import com.eldalin.onkioskqsr.common.entity.HandoverItem;

import java.util.List;

/**
 * 交班小票信息
 */
public class CashHandoverInfo implements PrintInfo {

    private long createTime;
    private String deviceNum;
    private float shopActualAmount;
    private List<HandoverItem> items;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public float getShopActualAmount() {
        return shopActualAmount;
    }

    public void setShopActualAmount(float shopActualAmount) {
        this.shopActualAmount = shopActualAmount;
    }

    public List<HandoverItem> getItems() {
        return items;
    }

    /**
     * The caller's list is kept by reference, not copied, so later changes to it show up here.
     */
    public void setItems(List<HandoverItem> items) {
        this.items = items;
    }
}
