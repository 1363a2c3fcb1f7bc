/*
 * Extra data for one order, linked to it by tradeUuid: its own uuid, the pickup number, the number
 * plate, and who created it and when on the client. Every field has a setter except serialNumber,
 * which has only a getter, so it stays null on an object the client builds.
 */
package com.eldalin.onkioskqsr.common.entity;

import java.io.Serializable;

/**
 * 订单扩展信息（取餐号、号牌）
 */
public class TradeExtra implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 唯一标识 */
    private String uuid;

    /** 订单uuid */
    private String tradeUuid;

    /** 取餐号，由服务端生成 */
    private String serialNumber;

    /** 号牌 */
    private String numberPlate;

    /** 创建者id */
    private Long creatorId;

    /** 创建者名称 */
    private String creatorName;

    /** 客户端创建时间 */
    private Long clientCreateTime;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTradeUuid(String tradeUuid) {
        this.tradeUuid = tradeUuid;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setNumberPlate(String numberPlate) {
        this.numberPlate = numberPlate;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    /**
     * Boxed Long, so a time that is never set is null rather than 0.
     */
    public void setClientCreateTime(Long clientCreateTime) {
        this.clientCreateTime = clientCreateTime;
    }
}
