/*
 * Order line for a single dish. It adds menu display data, stock counts, step sizes, a discount
 * total and member prices to the inherited trade item fields. recalcPrice stores price times
 * quantity as the amount. compare decides whether two lines are the same order entry and can
 * merge: it matches SKU, name, type, memo, set-meal group, privilege flag, unit, sale type and
 * free flag. Null and empty strings count as equal, and string comparison ignores case.
 * changeTableData copies table and trade identifiers from a label.
 */
package com.eldalin.onkioskqsr.trade;

import android.text.TextUtils;

import com.eldalin.onkioskqsr.common.MemberSpecial;
import com.eldalin.onkioskqsr.common.entity.TradeItem;
import com.eldalin.onkioskqsr.common.entity.TradeLabel;
import com.eldalin.onkioskqsr.common.entity.enums.ClearStatus;
import com.eldalin.onkioskqsr.customer.MemberLevelEnum;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 单品信息
 */
public class DishTradeItem extends TradeItem implements Serializable {

    private Long brandDishId;//品牌前台菜品id
    private String displayName;//前台展示名称
    private BigDecimal saleTotal;//前台菜品总份数
    private String dishDesc;//描述信息
    private BigDecimal stepNum;//个数增减的步长
    private BigDecimal dishIncreaseUnit;// 菜品加量值
    private BigDecimal residueTotal;// 剩余份数
    /**
     * Starts at zero rather than null, so it can be read before any discount is set.
     */
    private BigDecimal privilegeAmount = BigDecimal.ZERO;// 折扣优惠的优惠总额
    /**
     * Member-level prices keyed by level; it starts empty rather than null.
     */
    private HashMap<MemberLevelEnum, MemberSpecial> memberSpecialHashMap = new HashMap<>();

    private Long dishTypeId;

    private ClearStatus clearStatus;

    /**
     * False until set, so a new item counts as outside its valid time.
     */
    private boolean isBetweenValidTime;

    public HashMap<MemberLevelEnum, MemberSpecial> getMemberSpecialHashMap() {
        return memberSpecialHashMap;
    }

    public void setMemberSpecialHashMap(HashMap<MemberLevelEnum, MemberSpecial> memberSpecialHashMap) {
        this.memberSpecialHashMap = memberSpecialHashMap;
    }

    public BigDecimal getPrivilegeAmount() {
        return privilegeAmount;
    }

    public void setPrivilegeAmount(BigDecimal privilegeAmount) {
        this.privilegeAmount = privilegeAmount;
    }

    public BigDecimal getDishIncreaseUnit() {
        return dishIncreaseUnit;
    }

    public void setDishIncreaseUnit(BigDecimal dishIncreaseUnit) {
        this.dishIncreaseUnit = dishIncreaseUnit;
    }

    public BigDecimal getStepNum() {
        return stepNum;
    }

    public void setStepNum(BigDecimal stepNum) {
        this.stepNum = stepNum;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public BigDecimal getSaleTotal() {
        return saleTotal;
    }

    public void setSaleTotal(BigDecimal saleTotal) {
        this.saleTotal = saleTotal;
    }

    public BigDecimal getResidueTotal() {
        return residueTotal;
    }

    public void setResidueTotal(BigDecimal residueTotal) {
        this.residueTotal = residueTotal;
    }

    public Long getBrandDishId() {
        return brandDishId;
    }

    public void setBrandDishId(Long brandDishId) {
        this.brandDishId = brandDishId;
    }

    /**
     * Price and quantity are inherited. Example: price 12.5 and quantity 2 give an amount of 25.0.
     * Unlike the combo version, nothing else is added.
     */
    public BigDecimal recalcPrice() {
        BigDecimal result = BigDecimal.ZERO;
        result = result.add(getPrice());
        result = result.multiply(getQuantity());
        setAmount(result);
        return result;
    }

    public String allMemoString() {
        return "";
    }

    /**
     * Memo, name and unit go through convertString, so a null value on one side matches an empty
     * one on the other, and case is ignored. Price and quantity are not compared.
     */
    public boolean compare(Object anObject) {
        boolean result = false;
        if (anObject != null && anObject instanceof DishTradeItem) {
            DishTradeItem other = (DishTradeItem) anObject;
            // The other item's SKU uuid must be non-null, because equalsIgnoreCase is called on
            // it.
            if (other.getSkuUuid().equalsIgnoreCase(getSkuUuid()) &&
                    convertString(other.getSkuName()).equalsIgnoreCase(convertString(getSkuName())) &&
                    other.getType() == getType() &&
                    convertString(other.getTradeMemo()).equalsIgnoreCase(convertString(getTradeMemo())) &&
                    other.getDishSetmealGroupId() == getDishSetmealGroupId() &&
                    other.getEnableWholePrivilege() == getEnableWholePrivilege() &&
                    convertString(other.getUnitName()).equalsIgnoreCase(convertString(getUnitName()))
                    && other.getSaleType() == getSaleType() && other.getIsFree() == getIsFree()
                    ) {
                result = true;
            }
        }

        return result;
    }

    /**
     * String转换换成“”
     *
     * @param arg
     * @return
     */
    public String convertString(String arg) {
        String result = "";
        // TextUtils.isEmpty is true for both null and a zero-length string, so either one becomes
        // "".
        if (!TextUtils.isEmpty(arg)) {
            result = arg;
        }
        return result;
    }

    /**
     * 根据台位/预结单 信息 变更台位信息
     */
    public void changeTableData(TradeLabel tradeLabel) {
        // Moves the line to the table, trade uuid and trade id carried by the label.
        setTradeTableUuid(tradeLabel.getTradeTableUuid());
        setTradeUuid(tradeLabel.getTradeUuid());
        setTradeId(tradeLabel.getTradeId());
    }

    public ClearStatus getClearStatus() {
        return clearStatus;
    }

    public void setClearStatus(ClearStatus clearStatus) {
        this.clearStatus = clearStatus;
    }

    public boolean isBetweenValidTime() {
        return isBetweenValidTime;
    }

    public void setBetweenValidTime(boolean betweenValidTime) {
        isBetweenValidTime = betweenValidTime;
    }

    public void setDishDesc(String dishDesc) {
        this.dishDesc = dishDesc;
    }

    public String getDishDesc() {
        return dishDesc;
    }

    public Long getDishTypeId() {
        return dishTypeId;
    }

    public void setDishTypeId(Long dishTypeId) {
        this.dishTypeId = dishTypeId;
    }
}
