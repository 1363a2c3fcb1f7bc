/*
 * Maps a property type row for ORMLite: the named group that properties point to through their
 * property_type_id. The class has getters only. The group carries its own kind, sort and enabled
 * flag beside those on each property. The column names in $ are shared with the insert statement
 * and the queries.
 */
package com.eldalin.onkioskqsr.common.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.eldalin.onkioskqsr.common.entity.base.BasicEntityBase;
import com.eldalin.onkioskqsr.common.entity.enums.Bool;
import com.eldalin.onkioskqsr.common.entity.enums.PropertyKind;

/**
 * 菜品属性类型（做法、规格等的分组）
 */
@DatabaseTable(tableName = "DishPropertyType")
public class DishPropertyType extends BasicEntityBase {

    private static final long serialVersionUID = 1L;

    /**
     * Column names, the same as in DishBatchInsert's REPLACE statement and the queries.
     */
    public interface $ extends BasicEntityBase.$ {
        /**
         * These names join the inherited id and statusFlag, so queries on this table can filter on
         * the same names as the other entities.
         */
        String aliasName = "alias_name";
        String creatorId = "creator_id";
        String creatorName = "creator_name";
        String enabledFlag = "enabled_flag";
        String name = "name";
        String propertyKind = "property_kind";
        String sort = "sort";
        String updatorId = "updator_id";
        String updatorName = "updator_name";
    }

    /** 别名 */
    @DatabaseField(columnName = $.aliasName)
    private String aliasName;

    @DatabaseField(columnName = $.creatorId)
    private Long creatorId;

    @DatabaseField(columnName = $.creatorName)
    private String creatorName;

    /** 是否启用 */
    @DatabaseField(columnName = $.enabledFlag)
    private Bool enabledFlag;

    /** 属性类型名称 */
    @DatabaseField(columnName = $.name)
    private String name;

    /** 属性种类 */
    @DatabaseField(columnName = $.propertyKind)
    private PropertyKind propertyKind;

    /** 排序 */
    @DatabaseField(columnName = $.sort)
    private Integer sort;

    @DatabaseField(columnName = $.updatorId)
    private Long updatorId;

    @DatabaseField(columnName = $.updatorName)
    private String updatorName;

    public String getAliasName() {
        return aliasName;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    /**
     * Bool is an enum, so this returns null, not a default value, when the column is empty.
     */
    public Bool getEnabledFlag() {
        return enabledFlag;
    }

    public String getName() {
        return name;
    }

    public PropertyKind getPropertyKind() {
        return propertyKind;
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
