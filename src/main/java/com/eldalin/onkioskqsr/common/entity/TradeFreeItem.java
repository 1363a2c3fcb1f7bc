/*
 * Pairs a local trade item id with its DishFreeFlag; both fields are nullable wrappers that start
 * as null.
 */
package com.eldalin.onkioskqsr.common.entity;

import com.eldalin.onkioskqsr.common.entity.enums.DishFreeFlag;

public class TradeFreeItem {

    /**
     * tradeItem 本地ID
     */
    private Long tradeItemId;
    /**
     * 菜品免费标志
     */
    private DishFreeFlag isFree;

    public Long getTradeItemId() {
        return tradeItemId;
    }

    public void setTradeItemId(Long tradeItemId) {
        this.tradeItemId = tradeItemId;
    }

    public DishFreeFlag getIsFree() {
        return isFree;
    }

    public void setIsFree(DishFreeFlag isFree) {
        this.isFree = isFree;
    }

}
