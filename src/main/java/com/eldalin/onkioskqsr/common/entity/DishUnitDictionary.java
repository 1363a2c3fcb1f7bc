/*
 * Maps one row of the dish unit dictionary for ORMLite: a name, an alias, and creator and updater
 * fields, all read through getters.
 */
package com.eldalin.onkioskqsr.common.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.eldalin.onkioskqsr.common.entity.base.BasicEntityBase;

/**
 * 菜品单位字典
 */
@DatabaseTable(tableName = "DishUnitDictionary")
public class DishUnitDictionary extends BasicEntityBase {

    private static final long serialVersionUID = 1L;

    /**
     * Column names, the same as in DishBatchInsert's REPLACE statement and the queries.
     */
    public interface $ extends BasicEntityBase.$ {
        /**
         * Each constant serves both as a field's column name and as the name used in queries, so
         * renaming one here renames the column for both.
         */
        String aliasName = "alias_name";
        String creatorId = "creator_id";
        String creatorName = "creator_name";
        String name = "name";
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

    /** 单位名称 */
    @DatabaseField(columnName = $.name)
    private String name;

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
     * This is null when the row has no name; nothing here falls back to the alias.
     */
    public String getName() {
        return name;
    }

    public Long getUpdatorId() {
        return updatorId;
    }

    public String getUpdatorName() {
        return updatorName;
    }
}
