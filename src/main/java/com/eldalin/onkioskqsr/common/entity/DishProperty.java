/*
 * Maps a dish property row for ORMLite and can turn it into a trade item property.
 * formatTradeItemProperty copies the uuid, name, kind and reprice into a new DishTradeItemProperty
 * with a quantity of one. equals and hashCode compare by database id, so the same row read twice
 * counts once in sets and lists. propertyTypeName is not a column; callers fill it for display.
 */
package com.eldalin.onkioskqsr.common.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.eldalin.onkioskqsr.common.entity.base.BasicEntityBase;
import com.eldalin.onkioskqsr.common.entity.enums.Bool;
import com.eldalin.onkioskqsr.common.entity.enums.PropertyKind;
import com.eldalin.onkioskqsr.trade.DishTradeItemProperty;

import java.math.BigDecimal;

/**
 * 菜品属性（规格、做法、备注、标签）
 */
@DatabaseTable(tableName = "DishProperty")
public class DishProperty extends BasicEntityBase {

    private static final long serialVersionUID = 1L;

    /**
     * Column names, the same as in DishBatchInsert's REPLACE statement and the queries.
     */
    public interface $ extends BasicEntityBase.$ {
        String aliasName = "alias_name";
        String creatorId = "creator_id";
        String creatorName = "creator_name";
        String enabledFlag = "enabled_flag";
        String name = "name";
        String propertyKind = "property_kind";
        String propertyTypeId = "property_type_id";
        String reprice = "reprice";
        String sort = "sort";
        String updatorId = "updator_id";
        String updatorName = "updator_name";
        String uuid = "uuid";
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

    /** 属性名称 */
    @DatabaseField(columnName = $.name)
    private String name;

    /** 属性种类 */
    @DatabaseField(columnName = $.propertyKind)
    private PropertyKind propertyKind;

    /** 属性类型id */
    @DatabaseField(columnName = $.propertyTypeId)
    private Long propertyTypeId;

    /** 加价（负数为减价） */
    @DatabaseField(columnName = $.reprice)
    private BigDecimal reprice;

    /** 排序 */
    @DatabaseField(columnName = $.sort)
    private Integer sort;

    @DatabaseField(columnName = $.updatorId)
    private Long updatorId;

    @DatabaseField(columnName = $.updatorName)
    private String updatorName;

    /** 唯一标识 */
    @DatabaseField(columnName = $.uuid)
    private String uuid;

    /**
     * Not a column: the name of this property's type, set for display.
     */
    private String propertyTypeName;

    /**
     * One unit of this property as a trade item property, priced at the reprice.
     */
    public DishTradeItemProperty formatTradeItemProperty() {
        // Each call builds a new object, so changing the returned item never alters this property.
        DishTradeItemProperty itemProperty = new DishTradeItemProperty();
        itemProperty.setPropertyUuid(uuid);
        itemProperty.setPropertyName(name);
        itemProperty.setPropertyType(propertyKind);
        itemProperty.setPrice(reprice);
        // With a quantity of one the amount equals the unit price. A reprice of 2.50 gives a price
        // of 2.50 and an amount of 2.50, and a null reprice leaves both null.
        itemProperty.setQuantity(BigDecimal.ONE);
        // Price and amount share one BigDecimal instance, which is immutable, so neither can be
        // changed through the other.
        itemProperty.setAmount(reprice);
        return itemProperty;
    }

    /**
     * Same property when the ids are equal, so one row loaded twice counts once in a list.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also accepts subclasses, and a null obj fails this test, so the method
        // returns false.
        if (!(obj instanceof DishProperty)) {
            return false;
        }
        Long id = getId();
        // A property with a null id, such as one not yet saved, equals only itself, so two new
        // instances never merge into one.
        return id != null && id.equals(((DishProperty) obj).getId());
    }

    @Override
    public int hashCode() {
        // This agrees with equals: equal ids give equal hashes. Every instance with a null id
        // hashes to 0, which is allowed because such an instance is equal only to itself.
        return getId() == null ? 0 : getId().hashCode();
    }

    public String getAliasName() {
        return aliasName;
    }

    /**
     * This entity has setters, unlike its sibling entities, so callers can build or edit a
     * property in memory. This class does not write those changes back.
     */
    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public Bool getEnabledFlag() {
        return enabledFlag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PropertyKind getPropertyKind() {
        return propertyKind;
    }

    public void setPropertyKind(PropertyKind propertyKind) {
        this.propertyKind = propertyKind;
    }

    public Long getPropertyTypeId() {
        return propertyTypeId;
    }

    /**
     * A negative value lowers the line price. formatTradeItemProperty passes the value through
     * unchanged.
     */
    public BigDecimal getReprice() {
        return reprice;
    }

    public void setReprice(BigDecimal reprice) {
        this.reprice = reprice;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Long getUpdatorId() {
        return updatorId;
    }

    public String getUpdatorName() {
        return updatorName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPropertyTypeName(String propertyTypeName) {
        this.propertyTypeName = propertyTypeName;
    }
}
