/*
 * Maps a dish category row for ORMLite. It offers a static query for the categories to show and a
 * link to the dish cache for the dishes of one category. The query gets its DAO through DBManager
 * and calls DBManager.close in every outcome. A select flag that is not a column lets the category
 * list mark one entry without touching the database.
 */
package com.eldalin.onkioskqsr.common.entity;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.eldalin.onkioskqsr.common.DishCache;
import com.eldalin.onkioskqsr.common.entity.base.BasicEntityBase;
import com.eldalin.onkioskqsr.common.entity.enums.Bool;
import com.eldalin.onkioskqsr.common.entity.enums.StatusFlag;
import com.eldalin.onkioskqsr.db.DBManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 菜品分类
 */
@DatabaseTable(tableName = "DishBrandType")
public class DishBrandType extends BasicEntityBase {

    private static final long serialVersionUID = 1L;

    /**
     * Column names, the same as in DishBatchInsert's REPLACE statement and the queries.
     */
    public interface $ extends BasicEntityBase.$ {
        /**
         * These names join the inherited statusFlag and id, which the query below filters and
         * orders on.
         */
        String aliasName = "alias_name";
        String creatorId = "creator_id";
        String creatorName = "creator_name";
        String dishTypeDesc = "dish_type_desc";
        String enabledFlag = "enabled_flag";
        String isOrder = "is_order";
        String uuid = "uuid";
        String name = "name";
        String parentId = "parent_id";
        String sort = "sort";
        String typeCode = "type_code";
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

    /** 分类描述 */
    @DatabaseField(columnName = $.dishTypeDesc)
    private String dishTypeDesc;

    /** 是否启用 */
    @DatabaseField(columnName = $.enabledFlag)
    private Bool enabledFlag;

    /** 是否可点 */
    @DatabaseField(columnName = $.isOrder)
    private Integer isOrder;

    /** 唯一标识 */
    @DatabaseField(columnName = $.uuid)
    private String uuid;

    /** 分类名称 */
    @DatabaseField(columnName = $.name)
    private String name;

    /** 上级分类id */
    @DatabaseField(columnName = $.parentId)
    private Long parentId;

    /** 排序 */
    @DatabaseField(columnName = $.sort)
    private Integer sort;

    /** 分类编码 */
    @DatabaseField(columnName = $.typeCode)
    private String typeCode;

    @DatabaseField(columnName = $.updatorId)
    private Long updatorId;

    @DatabaseField(columnName = $.updatorName)
    private String updatorName;

    /**
     * Not a column: whether this type is the selected entry of the category list.
     */
    private boolean select;

    /**
     * Valid, enabled types ordered by sort and then id, types without any dish included. Empty
     * when the query fails.
     */
    public static List<DishBrandType> queryDishBrandTypesContainEmpty() {
        Dao<DishBrandType, Long> dao = DBManager.getBaseClassDao(DishBrandType.class);
        QueryBuilder<DishBrandType, Long> builder = dao.queryBuilder();
        // The query fails before the assignment below, so the caller gets this empty list rather
        // than null.
        List<DishBrandType> types = new ArrayList<DishBrandType>();
        try {
            // Both conditions must hold, so a row that is valid but disabled, or enabled but not
            // valid, is left out.
            builder.where().eq($.statusFlag, StatusFlag.VALID).and()
                    .eq($.enabledFlag, Bool.YES);
            // Ties on sort are broken by id. Two types with sort 1 and ids 7 and 3 come out as 3,
            // then 7, so the order is the same on every query.
            builder.orderBy($.sort, true).orderBy($.id, true);
            types = builder.query();
        } catch (SQLException e) {
            // Only the message is logged, at info level, and the error goes no further, so a
            // caller can't tell a failure from an empty table.
            Log.i(DishBrandType.class.getSimpleName(), e.getMessage());
        } finally {
            // This runs after success and after a caught SQLException alike, so DBManager.close is
            // reached on both paths before the list is returned.
            DBManager.close();
        }
        return types;
    }

    /**
     * The cached dishes of this type; null while the dish cache holds none for it.
     */
    public List<DishShop> dishShops() {
        // The cache is read on every call rather than the list being stored here, so the result
        // follows whatever the cache holds at that moment.
        return DishCache.getInstance().getDishShopCache(this);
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

    public String getDishTypeDesc() {
        return dishTypeDesc;
    }

    public Bool getEnabledFlag() {
        return enabledFlag;
    }

    /**
     * This is an Integer, not a Bool like enabledFlag, and it is null when the column is empty.
     */
    public Integer getIsOrder() {
        return isOrder;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public Long getParentId() {
        return parentId;
    }

    public Integer getSort() {
        return sort;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public Long getUpdatorId() {
        return updatorId;
    }

    public String getUpdatorName() {
        return updatorName;
    }

    /**
     * The flag is kept only in memory. It is not a column, so every instance the query builds
     * starts with false.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
