/*
 * Carries a single int healthStatus, which reads 0 until the setter runs.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

public class CancelTradeResp {
    private int healthStatus;

    public int getHealthStatus() {
        return healthStatus;
    }

    public void setHealthStatus(int healthStatus) {
        this.healthStatus = healthStatus;
    }
}
