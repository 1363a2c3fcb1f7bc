/*
 * Maps the rights settings of one customer level to an ORMLite table and reads them back. Each row
 * is linked to a level by customerLevelId and carries discount, integral, exchange and carry-bit
 * settings plus creator and updater data. The static query methods fetch rows whose status_flag is
 * VALID, ordered by id ascending, and print any SQLException instead of throwing it. isValid feeds
 * this row's brandId into the base class before the base check runs, so the base entity judges the
 * record with this row's brand.
 */
package com.eldalin.onkioskqsr.common.entity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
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

@DatabaseTable(tableName = "CrmCustomerLevelRights")
public class CrmCustomerLevelRights extends BasicEntityBase implements ICreator, IUpdator, Serializable {

    /**
     * Fixed so serialized instances keep a stable identity across recompiles of this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Column name constants shared by the field annotations and the query calls; each value equals
     * its field name, and changing a value changes both the column a field maps to and the column
     * the queries filter on.
     */
    public interface $ extends BasicEntityBase.$ {
        String brandId = "brandId";
        String carryBitRule = "carryBitRule";
        String consumeGainValue = "consumeGainValue";
        String consumeValue = "consumeValue";
        String creatorId = "creatorId";
        String creatorName = "creatorName";
        String customerLevelId = "customerLevelId";
        String discount = "discount";
        String exchangeCashValue = "exchangeCashValue";
        String exchangeIntegralValue = "exchangeIntegralValue";
        String isDiscount = "isDiscount";
        String isDiscountAll = "isDiscountAll";
        String isExchangeCash = "isExchangeCash";
        String isGainAll = "isGainAll";
        String isIntegral = "isIntegral";
        String isStoreConsumeIntegral = "isStoreConsumeIntegral";
        String limitIntegral = "limitIntegral";
        String limitType = "limitType";
        String priceTempletId = "priceTempletId";
        String updatorId = "updatorId";
        String updatorName = "updatorName";
    }

    /** 所属品牌ID */
    @DatabaseField(columnName = $.brandId)
    private long brandId;

    /** 整单抹分规则 */
    @DatabaseField(columnName = $.carryBitRule)
    private int carryBitRule;

    /** 按单消费赠送成长值 */
    @DatabaseField(columnName = $.consumeGainValue)
    private int consumeGainValue;

    /** 按单累计消费 */
    @DatabaseField(columnName = $.consumeValue)
    private int consumeValue;

    /**
     * Boxed Long, unlike the primitive ids of this class, so an absent creator stays null rather
     * than reading as 0; the ICreator accessors expose it.
     */
    @DatabaseField(columnName = $.creatorId)
    private Long creatorId;

    /**
     * Plain String column that may hold null; toString wraps it in single quotes, so null prints
     * as 'null'.
     */
    @DatabaseField(columnName = $.creatorName)
    private String creatorName;

    /** 所属会员等级ID */
    @DatabaseField(columnName = $.customerLevelId)
    private long customerLevelId;

    /** 全单折扣 */
    @DatabaseField(columnName = $.discount)
    private float discount;

    /** 储值金额兑换钱数 */
    @DatabaseField(columnName = $.exchangeCashValue)
    private int exchangeCashValue;

    /** 储值金额兑换积分 */
    @DatabaseField(columnName = $.exchangeIntegralValue)
    private int exchangeIntegralValue;

    /** 是否开启整单折扣 */
    @DatabaseField(columnName = $.isDiscount)
    private int isDiscount;

    /** 是否所有商品参加全单折扣 */
    @DatabaseField(columnName = $.isDiscountAll)
    private int isDiscountAll;

    /**
     * 是否开启兑换现金
     */
    @DatabaseField(columnName = $.isExchangeCash)
    private int isExchangeCash;

    /**
     * 是否所有商品按固定值赠送积分
     */
    @DatabaseField(columnName = $.isGainAll)
    private int isGainAll;

    /**
     * 是否开启积分
     */
    @DatabaseField(columnName = $.isIntegral)
    private int isIntegral;

    /**
     * 是否开启储值金额兑换积分
     */
    @DatabaseField(columnName = $.isStoreConsumeIntegral)
    private int isStoreConsumeIntegral;

    /** 每餐最多使用积分 */
    @DatabaseField(columnName = $.limitIntegral)
    private int limitIntegral;

    /** 积分抵现限制类型 */
    @DatabaseField(columnName = $.limitType)
    private int limitType;

    /** 会员价模板ID */
    @DatabaseField(columnName = $.priceTempletId)
    private long priceTempletId;

    /**
     * Nullable like creatorId and exposed through the IUpdator accessors.
     */
    @DatabaseField(columnName = $.updatorId)
    private Long updatorId;

    @DatabaseField(columnName = $.updatorName)
    private String updatorName;

    /**
     * Primitive long, so a row without a brand reads back as 0; isValid passes this value to the
     * base class.
     */
    public long getBrandId() {
        return brandId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    /**
     * Read and written as-is: no setter in this class checks ranges, so any int is stored.
     */
    public int getCarryBitRule() {
        return carryBitRule;
    }

    public void setCarryBitRule(int carryBitRule) {
        this.carryBitRule = carryBitRule;
    }

    public int getConsumeGainValue() {
        return consumeGainValue;
    }

    public void setConsumeGainValue(int consumeGainValue) {
        this.consumeGainValue = consumeGainValue;
    }

    public int getConsumeValue() {
        return consumeValue;
    }

    public void setConsumeValue(int consumeValue) {
        this.consumeValue = consumeValue;
    }

    /**
     * The key that query(long) matches against; several rights rows may share one level, and query
     * returns only the lowest id among them.
     */
    public long getCustomerLevelId() {
        return customerLevelId;
    }

    public void setCustomerLevelId(long customerLevelId) {
        this.customerLevelId = customerLevelId;
    }

    /**
     * Held as float, the only non-integer setting in this entity.
     */
    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public int getExchangeCashValue() {
        return exchangeCashValue;
    }

    public void setExchangeCashValue(int exchangeCashValue) {
        this.exchangeCashValue = exchangeCashValue;
    }

    public int getExchangeIntegralValue() {
        return exchangeIntegralValue;
    }

    public void setExchangeIntegralValue(int exchangeIntegralValue) {
        this.exchangeIntegralValue = exchangeIntegralValue;
    }

    /**
     * Flags such as this are int columns, not boolean; callers compare the returned number
     * themselves.
     */
    public int getIsDiscount() {
        return isDiscount;
    }

    public void setIsDiscount(int isDiscount) {
        this.isDiscount = isDiscount;
    }

    public int getIsDiscountAll() {
        return isDiscountAll;
    }

    public void setIsDiscountAll(int isDiscountAll) {
        this.isDiscountAll = isDiscountAll;
    }

    public int getIsExchangeCash() {
        return isExchangeCash;
    }

    public void setIsExchangeCash(int isExchangeCash) {
        this.isExchangeCash = isExchangeCash;
    }

    public int getIsGainAll() {
        return isGainAll;
    }

    public void setIsGainAll(int isGainAll) {
        this.isGainAll = isGainAll;
    }

    public int getIsIntegral() {
        return isIntegral;
    }

    public void setIsIntegral(int isIntegral) {
        this.isIntegral = isIntegral;
    }

    public int getIsStoreConsumeIntegral() {
        return isStoreConsumeIntegral;
    }

    public void setIsStoreConsumeIntegral(int isStoreConsumeIntegral) {
        this.isStoreConsumeIntegral = isStoreConsumeIntegral;
    }

    public int getLimitIntegral() {
        return limitIntegral;
    }

    public void setLimitIntegral(int limitIntegral) {
        this.limitIntegral = limitIntegral;
    }

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public long getPriceTempletId() {
        return priceTempletId;
    }

    public void setPriceTempletId(long priceTempletId) {
        this.priceTempletId = priceTempletId;
    }

    /**
     * ICreator implementations that read and write the boxed creator fields directly.
     */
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

    /**
     * IUpdator implementations backed by the nullable updator fields.
     */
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

    /**
     * Lists every mapped column; names are wrapped in single quotes, so a null name prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "CrmCustomerLevelRights{" +
                "brandId=" + brandId +
                ", carryBitRule=" + carryBitRule +
                ", consumeGainValue=" + consumeGainValue +
                ", consumeValue=" + consumeValue +
                ", creatorId=" + creatorId +
                ", creatorName='" + creatorName + '\'' +
                ", customerLevelId=" + customerLevelId +
                ", discount=" + discount +
                ", exchangeCashValue=" + exchangeCashValue +
                ", exchangeIntegralValue=" + exchangeIntegralValue +
                ", isDiscount=" + isDiscount +
                ", isDiscountAll=" + isDiscountAll +
                ", isExchangeCash=" + isExchangeCash +
                ", isGainAll=" + isGainAll +
                ", isIntegral=" + isIntegral +
                ", isStoreConsumeIntegral=" + isStoreConsumeIntegral +
                ", limitIntegral=" + limitIntegral +
                ", limitType=" + limitType +
                ", priceTempletId=" + priceTempletId +
                ", updatorId=" + updatorId +
                ", updatorName='" + updatorName + '\'' +
                '}';
    }

    /**
     * Overrides the base check so it runs against this row's brand.
     */
    @Override
    public boolean isValid() {
        // Must run before super.isValid; otherwise the base would judge with whatever brand
        // identity it held before.
        super.setBrandIdenty(this.getBrandId());
        return super.isValid();
    }

    /**
     * Returns the lowest-id valid rights row for a level, or null when none matches or the query
     * throws. Example: valid rows id 3 and 7, both with customerLevelId 5, make query(5) return
     * the id 3 row.
     */
    public static CrmCustomerLevelRights query(long levelId) {
        Dao<CrmCustomerLevelRights, Integer> dao = DBManager.getBaseClassDao(CrmCustomerLevelRights.class);
        QueryBuilder<CrmCustomerLevelRights, Integer> qb = dao.queryBuilder().distinct();
        CrmCustomerLevelRights customerLevels = null;
        try {
            // Ordering by id ascending decides which row get(0) picks when several match.
            Where<CrmCustomerLevelRights, Integer> wh = qb.orderBy("id", true).where();
            // status_flag is not among this class's $ constants, so it is named literally; it is
            // compared to StatusFlag.VALID.
            wh.eq("status_flag", StatusFlag.VALID).and().eq($.customerLevelId, levelId);
            List<CrmCustomerLevelRights> rights = qb.query();
            // Guards against an empty result, so an unmatched level returns null instead of
            // throwing on get(0).
            if (rights != null && rights.size() > 0) {
                customerLevels = rights.get(0);
            }
        } catch (SQLException e) {
            // The error is only printed; callers get null here just as they do for a missing row.
            e.printStackTrace();
        }
        return customerLevels;
    }

    /**
     * Returns every valid rights row ordered by id ascending; an SQLException yields an empty
     * list, so callers can iterate the result on that path without a null check.
     */
    public static List<CrmCustomerLevelRights> queryAll() {
        Dao<CrmCustomerLevelRights, Integer> dao = DBManager.getBaseClassDao(CrmCustomerLevelRights.class);
        QueryBuilder<CrmCustomerLevelRights, Integer> qb = dao.queryBuilder().distinct();
        List<CrmCustomerLevelRights> customerLevels;
        try {
            Where<CrmCustomerLevelRights, Integer> wh = qb.orderBy("id", true).where();
            // No level filter here, so rows for all customer levels come back together.
            wh.eq("status_flag", StatusFlag.VALID);
            customerLevels = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
            customerLevels = new ArrayList<CrmCustomerLevelRights>();
        }
        return customerLevels;
    }

}
