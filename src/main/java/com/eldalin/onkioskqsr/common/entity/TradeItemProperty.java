/*
 * One property entry attached to an order line through tradeItemId and tradeItemUuid. It holds the
 * property's uuid, name and kind, its price, quantity and amount, and who created it and when on
 * the client. Amounts are BigDecimal and stored as given; amount is not derived from price and
 * quantity here. tradeItemUuid and the creator fields have setters only.
 */
package com.eldalin.onkioskqsr.common.entity;

import com.eldalin.onkioskqsr.common.entity.enums.PropertyKind;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 订单明细项的属性（规格、做法、备注）
 */
public class TradeItemProperty implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 所属明细项id */
    private Long tradeItemId;

    /** 所属明细项uuid */
    private String tradeItemUuid;

    /** 属性uuid */
    private String propertyUuid;

    /** 属性名称 */
    private String propertyName;

    /** 属性种类 */
    private PropertyKind propertyType;

    /** 单价 */
    private BigDecimal price;

    /** 数量 */
    private BigDecimal quantity;

    /** 单价 x 数量 */
    private BigDecimal amount;

    /** 创建者id */
    private Long creatorId;

    /** 创建者名称 */
    private String creatorName;

    /** 客户端创建时间 */
    private Long clientCreateTime;

    public Long getTradeItemId() {
        return tradeItemId;
    }

    /**
     * Boxed Long, so it may be null; tradeItemUuid is the other link to the same line.
     */
    public void setTradeItemId(Long tradeItemId) {
        this.tradeItemId = tradeItemId;
    }

    public void setTradeItemUuid(String tradeItemUuid) {
        this.tradeItemUuid = tradeItemUuid;
    }

    public String getPropertyUuid() {
        return propertyUuid;
    }

    public void setPropertyUuid(String propertyUuid) {
        this.propertyUuid = propertyUuid;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * Returns the PropertyKind enum, which is null until it is set.
     */
    public PropertyKind getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(PropertyKind propertyType) {
        this.propertyType = propertyType;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    /**
     * Compare quantities with compareTo, because 3 and 3.0 are not equal under equals() when their
     * scales differ.
     */
    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Amount is not derived from price and quantity. Price 2.00 and quantity 3, for example, need
     * setAmount(6.00) from the caller.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setClientCreateTime(Long clientCreateTime) {
        this.clientCreateTime = clientCreateTime;
    }
}
