/*
 * One order line, linked to its order by tradeId and tradeUuid and, for child lines, to a parent
 * line by parentId and parentUuid. Money and quantities are BigDecimal and are stored exactly as
 * given; none of the amount fields is computed from another here. isFree() gives a boolean view of
 * the free flag. Several fields can only be set or only be read.
 */
package com.eldalin.onkioskqsr.common.entity;

import com.eldalin.onkioskqsr.common.entity.enums.Bool;
import com.eldalin.onkioskqsr.common.entity.enums.DishFreeFlag;
import com.eldalin.onkioskqsr.common.entity.enums.DishType;
import com.eldalin.onkioskqsr.common.entity.enums.GuestPrinted;
import com.eldalin.onkioskqsr.common.entity.enums.IssueStatus;
import com.eldalin.onkioskqsr.common.entity.enums.PrepareDishFlag;
import com.eldalin.onkioskqsr.common.entity.enums.SaleType;
import com.eldalin.onkioskqsr.common.entity.enums.StatusFlag;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 订单明细项（菜品、套餐、套餐子菜、加料）
 */
public class TradeItem implements Serializable {

    /**
     * Java serialization matches on this value. It stays 1L, so a field change that old serialized
     * forms cannot fit also needs a new value here.
     */
    private static final long serialVersionUID = 1L;

    /** 服务端主键 */
    private Long id;

    /** 唯一标识 */
    private String uuid;

    /** 订单id */
    private Long tradeId;

    /** 订单uuid */
    private String tradeUuid;

    /** 父项id（套餐子菜、加料） */
    private Long parentId;

    /** 父项uuid（套餐子菜、加料） */
    private String parentUuid;

    /** 桌台uuid */
    private String tradeTableUuid;

    /** 商品uuid */
    private String skuUuid;

    /** 商品名称 */
    private String skuName;

    /** 单位 */
    private String unitName;

    /** 商品类型 */
    private DishType type;

    /** 售卖方式 */
    private SaleType saleType;

    /** 单价 */
    private BigDecimal price;

    /** 数量 */
    private BigDecimal quantity;

    /** 总数量 */
    private BigDecimal totalQuantity;

    /** 单价 x 数量 */
    private BigDecimal amount;

    /** 含属性和加料的金额 */
    private BigDecimal actualAmount;

    /** 属性金额 */
    private BigDecimal propertyAmount;

    /** 加料金额 */
    private BigDecimal feedsAmount;

    /** 排序 */
    private int sort;

    /** 出单状态 */
    private IssueStatus issueStatus;

    /** 客看单打印状态 */
    private GuestPrinted guestPrinted;

    /** 备菜标记 */
    private PrepareDishFlag prepareFlag;

    /** 是否免费 */
    private DishFreeFlag isFree;

    /** 备注 */
    private String tradeMemo;

    /** 是否可变价 */
    private Bool isChangePrice;

    /** 是否参与整单优惠 */
    private Bool enableWholePrivilege;

    /** 所属套餐组id，不在套餐中为0 */
    private long dishSetmealGroupId;

    /** 有效性 */
    private StatusFlag statusFlag;

    /** 创建者id */
    private Long creatorId;

    /** 创建者名称 */
    private String creatorName;

    /** 客户端创建时间 */
    private Long clientCreateTime;

    /**
     * True only when isFree is DishFreeFlag.YES.
     */
    public boolean isFree() {
        // This compares against the enum constant by identity, so a null flag or any other
        // constant gives false instead of throwing.
        return isFree == DishFreeFlag.YES;
    }

    public Long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Child lines and properties point at this value through parentUuid and tradeItemUuid.
     * Changing it after those are set leaves them holding the old string.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getTradeId() {
        return tradeId;
    }

    public void setTradeId(Long tradeId) {
        this.tradeId = tradeId;
    }

    public String getTradeUuid() {
        return tradeUuid;
    }

    public void setTradeUuid(String tradeUuid) {
        this.tradeUuid = tradeUuid;
    }

    /**
     * parentId has only a setter here; the parent link can be read back only through
     * getParentUuid.
     */
    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getParentUuid() {
        return parentUuid;
    }

    public void setParentUuid(String parentUuid) {
        this.parentUuid = parentUuid;
    }

    public void setTradeTableUuid(String tradeTableUuid) {
        this.tradeTableUuid = tradeTableUuid;
    }

    public String getSkuUuid() {
        return skuUuid;
    }

    public void setSkuUuid(String skuUuid) {
        this.skuUuid = skuUuid;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public DishType getType() {
        return type;
    }

    public void setType(DishType type) {
        this.type = type;
    }

    public SaleType getSaleType() {
        return saleType;
    }

    public void setSaleType(SaleType saleType) {
        this.saleType = saleType;
    }

    public BigDecimal getPrice() {
        return price;
    }

    /**
     * The price is stored as given and amount is not recomputed. After changing price or quantity
     * the caller must also set amount, e.g. price 12.50 and quantity 2 need setAmount(25.00).
     */
    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    /**
     * BigDecimal equals() also compares scale, so 2 and 2.00 are not equal; compare quantities
     * with compareTo.
     */
    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    /**
     * Only a setter exists. This total is set separately from quantity, and nothing here keeps the
     * two in step.
     */
    public void setTotalQuantity(BigDecimal totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getActualAmount() {
        return actualAmount;
    }

    /**
     * This is set separately from amount, propertyAmount and feedsAmount, and the caller must do
     * the sum. Per the field notes, amount 25.00 with property 2.00 and feeds 3.00 gives 30.00.
     */
    public void setActualAmount(BigDecimal actualAmount) {
        this.actualAmount = actualAmount;
    }

    public BigDecimal getPropertyAmount() {
        return propertyAmount;
    }

    public void setPropertyAmount(BigDecimal propertyAmount) {
        this.propertyAmount = propertyAmount;
    }

    public BigDecimal getFeedsAmount() {
        return feedsAmount;
    }

    public void setFeedsAmount(BigDecimal feedsAmount) {
        this.feedsAmount = feedsAmount;
    }

    /**
     * Primitive int, so a sort order that is never set reads as 0.
     */
    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setIssueStatus(IssueStatus issueStatus) {
        this.issueStatus = issueStatus;
    }

    public void setGuestPrinted(GuestPrinted guestPrinted) {
        this.guestPrinted = guestPrinted;
    }

    public void setPrepareFlag(PrepareDishFlag prepareFlag) {
        this.prepareFlag = prepareFlag;
    }

    /**
     * Returns the raw flag, which may be null; isFree() is the form that handles null.
     */
    public DishFreeFlag getIsFree() {
        return isFree;
    }

    public void setIsFree(DishFreeFlag isFree) {
        this.isFree = isFree;
    }

    public String getTradeMemo() {
        return tradeMemo;
    }

    public void setTradeMemo(String tradeMemo) {
        this.tradeMemo = tradeMemo;
    }

    public void setIsChangePrice(Bool isChangePrice) {
        this.isChangePrice = isChangePrice;
    }

    /**
     * Returns the project Bool enum, not a Java boolean, and null until it is set.
     */
    public Bool getEnableWholePrivilege() {
        return enableWholePrivilege;
    }

    public void setEnableWholePrivilege(Bool enableWholePrivilege) {
        this.enableWholePrivilege = enableWholePrivilege;
    }

    /**
     * A primitive long starts at 0, so a line whose group is never set reads as outside any set
     * meal, per the field note.
     */
    public long getDishSetmealGroupId() {
        return dishSetmealGroupId;
    }

    public void setDishSetmealGroupId(long dishSetmealGroupId) {
        this.dishSetmealGroupId = dishSetmealGroupId;
    }

    /**
     * There is no setter, so on a line built in code the status flag stays null.
     */
    public StatusFlag getStatusFlag() {
        return statusFlag;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    /**
     * Nothing here reads the clock; the caller passes the time, and a value that is never set
     * stays null.
     */
    public void setClientCreateTime(Long clientCreateTime) {
        this.clientCreateTime = clientCreateTime;
    }
}
