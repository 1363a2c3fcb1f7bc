/*
 * Wraps one primitive int health status, which reads 0 until a value is set.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

/**
 * 点餐接口返回实体
 */
public class OrderingResp {
    private int healthStatus;

    public int getHealthStatus() {
        return healthStatus;
    }

    public void setHealthStatus(int healthStatus) {
        this.healthStatus = healthStatus;
    }
}
