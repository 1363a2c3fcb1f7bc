/*
 * Order header as returned after placing an order: the server id and uuid, the order number, the
 * sale, privilege and order amounts as BigDecimal, a memo, the pay status and the server update
 * time. Every field is read-only here except tradePayStatus, so a header keeps what it was filled
 * with, or null.
 */
package com.eldalin.onkioskqsr.common.entity;

import com.eldalin.onkioskqsr.common.entity.enums.TradePayStatus;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 订单（下单返回的订单头）
 */
public class Trade implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 服务端主键 */
    private Long id;

    /** 唯一标识 */
    private String uuid;

    /** 订单号 */
    private String tradeNo;

    /** 销售金额 */
    private BigDecimal saleAmount;

    /** 优惠金额（负数） */
    private BigDecimal privilegeAmount;

    /** 订单金额 */
    private BigDecimal tradeAmount;

    /** 订单备注 */
    private String tradeMemo;

    /** 支付状态 */
    private TradePayStatus tradePayStatus;

    /** 服务端更新时间 */
    private Long serverUpdateTime;

    public Long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public BigDecimal getSaleAmount() {
        return saleAmount;
    }

    /**
     * Its field note says this amount is negative, e.g. sale 30.00 plus privilege -5.00 gives
     * 25.00. Nothing here checks that tradeAmount equals that sum.
     */
    public BigDecimal getPrivilegeAmount() {
        return privilegeAmount;
    }

    public BigDecimal getTradeAmount() {
        return tradeAmount;
    }

    public String getTradeMemo() {
        return tradeMemo;
    }

    public TradePayStatus getTradePayStatus() {
        return tradePayStatus;
    }

    /**
     * This is the only setter, so the pay status is the one field that code can change after the
     * header is filled.
     */
    public void setTradePayStatus(TradePayStatus tradePayStatus) {
        this.tradePayStatus = tradePayStatus;
    }

    public Long getServerUpdateTime() {
        return serverUpdateTime;
    }
}
