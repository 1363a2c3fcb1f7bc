/*
 * Maps a customer level, with its name, rank and required growth value, to an ORMLite table.
 * isValid turns the status column into the base status flag and copies the brand before the base
 * check. The static queries read only rows whose stored status_flag is VALID and whose isEnable is
 * 0. They return null or an empty list when nothing is found or when an SQLException is printed.
 */
package com.eldalin.onkioskqsr.common.entity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.eldalin.onkioskqsr.common.entity.base.BasicEntityBase;
import com.eldalin.onkioskqsr.common.entity.enums.StatusFlag;
import com.eldalin.onkioskqsr.db.DBManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "CustomerLevel")
public class CustomerLevel extends BasicEntityBase implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Column name constants; the queries take isEnable and level from here but name id and
     * status_flag literally.
     */
    public interface $ extends BasicEntityBase.$ {
        String brandId = "brandId";
        String commercialId = "commercialId";
        String createDateTime = "createDateTime";
        String isEnable = "isEnable";
        String isNew = "isNew";
        String level = "level";
        String modifyDateTime = "modifyDateTime";
        String name = "name";
        String needGrownValue = "needGrownValue";
        String status = "status";
    }

    /** 所属品牌ID */
    @DatabaseField(columnName = $.brandId)
    private Long brandId;

    /** 所属门店ID */
    @DatabaseField(columnName = $.commercialId)
    private Long commercialId;

    /**
     * Boxed Long, so an unset timestamp stays null; this class does not fix its unit.
     */
    @DatabaseField(columnName = $.createDateTime)
    private Long createDateTime;

    /** 是否启用 0启用 */
    @DatabaseField(columnName = $.isEnable)
    private int isEnable;

    @DatabaseField(columnName = $.isNew)
    private int isNew;

    /** 等级 */
    @DatabaseField(columnName = $.level)
    private int level;

    @DatabaseField(columnName = $.modifyDateTime)
    private Long modifyDateTime;

    /** 等级名称 */
    @DatabaseField(columnName = $.name)
    private String name;

    /** 达到此等级所需成长值 */
    @DatabaseField(columnName = $.needGrownValue)
    private int needGrownValue;

    /** 数据状态. 0可用 */
    @DatabaseField(columnName = $.status)
    private int status;

    /**
     * Boxed, unlike the long brandId of CrmCustomerLevelRights, so it may be null when isValid
     * passes it on.
     */
    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public Long getCommercialId() {
        return commercialId;
    }

    public void setCommercialId(Long commercialId) {
        this.commercialId = commercialId;
    }

    public Long getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(Long createDateTime) {
        this.createDateTime = createDateTime;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Long getModifyDateTime() {
        return modifyDateTime;
    }

    public void setModifyDateTime(Long modifyDateTime) {
        this.modifyDateTime = modifyDateTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNeedGrownValue() {
        return needGrownValue;
    }

    public void setNeedGrownValue(int needGrownValue) {
        this.needGrownValue = needGrownValue;
    }

    /**
     * The raw value that isValid maps to a status flag; the queries filter on status_flag, not on
     * this column.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "CustomerLevel{" +
                "brandId=" + brandId +
                ", commercialId=" + commercialId +
                ", createDateTime=" + createDateTime +
                ", isEnable=" + isEnable +
                ", isNew=" + isNew +
                ", level=" + level +
                ", modifyDateTime=" + modifyDateTime +
                ", name='" + name + '\'' +
                ", needGrownValue=" + needGrownValue +
                ", status=" + status +
                '}';
    }

    /**
     * Derives the base status flag from status: 0 becomes VALID, and any other value, such as 1 or
     * -1, becomes INVALID.
     */
    @Override
    public boolean isValid() {
        super.setStatusFlag(this.status == 0 ? StatusFlag.VALID : StatusFlag.INVALID);
        // Set after the status flag, so both are in place before the base check runs.
        super.setBrandIdenty(this.getBrandId());
        return super.isValid();
    }

    /**
     * Returns the enabled, valid level whose id equals levelId, or null when no such row exists or
     * the query throws.
     */
    public static CustomerLevel query(long levelId) {
        Dao<CustomerLevel, Integer> dao = DBManager.getBaseClassDao(CustomerLevel.class);
        QueryBuilder<CustomerLevel, Integer> qb = dao.queryBuilder().distinct();
        CustomerLevel customerLevel = null;
        try {
            Where<CustomerLevel, Integer> wh = qb.orderBy("id", true).where();
            // All three conditions must hold: stored status_flag VALID, isEnable 0 and a matching
            // id; a disabled level is not returned even if its id matches.
            wh.eq("status_flag", StatusFlag.VALID).and().eq($.isEnable, 0).and().eq("id", levelId);
            List<CustomerLevel> levels = qb.query();
            // The non-empty check keeps a missing id from reaching get(0).
            if (levels != null && levels.size() > 0) {
                customerLevel = levels.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return customerLevel;
    }

    /**
     * Returns all enabled, valid levels sorted by level ascending, so stored levels 3, 1, 2 come
     * back as 1, 2, 3; an SQLException gives an empty list.
     */
    public static List<CustomerLevel> queryAll() {
        Dao<CustomerLevel, Integer> dao = DBManager.getBaseClassDao(CustomerLevel.class);
        QueryBuilder<CustomerLevel, Integer> qb = dao.queryBuilder().distinct();
        List<CustomerLevel> customerLevels;
        try {
            // Sorts on level rather than id, so list position follows the level number, not insert
            // order.
            Where<CustomerLevel, Integer> wh = qb.orderBy($.level, true).where();
            wh.eq("status_flag", StatusFlag.VALID).and().eq($.isEnable, 0);
            customerLevels = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
            customerLevels = new ArrayList<CustomerLevel>();
        }
        return customerLevels;
    }

}
