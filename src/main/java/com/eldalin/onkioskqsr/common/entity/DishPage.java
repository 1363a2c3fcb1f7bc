/*
 * Holds one page of the ordering grid: the category it belongs to, its page number inside that
 * category and overall, and the dishes shown on it. Callers set every value, and nothing is
 * computed here.
 */
package com.eldalin.onkioskqsr.common.entity;

import java.util.List;

/**
 * 点餐页面的一页：所属分类、分类内页码、全局页码和本页菜品
 */
public class DishPage {

    private DishBrandType dishBrandType;
    private int innerPage;
    private int page;
    private List<DishShop> dishShops;

    public DishBrandType getDishBrandType() {
        return dishBrandType;
    }

    public void setDishBrandType(DishBrandType dishBrandType) {
        this.dishBrandType = dishBrandType;
    }

    public void setInnerPage(int innerPage) {
        this.innerPage = innerPage;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<DishShop> getDishShops() {
        return dishShops;
    }

    public void setDishShops(List<DishShop> dishShops) {
        this.dishShops = dishShops;
    }
}
