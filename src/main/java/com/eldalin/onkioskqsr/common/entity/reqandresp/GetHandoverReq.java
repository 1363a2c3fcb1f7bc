/*
 * Write-only holder for a handover query; it only stores values and does not check that startTime
 * comes before endTime.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

/**
 * 交接班统计请求: the device's payments between startTime and endTime (ms).
 */
public class GetHandoverReq {
    private String brandId;
    private String shopId;
    /**
     * Primitive longs, so a bound that is never set goes out as 0.
     */
    private long startTime;
    private long endTime;
    private String deviceId;

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
