/*
 * Maps one child-dish row of a setmeal for ORMLite. The row ties the setmeal's brand dish (dishId)
 * and one of its groups (comboDishTypeId) to a child brand dish. It also holds the price inside
 * the setmeal, the least number of portions and three Bool flags. The class has getters only, so
 * every value comes from the database row.
 */
package com.eldalin.onkioskqsr.common.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.eldalin.onkioskqsr.common.entity.base.BasicEntityBase;
import com.eldalin.onkioskqsr.common.entity.enums.Bool;
import com.eldalin.onkioskqsr.common.entity.enums.ChildDishType;

import java.math.BigDecimal;

/**
 * 套餐明细：套餐组下的子菜品
 */
@DatabaseTable(tableName = "DishSetmeal")
public class DishSetmeal extends BasicEntityBase {

    private static final long serialVersionUID = 1L;

    /**
     * Column names, the same as in DishBatchInsert's REPLACE statement and the queries.
     */
    public interface $ extends BasicEntityBase.$ {
        /**
         * child_dish_id and dish_id both hold brand dish ids: the first names the part, the second
         * the setmeal. Swapping them would attach the setmeal to its own child.
         */
        String childDishId = "child_dish_id";
        String childDishType = "child_dish_type";
        /**
         * Per the field comments, this holds a DishSetmealGroup id, and that group's
         * setmeal_dish_id is the same setmeal as this row's dish_id.
         */
        String comboDishTypeId = "combo_dish_type_id";
        String creatorId = "creator_id";
        String creatorName = "creator_name";
        String dishId = "dish_id";
        String isDefault = "is_default";
        String isMulti = "is_multi";
        String isReplace = "is_replace";
        String leastCellNum = "least_cell_num";
        String price = "price";
        String sort = "sort";
        String updatorId = "updator_id";
        String updatorName = "updator_name";
    }

    /** 子菜品的品牌菜品id */
    @DatabaseField(columnName = $.childDishId)
    private Long childDishId;

    /** 子菜类型 */
    @DatabaseField(columnName = $.childDishType)
    private ChildDishType childDishType;

    /** 所属套餐组id */
    @DatabaseField(columnName = $.comboDishTypeId)
    private Long comboDishTypeId;

    @DatabaseField(columnName = $.creatorId)
    private Long creatorId;

    @DatabaseField(columnName = $.creatorName)
    private String creatorName;

    /** 套餐的品牌菜品id */
    @DatabaseField(columnName = $.dishId)
    private Long dishId;

    /** 默认商品 */
    @DatabaseField(columnName = $.isDefault)
    private Bool isDefault;

    /** 可加量 */
    @DatabaseField(columnName = $.isMulti)
    private Bool isMulti;

    /** 必选商品 */
    @DatabaseField(columnName = $.isReplace)
    private Bool isReplace;

    /** 起卖份数 */
    @DatabaseField(columnName = $.leastCellNum)
    private BigDecimal leastCellNum;

    /** 套餐内价格 */
    @DatabaseField(columnName = $.price)
    private BigDecimal price;

    /** 排序 */
    @DatabaseField(columnName = $.sort)
    private Integer sort;

    @DatabaseField(columnName = $.updatorId)
    private Long updatorId;

    @DatabaseField(columnName = $.updatorName)
    private String updatorName;

    public Long getChildDishId() {
        return childDishId;
    }

    public ChildDishType getChildDishType() {
        return childDishType;
    }

    public Long getComboDishTypeId() {
        return comboDishTypeId;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public Long getDishId() {
        return dishId;
    }

    /**
     * The three flags are Bool enums, not booleans, and each is null when its column is empty.
     * Compare each flag against Bool.YES instead of assuming a value.
     */
    public Bool getIsDefault() {
        return isDefault;
    }

    public Bool getIsMulti() {
        return isMulti;
    }

    public Bool getIsReplace() {
        return isReplace;
    }

    /**
     * BigDecimal keeps portion counts and prices exact. It is null when the column is empty.
     */
    public BigDecimal getLeastCellNum() {
        return leastCellNum;
    }

    /**
     * This is the price inside the setmeal, held apart from the child dish's own price.
     */
    public BigDecimal getPrice() {
        return price;
    }

    public Integer getSort() {
        return sort;
    }

    public Long getUpdatorId() {
        return updatorId;
    }

    public String getUpdatorName() {
        return updatorName;
    }
}
