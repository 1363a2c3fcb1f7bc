/*
 * Maps one row of the DishBrandProperty table for ORMLite, linking a brand dish to one property
 * and that property's type. Column names live in the nested $ interface, so the annotations,
 * queries and batch inserts share one spelling. The class has getters only, so ORMLite fills every
 * field when it reads a row.
 */
package com.eldalin.onkioskqsr.common.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.eldalin.onkioskqsr.common.entity.base.BasicEntityBase;
import com.eldalin.onkioskqsr.common.entity.enums.PropertyKind;

/**
 * 菜品与属性的对应关系
 */
@DatabaseTable(tableName = "DishBrandProperty")
public class DishBrandProperty extends BasicEntityBase {

    private static final long serialVersionUID = 1L;

    /**
     * Column names, the same as in DishBatchInsert's REPLACE statement and the queries.
     */
    public interface $ extends BasicEntityBase.$ {
        /**
         * Extending BasicEntityBase.$ adds the shared names such as id and statusFlag, which the
         * query methods of the sibling entities reach through $.
         */
        String creatorId = "creator_id";
        String creatorName = "creator_name";
        String dishId = "dish_id";
        String dishName = "dish_name";
        String propertyId = "property_id";
        /**
         * The kind and type id repeat columns of the same names on DishProperty. This class does
         * nothing to keep the two tables' values in step.
         */
        String propertyKind = "property_kind";
        String propertyTypeId = "property_type_id";
        String updatorId = "updator_id";
        String updatorName = "updator_name";
    }

    @DatabaseField(columnName = $.creatorId)
    private Long creatorId;

    @DatabaseField(columnName = $.creatorName)
    private String creatorName;

    /** 品牌菜品id */
    @DatabaseField(columnName = $.dishId)
    private Long dishId;

    /** 菜品名称 */
    @DatabaseField(columnName = $.dishName)
    private String dishName;

    /** 属性id */
    @DatabaseField(columnName = $.propertyId)
    private Long propertyId;

    /** 属性种类 */
    @DatabaseField(columnName = $.propertyKind)
    private PropertyKind propertyKind;

    /** 属性类型id */
    @DatabaseField(columnName = $.propertyTypeId)
    private Long propertyTypeId;

    @DatabaseField(columnName = $.updatorId)
    private Long updatorId;

    @DatabaseField(columnName = $.updatorName)
    private String updatorName;

    public Long getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    /**
     * The field is a boxed Long, so this returns null when the row's dish_id column is empty.
     */
    public Long getDishId() {
        return dishId;
    }

    public String getDishName() {
        return dishName;
    }

    public Long getPropertyId() {
        return propertyId;
    }

    public PropertyKind getPropertyKind() {
        return propertyKind;
    }

    public Long getPropertyTypeId() {
        return propertyTypeId;
    }

    public Long getUpdatorId() {
        return updatorId;
    }

    public String getUpdatorName() {
        return updatorName;
    }
}
