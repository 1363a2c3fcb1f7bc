/*
 * Extends a DishShop with UI state: a list index, a show type, and a counter that detects a burst
 * of quick taps on the add or remove control. The copying constructor carries the listed DishShop
 * fields over, so an existing record can be wrapped for display. checkTouchByAdd keeps its counter
 * and last-tap time in the object between calls, and clearTouch resets them after each trigger.
 */
package com.eldalin.onkioskqsr.common.entity;

import android.util.Log;

import java.io.Serializable;

public class DishShopUI extends DishShop implements Serializable {
    
    // 连续touch计数
    int kTouchInterval = 1200;// 两次touch事件时间间隔最长1.2s
    /**
     * Together with kTouchInterval, three same-direction taps with each gap at most 1200 ms fire
     * the trigger.
     */
    int kTouchTriggerCount = 3;// touch次数达到3次时触发
    
    /**
     * State kept between taps: the direction of the last tap, the taps counted so far and the time
     * of the last tap in milliseconds.
     */
    boolean lastIsAdd;
    int touchCount;
    long lastTouchTs;
    
    public DishShopUI() {
        super();
        showType = 0;
    }
    
    /**
     * Copies only the fields listed below; any DishShop field not named here keeps its default, so
     * a new field must be added here to carry over. A null argument throws NullPointerException on
     * the first getter.
     */
    public DishShopUI(DishShop rawDishShop) {
        super();
        this.setId(rawDishShop.getId());
        this.setStatusFlag(rawDishShop.getStatusFlag());
        this.setServerCreateTime(rawDishShop.getServerCreateTime());
        this.setServerUpdateTime(rawDishShop.getServerUpdateTime());
        
        this.setBrandIdenty(rawDishShop.getBrandIdenty());
        this.setAliasName(rawDishShop.getAliasName());
        this.setBarcode(rawDishShop.getBarcode());
        this.setBrandDishId(rawDishShop.getBrandDishId());
        this.setBrandDishUuid(rawDishShop.getBrandDishUuid());
        
        this.setClearStatus(rawDishShop.getClearStatus());
        this.setCreatorId(rawDishShop.getCreatorId());
        this.setCreatorName(rawDishShop.getCreatorName());
        this.setDishCode(rawDishShop.getDishCode());
        this.setDishDesc(rawDishShop.getDishDesc());
        
        this.setDishIncreaseUnit(rawDishShop.getDishIncreaseUnit());
        this.setDishNameIndex(rawDishShop.getDishNameIndex());
        this.setDishTypeId(rawDishShop.getDishTypeId());
        this.setEnabledFlag(rawDishShop.getEnabledFlag());
        this.setHasStandard(rawDishShop.getHasStandard());
        
        this.setIsDiscountAll(rawDishShop.getIsDiscountAll());
        this.setIsSendOutside(rawDishShop.getIsSendOutside());
        this.setIsSingle(rawDishShop.getIsSingle());
        this.setMarketPrice(rawDishShop.getMarketPrice());
        this.setMaxNum(rawDishShop.getMaxNum());
        this.setMinNum(rawDishShop.getMinNum());
        this.setName(rawDishShop.getName());
        this.setResidueTotal(rawDishShop.getResidueTotal());
        this.setResidueTotalWechat(rawDishShop.getResidueTotalWechat());
        this.setSaleTotal(rawDishShop.getSaleTotal());
        this.setSaleTotalWechat(rawDishShop.getSaleTotalWechat());
        this.setSaleType(rawDishShop.getSaleType());
        this.setScene(rawDishShop.getScene());
        this.setShopIdenty(rawDishShop.getShopIdenty());
        this.setSkuKey(rawDishShop.getSkuKey());
        this.setSort(rawDishShop.getSort());
        this.setStepNum(rawDishShop.getStepNum());
        this.setType(rawDishShop.getType());
        this.setUnitId(rawDishShop.getUnitId());
        this.setUnvalidTime(rawDishShop.getUnvalidTime());
        this.setUpdatorId(rawDishShop.getUpdatorId());
        this.setUpdatorName(rawDishShop.getUpdatorName());
        this.setUuid(rawDishShop.getUuid());
        this.setValidTime(rawDishShop.getValidTime());
        this.setVideoUrl(rawDishShop.getVideoUrl());
        this.setWmType(rawDishShop.getWmType());
        this.setIsChangePrice(rawDishShop.getIsChangePrice());
        this.setChangePrice(rawDishShop.getChangePrice());
        this.setStandardList(rawDishShop.getStandardList());
    }
    
    /**
     * Example with add taps at 0, 500 and 1000 ms: the count goes 1, 2, 3 and the third call
     * returns true. A gap above 1200 ms, or a tap in the other direction, restarts the count at 1.
     */
    public boolean checkTouchByAdd(boolean isAdd) {
        if (this.touchCount == 0 || this.lastIsAdd != isAdd) {
            this.touchCount = 1;
            this.lastTouchTs = System.currentTimeMillis();
            this.lastIsAdd = isAdd;
        } else {
            long ts = System.currentTimeMillis();
            Log.i("ddcccc","******"+(ts-this.lastTouchTs));
            // The test is strictly greater, so a gap of exactly 1200 ms still counts as
            // consecutive.
            if (ts - this.lastTouchTs > kTouchInterval) {
                // restart count
                touchCount = 1;
                Log.i("ddcccc","******M");
            } else {
                Log.i("ddcccc","******X");
                touchCount++;
            }
            // Refreshed on every tap, so each interval is measured from the previous tap, not from
            // the first one.
            this.lastTouchTs = ts;
        }
        
        Log.i("ddcccc","*****#####"+touchCount);
        if (touchCount >= kTouchTriggerCount) {
            // Resetting the count to zero sends the next call into the first branch, so a fourth
            // quick tap starts a new burst rather than firing again.
            clearTouch();
            return true;
        }
        return false;
    }
    
    /**
     * Leaves lastIsAdd unchanged; once touchCount is zero, the next call reinitialises it anyway.
     */
    void clearTouch() {
        this.touchCount = 0;
        this.lastTouchTs = 0;
    }

    private int index;
    private int showType;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
