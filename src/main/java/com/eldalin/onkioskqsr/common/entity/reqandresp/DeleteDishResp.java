/*
 * Carries one int healthStatus, which reads 0 until set.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

/**
 * 注释：点单删除菜品的返回模型
 */
public class DeleteDishResp {
    private int healthStatus;

    public int getHealthStatus() {
        return healthStatus;
    }

    public void setHealthStatus(int healthStatus) {
        this.healthStatus = healthStatus;
    }
}
