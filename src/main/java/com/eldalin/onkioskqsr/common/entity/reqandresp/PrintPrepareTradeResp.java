/*
 * Holds only a primitive int health status, read as 0 until a value is set.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

public class PrintPrepareTradeResp {
    private int healthStatus;

    public int getHealthStatus() {
        return healthStatus;
    }

    public void setHealthStatus(int healthStatus) {
        this.healthStatus = healthStatus;
    }
}
