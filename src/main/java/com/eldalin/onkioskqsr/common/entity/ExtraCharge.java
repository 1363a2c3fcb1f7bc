/*
 * Maps an extra charge row for ORMLite, with a static query that lists the charges. Each charge
 * has a calculation way and a content string that holds the amount or the ratio as text. It also
 * has flags for discounting, for being enabled and for charging at order time. getExtraCharges
 * gets the DAO through DBManager, filters on statusFlag and calls DBManager.close before it
 * returns.
 */
package com.eldalin.onkioskqsr.common.entity;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.eldalin.onkioskqsr.common.entity.base.BasicEntityBase;
import com.eldalin.onkioskqsr.common.entity.enums.Bool;
import com.eldalin.onkioskqsr.common.entity.enums.ExtraChargeCalcWay;
import com.eldalin.onkioskqsr.common.entity.enums.StatusFlag;
import com.eldalin.onkioskqsr.db.DBManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 附加费（如餐盒费）
 */
@DatabaseTable(tableName = "extra_charge")
public class ExtraCharge extends BasicEntityBase {

    private static final long serialVersionUID = 1L;

    /**
     * Column names, the same as in DishBatchInsert's REPLACE statement and the queries.
     */
    public interface $ extends BasicEntityBase.$ {
        /**
         * The table is named extra_charge rather than after the class, while the column names
         * follow the same snake_case form as the other entities.
         */
        String calcWay = "calc_way";
        String content = "content";
        String creatorId = "creator_id";
        String creatorName = "creator_name";
        String discountFlag = "discount_flag";
        String enabledFlag = "enabled_flag";
        String name = "name";
        String orderFlag = "order_flag";
        String shopIdenty = "shop_identy";
        String updatorId = "updator_id";
        String updatorName = "updator_name";
    }

    /** 计算方式 */
    @DatabaseField(columnName = $.calcWay)
    private ExtraChargeCalcWay calcWay;

    /** 金额或比例 */
    @DatabaseField(columnName = $.content)
    private String content;

    @DatabaseField(columnName = $.creatorId)
    private Long creatorId;

    @DatabaseField(columnName = $.creatorName)
    private String creatorName;

    /** 是否参与折扣 */
    @DatabaseField(columnName = $.discountFlag)
    private Bool discountFlag;

    /** 是否启用 */
    @DatabaseField(columnName = $.enabledFlag)
    private Bool enabledFlag;

    /** 名称 */
    @DatabaseField(columnName = $.name)
    private String name;

    /** 是否下单时收取 */
    @DatabaseField(columnName = $.orderFlag)
    private Bool orderFlag;

    /** 门店id */
    @DatabaseField(columnName = $.shopIdenty)
    private Long shopIdenty;

    @DatabaseField(columnName = $.updatorId)
    private Long updatorId;

    @DatabaseField(columnName = $.updatorName)
    private String updatorName;

    /**
     * Every valid extra charge ordered by id. Empty when there is none or the query fails.
     */
    public static List<ExtraCharge> getExtraCharges() {
        Dao<ExtraCharge, Long> dao = DBManager.getBaseClassDao(ExtraCharge.class);
        QueryBuilder<ExtraCharge, Long> builder = dao.queryBuilder();
        List<ExtraCharge> extraCharges = new ArrayList<ExtraCharge>();
        try {
            // Only statusFlag is filtered, not enabledFlag, so a charge that is valid but disabled
            // is returned too. getEnabledFlag tells the two apart.
            builder.where().eq($.statusFlag, StatusFlag.VALID);
            // Ascending id gives a fixed order, since this table has no sort column.
            builder.orderBy($.id, true);
            extraCharges = builder.query();
        } catch (SQLException e) {
            // The message is logged at info level, and the method goes on to return the empty list
            // it created above.
            Log.i(ExtraCharge.class.getSimpleName(), e.getMessage());
        } finally {
            // This runs after success and after a caught SQLException alike.
            DBManager.close();
        }
        return extraCharges;
    }

    public ExtraChargeCalcWay getCalcWay() {
        return calcWay;
    }

    /**
     * The value is text, not a number. Whether it is read as an amount or as a ratio depends on
     * calcWay, and that is left to the caller.
     */
    public String getContent() {
        return content;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public Bool getDiscountFlag() {
        return discountFlag;
    }

    public Bool getEnabledFlag() {
        return enabledFlag;
    }

    public String getName() {
        return name;
    }

    public Bool getOrderFlag() {
        return orderFlag;
    }

    /**
     * The value is a boxed Long and null when the column is empty. The query doesn't filter by it,
     * so a charge for any shop in the table is returned.
     */
    public Long getShopIdenty() {
        return shopIdenty;
    }

    public Long getUpdatorId() {
        return updatorId;
    }

    public String getUpdatorName() {
        return updatorName;
    }
}
