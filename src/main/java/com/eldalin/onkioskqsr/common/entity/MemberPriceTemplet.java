/*
 * Maps rows of the MemberPriceTemplet table through ORMLite annotations, adding brand, name, price
 * type and creator/updater columns to the base entity's fields. Column names come from the nested
 * $ interface, which extends the base entity's name set. isValid copies brandId into the inherited
 * brand field before the base check. The static helpers read only rows whose status_flag is VALID,
 * using the DAO from DBManager.
 */
package com.eldalin.onkioskqsr.common.entity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.eldalin.onkioskqsr.common.entity.base.BasicEntityBase;
import com.eldalin.onkioskqsr.common.entity.base.ICreator;
import com.eldalin.onkioskqsr.common.entity.base.IUpdator;
import com.eldalin.onkioskqsr.common.entity.enums.StatusFlag;
import com.eldalin.onkioskqsr.db.DBManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员价方案实体.
 */
@DatabaseTable(tableName = "MemberPriceTemplet")
public class MemberPriceTemplet extends BasicEntityBase implements
        ICreator, IUpdator, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 所述品牌id.
     */
    @DatabaseField(columnName = $.brandId)
    private Long brandId;
    /**
     * 创建者id.
     */
    @DatabaseField(columnName = $.creatorId)
    private Long creatorId;
    /**
     * 创建者名称.
     */
    @DatabaseField(columnName = $.creatorName)
    private String creatorName;
    /**
     * 会员价名称.
     */
    @DatabaseField(columnName = $.name)
    private String name;
    /**
     * 价格类型.
     */
    @DatabaseField(columnName = $.priceType)
    private int priceType;
    /**
     * 修改者id.
     */
    @DatabaseField(columnName = $.updatorId)
    private Long updatorId;
    /**
     * 修改者名称.
     */
    @DatabaseField(columnName = $.updatorName)
    private String updatorName;


    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    @Override
    public Long getCreatorId() {
        return creatorId;
    }

    @Override
    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    @Override
    public String getCreatorName() {
        return creatorName;
    }

    @Override
    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    @Override
    public Long getUpdatorId() {
        return updatorId;
    }

    @Override
    public void setUpdatorId(Long updatorId) {
        this.updatorId = updatorId;
    }

    @Override
    public String getUpdatorName() {
        return updatorName;
    }

    @Override
    public void setUpdatorName(String updatorName) {
        this.updatorName = updatorName;
    }

    @Override
    public String toString() {
        return "MemberPriceTemplet{" +
                "brandId=" + brandId +
                ", creatorId=" + creatorId +
                ", creatorName='" + creatorName + '\'' +
                ", name='" + name + '\'' +
                ", priceType=" + priceType +
                ", updatorId=" + updatorId +
                ", updatorName='" + updatorName + '\'' +
                '}';
    }

    /**
     * Overwrites the inherited brandIdenty with brandId, null included, before delegating, so
     * calling isValid changes the object as well as testing it.
     */
    @Override
    public boolean isValid() {
        this.setBrandIdenty(this.getBrandId());
        return super.isValid();
    }

    /**
     * Looks up one valid row by id. It returns null when no row matches, or when a SQLException is
     * caught and its stack trace printed. If several rows match, the ascending order makes the
     * lowest id win.
     */
    public static MemberPriceTemplet query(long customerLevelId) {
        Dao dao = DBManager.getBaseClassDao(MemberPriceTemplet.class);
        QueryBuilder<MemberPriceTemplet, Integer> qb = dao.queryBuilder().distinct();
        MemberPriceTemplet customerLevel = null;
        try {
            qb.orderBy("id", true);
            // These literal column names are not taken from $, so they must match the columns
            // declared by BasicEntityBase.
            qb.where()
                    .eq("status_flag", StatusFlag.VALID)
                    .and()
                    .eq("id", customerLevelId);
            List<MemberPriceTemplet> customerLevelList = qb.query();
            if (customerLevelList != null && customerLevelList.size() > 0) {
                customerLevel = customerLevelList.get(0);//会员价
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return customerLevel;
    }

    /**
     * Returns every valid row in ascending id order. When a SQLException is caught, the empty list
     * made beforehand is returned, so a failure looks the same as having no rows.
     */
    public static List<MemberPriceTemplet> queryAll() {
        Dao dao = DBManager.getBaseClassDao(MemberPriceTemplet.class);
        QueryBuilder<MemberPriceTemplet, Integer> qb = dao.queryBuilder().distinct();
        List<MemberPriceTemplet> customerLevelList  = new ArrayList<>();
        try {
            qb.orderBy("id", true);
            qb.where()
                    .eq("status_flag", StatusFlag.VALID);
            customerLevelList = qb.query();//会员价
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return customerLevelList;
    }


    /**
     * Editing a constant here renames the database column for its field, so stored tables and
     * queries that use the old name no longer line up.
     */
    public interface $ extends BasicEntityBase.$ {

        String brandId = "brandId";
        String name = "name";
        String priceType = "priceType";
        String creatorId = "creatorId";
        String creatorName = "creatorName";
        String updatorId = "updatorId";
        String updatorName = "updatorName";
    }

}
