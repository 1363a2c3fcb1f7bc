/*
 * Holds one device's handover totals: when they were taken, the device number, the shop's
 * actual-receipts total as a float, and one HandoverItem per payment method. There is no setter or
 * constructor, so an instance made with new keeps 0 and null in every field.
 */
package com.eldalin.onkioskqsr.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 交接班统计：本设备在统计时段内按支付方式的收款合计
 */
public class Handover implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 统计时间（毫秒） */
    private long createTime;

    /** 设备编号 */
    private String deviceNum;

    /** 门店实收合计 */
    private float shopActualAmount;

    /** 按支付方式的合计 */
    private List<HandoverItem> items;

    public long getCreateTime() {
        return createTime;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public float getShopActualAmount() {
        return shopActualAmount;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it show up here; it is
     * null when nothing was filled.
     */
    public List<HandoverItem> getItems() {
        return items;
    }
}
