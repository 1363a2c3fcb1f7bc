/*
 * Maps a setmeal group row for ORMLite. Beyond the table it carries the group's setmeal rows, its
 * dishes and the dishes chosen so far. getSelCount totals the chosen quantities, and orderMin and
 * orderMax are exposed beside that total. The three lists start null, and callers fill them
 * through their setters after loading.
 */
package com.eldalin.onkioskqsr.common.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.eldalin.onkioskqsr.common.entity.base.BasicEntityBase;

import java.math.BigDecimal;
import java.util.List;

/**
 * 套餐组：套餐下的一组可选子菜品
 */
@DatabaseTable(tableName = "DishSetmealGroup")
public class DishSetmealGroup extends BasicEntityBase {

    private static final long serialVersionUID = 1L;

    /**
     * Column names, the same as in DishBatchInsert's REPLACE statement and the queries.
     */
    public interface $ extends BasicEntityBase.$ {
        String aliasName = "alias_name";
        String creatorId = "creator_id";
        String creatorName = "creator_name";
        String updatorName = "updator_name";
        String name = "name";
        String orderMax = "order_max";
        String orderMin = "order_min";
        /**
         * This is the setmeal's brand dish id, the same value DishSetmeal stores as dish_id.
         */
        String setmealDishId = "setmeal_dish_id";
        String sort = "sort";
        String updatorId = "updator_id";
    }

    /** 别名 */
    @DatabaseField(columnName = $.aliasName)
    private String aliasName;

    @DatabaseField(columnName = $.creatorId)
    private Long creatorId;

    @DatabaseField(columnName = $.creatorName)
    private String creatorName;

    @DatabaseField(columnName = $.updatorName)
    private String updatorName;

    /** 套餐组名称 */
    @DatabaseField(columnName = $.name)
    private String name;

    /** 最多可选份数 */
    @DatabaseField(columnName = $.orderMax)
    private BigDecimal orderMax;

    /** 最少须选份数 */
    @DatabaseField(columnName = $.orderMin)
    private BigDecimal orderMin;

    /** 套餐的品牌菜品id */
    @DatabaseField(columnName = $.setmealDishId)
    private Long setmealDishId;

    /** 排序 */
    @DatabaseField(columnName = $.sort)
    private Integer sort;

    @DatabaseField(columnName = $.updatorId)
    private Long updatorId;

    /**
     * Not a column: the valid setmeal rows of this group, index-aligned with dishShopList.
     */
    private List<DishSetmeal> setMeales;

    /**
     * Not a column: the dishes of this group.
     */
    private List<DishShop> dishShopList;

    /**
     * Not a column: the chosen dishes, each carrying its chosen quantity.
     */
    private List<DishShop> selectDishShopList;

    /**
     * Sum of the chosen quantities; 0 when nothing is chosen.
     */
    public BigDecimal getSelCount() {
        // The total starts at zero, so a null or empty selection gives 0.
        BigDecimal count = BigDecimal.ZERO;
        if (selectDishShopList != null) {
            for (DishShop dishShop : selectDishShopList) {
                // Each chosen dish must carry a non-null quantity, because BigDecimal.add throws
                // NullPointerException on null. With quantities 1 and 2 the total is 3.
                count = count.add(dishShop.getQuantity());
            }
        }
        return count;
    }

    public String getAliasName() {
        return aliasName;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getUpdatorName() {
        return updatorName;
    }

    public String getName() {
        return name;
    }

    /**
     * The bounds are BigDecimal, so compare them with compareTo rather than equals: 2 and 2.0 are
     * equal under compareTo but not under equals.
     */
    public BigDecimal getOrderMax() {
        return orderMax;
    }

    public BigDecimal getOrderMin() {
        return orderMin;
    }

    public Long getSetmealDishId() {
        return setmealDishId;
    }

    public Integer getSort() {
        return sort;
    }

    public Long getUpdatorId() {
        return updatorId;
    }

    public List<DishSetmeal> getSetMeales() {
        return setMeales;
    }

    /**
     * The caller's list reference is kept, not copied, so later changes to that list show here
     * too.
     */
    public void setSetMeales(List<DishSetmeal> setMeales) {
        this.setMeales = setMeales;
    }

    public List<DishShop> getDishShopList() {
        return dishShopList;
    }

    public void setDishShopList(List<DishShop> dishShopList) {
        this.dishShopList = dishShopList;
    }

    public List<DishShop> getSelectDishShopList() {
        return selectDishShopList;
    }

    /**
     * The reference is kept as given, so getSelCount follows later changes to this list without
     * another call to the setter.
     */
    public void setSelectDishShopList(List<DishShop> selectDishShopList) {
        this.selectDishShopList = selectDishShopList;
    }
}
