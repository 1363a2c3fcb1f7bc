/*
 * Extends TradePrivilege with order-side details: the trade item it applies to, by id and by uuid,
 * a promotion id, a display name and a server update time. It carries no ORMLite annotations, so
 * it is a plain serializable value object filled and read through its accessors.
 */
package com.eldalin.onkioskqsr.common.entity;

import java.io.Serializable;

public class OrderTradePrivilege extends TradePrivilege implements Serializable {

    private Long tradeItemId;

    private String uuid;

    /**
     * A primitive long, so an unset time reads as 0 rather than null, unlike the Long ids.
     */
    private long serverUpdateTime;

    private String privilegeName;

    private Long promoId;

    private String tradeItemUuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getTradeItemId() {
        return tradeItemId;
    }

    public void setTradeItemId(Long tradeItemId) {
        this.tradeItemId = tradeItemId;
    }

    public long getServerUpdateTime() {
        return serverUpdateTime;
    }

    public void setServerUpdateTime(long serverUpdateTime) {
        this.serverUpdateTime = serverUpdateTime;
    }

    public String getPrivilegeName() {
        return privilegeName;
    }

    public void setPrivilegeName(String privilegeName) {
        this.privilegeName = privilegeName;
    }

    public Long getPromoId() {
        return promoId;
    }

    public void setPromoId(Long promoId) {
        this.promoId = promoId;
    }

    public String getTradeItemUuid() {
        return tradeItemUuid;
    }

    public void setTradeItemUuid(String tradeItemUuid) {
        this.tradeItemUuid = tradeItemUuid;
    }
}
