/*
 * Maps one row of a member price template: for a brand dish it holds a discount rate and a member
 * price, tied to a template by priceTempletId, plus creator and updator stamps from the ICreator
 * and IUpdator contracts. Rows are read through the DAO from DBManager by two static queries,
 * which keep only rows whose status_flag is VALID and sort them by id. isValid pushes brandId into
 * the base class's brand identity before the base check runs. dishShop is an in-memory link that
 * is never stored in the table.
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
 * ORMLite maps each annotated field to a column of the MemberPriceTempletDetail table, and here
 * every field name equals its column name, which the $ constants rely on.
 */
@DatabaseTable(tableName = "MemberPriceTempletDetail")
public class MemberPriceTempletDetail extends BasicEntityBase implements
        ICreator, IUpdator, Serializable {

    /**
     * 菜品id
     */
    @DatabaseField(columnName = "brandDishId")
    private Long brandDishId;

    /**
     * 品牌id
     */
    @DatabaseField(columnName = "brandId")
    private Long brandId;

    /**
     * 折扣率
     */
    @DatabaseField(columnName = "discount")
    private float discount;

    /**
     * 会员价
     */
    @DatabaseField(columnName = "memberPrice")
    private float memberPrice;

    /**
     * 关联的会员价格模板id
     */
    @DatabaseField(columnName = "priceTempletId")
    private Long priceTempletId;

    /**
     * 创建者Id
     */
    @DatabaseField(columnName = "creatorId")
    private Long creatorId;

    /**
     * 创建者名字
     */
    @DatabaseField(columnName = "creatorName")
    private String creatorName;

    /**
     * 更新者ID
     */
    @DatabaseField(columnName = "updatorId")
    private Long updatorId;

    /**
     * 更新者名字
     */
    @DatabaseField(columnName = "updatorName")
    private String updatorName;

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


    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(float memberPrice) {
        this.memberPrice = memberPrice;
    }

    public Long getBrandDishId() {
        return brandDishId;
    }

    public void setBrandDishId(Long brandDishId) {
        this.brandDishId = brandDishId;
    }

    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public Long getPriceTempletId() {
        return priceTempletId;
    }

    public void setPriceTempletId(Long priceTempletId) {
        this.priceTempletId = priceTempletId;
    }

    /**
     * Column-name constants for query builders, extending the base set; each value equals the
     * columnName of its field, so renaming a column means changing both.
     */
    public interface $ extends BasicEntityBase.$ {
        public final static String brandDishId = "brandDishId";
        public final static String brandId = "brandId";
        public final static String discount = "discount";
        public final static String memberPrice = "memberPrice";
        public final static String priceTempletId = "priceTempletId";
        public final static String creatorId = "creatorId";
        public final static String creatorName = "creatorName";
        public final static String updatorId = "updatorId";
        public final static String updatorName = "updatorName";
    }

    private DishShop dishShop;

    public DishShop getDishShop() {
        return dishShop;
    }

    public void setDishShop(DishShop dishShop) {
        this.dishShop = dishShop;
    }

    @Override
    public String toString() {
        // Lists only the fields declared in this class; dishShop and inherited fields do not
        // appear.
        return "MemberPriceTempletDetail{" +
                "brandDishId=" + brandDishId +
                ", brandId=" + brandId +
                ", creatorId=" + creatorId +
                ", creatorName='" + creatorName + '\'' +
                ", discount=" + discount +
                ", memberPrice=" + memberPrice +
                ", priceTempletId=" + priceTempletId +
                ", updatorId=" + updatorId +
                ", updatorName='" + updatorName + '\'' +
                '}';
    }

    @Override
    public boolean isValid() {
        // Copies brandId into the inherited brand identity first, so the base validation sees this
        // row's brand; a null brandId is passed on as null.
        setBrandIdenty(getBrandId());
        return super.isValid();
    }

    /**
     * Returns the VALID details of one template in ascending id order, or null when the query
     * throws, since result starts as null and the catch only prints the trace; a template with no
     * rows gives an empty list.
     */
    public static List<MemberPriceTempletDetail> query(long priceTempletId) {
        Dao<MemberPriceTempletDetail, Long> dao = DBManager.getBaseClassDao(MemberPriceTempletDetail.class);
        List<MemberPriceTempletDetail> result = null;
        QueryBuilder<MemberPriceTempletDetail, Long> builder = dao.queryBuilder().distinct();
        try {
            builder.orderBy("id", true);
            // The status column is named by a literal here, while the template column goes through
            // $.priceTempletId; the two conditions are ANDed.
            builder.where().eq("status_flag", StatusFlag.VALID).and()
                    .eq($.priceTempletId, priceTempletId);
            result = builder.query();
        } catch( SQLException e ) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Uses the same filter and order as query but without the template condition; result starts as
     * an empty ArrayList, so a thrown SQLException yields an empty list rather than null.
     */
    public static List<MemberPriceTempletDetail> queryAll() {
        Dao<MemberPriceTempletDetail, Long> dao = DBManager.getBaseClassDao(MemberPriceTempletDetail.class);
        List<MemberPriceTempletDetail> result = new ArrayList<>();
        QueryBuilder<MemberPriceTempletDetail, Long> builder = dao.queryBuilder().distinct();
        try {
            builder.orderBy("id", true);
            builder.where().eq("status_flag", StatusFlag.VALID);
            result = builder.query();
        } catch( SQLException e ) {
            e.printStackTrace();
        }

        return result;
    }

}
