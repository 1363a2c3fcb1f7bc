/*
 * Describes one privilege entry for a trade and is filled in place by one of three create methods,
 * each of which sets the trade id and trade uuid, a fresh uuid from SystemUtil and statusFlag 1.
 * The member and integral paths store privilegeAmount as the negation of the amount they receive,
 * while the extra-charge path stores zero. Each create method overwrites only the fields it
 * touches, so reusing one object for a second call keeps earlier values such as tradeItemId or
 * clientCreateTime.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import com.eldalin.onkioskqsr.common.MemberSpecial;
import com.eldalin.onkioskqsr.common.entity.ExtraCharge;
import com.eldalin.onkioskqsr.common.entity.enums.PrivilegeType;
import com.eldalin.onkioskqsr.trade.DishTradeItem;
import com.eldalin.onkioskqsr.util.SystemUtil;

import java.math.BigDecimal;

/**
 * 对订单添加毛利优惠添加参数
 */
public class TradePrivilegeReq {
    /**
     * No create method sets this flag, so it stays false unless a caller sets it through the
     * accessor.
     */
    private boolean isUseCoupon;
    private Long id;
    private Long couponId;
    private BigDecimal privilegeAmount;
    private String privilegeName;
    private PrivilegeType privilegeType;
    /**
     * A float, unlike the BigDecimal amount, so copying an amount into it (as the membership case
     * does) can lose precision.
     */
    private float privilegeValue;
    private Long promoId;
    private Long tradeId;
    private Long tradeItemId;
    private String tradeItemUuid;
    private String tradeUuid;
    private String uuid;
    private int statusFlag; //是否有效
    private long serverUpdateTime;
    /**
     * Boxed and left null except by createMemberReq, which stamps the current epoch milliseconds.
     */
    private Long clientCreateTime;

    public boolean isUseCoupon() {
        return isUseCoupon;
    }

    public void setUseCoupon(boolean isUseCoupon) {
        this.isUseCoupon = isUseCoupon;
    }


    /**
     * selectedItem.getPrivilegeAmount() must be non-null, because BigDecimal.subtract throws on
     * null; the stored amount is that value negated, so 5.00 becomes -5.00.
     */
    public void createMemberReq(DishTradeItem selectedItem, MemberSpecial memberSpecial) {
        BigDecimal bigDecimal = new BigDecimal("0");
        setPrivilegeAmount(bigDecimal.subtract(selectedItem.getPrivilegeAmount()));
        setPrivilegeName("会员特价菜");
        setStatusFlag(1);
        setTradeId(selectedItem.getTradeId());
        setTradeUuid(selectedItem.getTradeUuid());
        setTradeItemId(selectedItem.getId());
        setTradeItemUuid(selectedItem.getUuid());
        setUuid(SystemUtil.genOnlyIdentifier());
        // With no memberSpecial, or a price type other than 1 or 2, privilegeType and
        // privilegeValue are left unchanged (null and 0 on a fresh object).
        if (memberSpecial != null) {
            switch (memberSpecial.getPriceType()) {
                // Price type 1 records an AUTO_DISCOUNT whose value is the discount times ten; for
                // example, a discount of 2 gives 20.0.
                case 1: {
                    setPrivilegeType(PrivilegeType.AUTO_DISCOUNT);
                    setPrivilegeValue(memberSpecial.getDiscount() * 10.0F);
                }
                break;
                // Price type 2 records MEMBERSHIP and copies the item's positive privilege amount
                // as a float, so 5.00 gives a value of 5.0 alongside an amount of -5.00.
                case 2: {
                    setPrivilegeType(PrivilegeType.MEMBERSHIP);
                    setPrivilegeValue(selectedItem.getPrivilegeAmount().floatValue());
                }
                break;
                default:
                    break;
            }
        }
        setClientCreateTime(System.currentTimeMillis());
    }

    /**
     * Builds a zero-amount EXTRA_CHARGE entry named after the ExtraCharge and linked to it through
     * promoId; tradeDetailResp.getTrade() is dereferenced, so it must return a trade, and the
     * trade item fields keep their prior values.
     */
    public void createExtraChargeReq(TradeDetailResp tradeDetailResp,
                                     ExtraCharge item) {
        BigDecimal bigDecimal = new BigDecimal("0");
        setPrivilegeAmount(bigDecimal);
        setTradeId(tradeDetailResp.getTrade().getId());
        setTradeUuid(tradeDetailResp.getTrade().getUuid());
        setUuid(SystemUtil.genOnlyIdentifier());
        setPrivilegeType(PrivilegeType.EXTRA_CHARGE);
        setPrivilegeValue(0f);
        setStatusFlag(1);
        setPrivilegeName(item.getName());
        setPromoId(item.getId());
    }

    /**
     * 创建积分抵现优惠请求实体
     *
     * @param tradeDetailResp 账单页面获取的订单信息
     * @param promoId         积分优惠promotionId
     * @param integralAmount  抵充金额
     */

    public void createIntegralReq(TradeDetailResp tradeDetailResp,
                                  long promoId, BigDecimal integralAmount, float integralAmountV) {
        // integralAmount is negated into privilegeAmount (3.50 becomes -3.50), while
        // integralAmountV is stored as given in privilegeValue; no trade item fields and no
        // clientCreateTime are set.
        setUuid(SystemUtil.genOnlyIdentifier());
        setTradeId(tradeDetailResp.getTrade().getId());
        setTradeUuid(tradeDetailResp.getTrade().getUuid());
        setStatusFlag(1);
        setPrivilegeType(PrivilegeType.INTEGRAL);
        setPromoId(promoId);
        setPrivilegeName("积分抵现");
        setPrivilegeValue(integralAmountV);
        setPrivilegeAmount(integralAmount.negate());
    }

    /**
     * Returns 0 when no id has been set, so callers cannot tell an unset id from an id of 0;
     * getPromoId maps null the same way.
     */
    public long getId() {
        return id == null ? 0L : id;
    }

    public Long getCouponId() {
        return couponId;
    }

    public BigDecimal getPrivilegeAmount() {
        return privilegeAmount;
    }

    public String getPrivilegeName() {
        return privilegeName;
    }

    public PrivilegeType getPrivilegeType() {
        return privilegeType;
    }

    public float getPrivilegeValue() {
        return privilegeValue;
    }

    public long getPromoId() {
        return promoId == null ? 0L : promoId;
    }

    public Long getTradeId() {
        return tradeId;
    }

    public Long getTradeItemId() {
        return tradeItemId;
    }

    public String getTradeItemUuid() {
        return tradeItemUuid;
    }

    public String getTradeUuid() {
        return tradeUuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public void setPrivilegeAmount(BigDecimal privilegeAmount) {
        this.privilegeAmount = privilegeAmount;
    }

    public void setPrivilegeName(String privilegeName) {
        this.privilegeName = privilegeName;
    }

    public void setPrivilegeType(PrivilegeType privilegeType) {
        this.privilegeType = privilegeType;
    }

    public void setPrivilegeValue(float privilegeValue) {
        this.privilegeValue = privilegeValue;
    }

    /**
     * Like setId, this takes a primitive long, so after this call promoId never reads as null
     * again.
     */
    public void setPromoId(long promoId) {
        this.promoId = promoId;
    }

    public void setTradeId(Long tradeId) {
        this.tradeId = tradeId;
    }

    public void setTradeItemId(Long tradeItemId) {
        this.tradeItemId = tradeItemId;
    }

    public void setTradeItemUuid(String tradeItemUuid) {
        this.tradeItemUuid = tradeItemUuid;
    }

    public void setTradeUuid(String tradeUuid) {
        this.tradeUuid = tradeUuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * No create method sets serverUpdateTime, so it reads 0 until this setter runs.
     */
    public void setServerUpdateTime(long serverUpdateTime) {
        this.serverUpdateTime = serverUpdateTime;
    }

    public long getServerUpdateTime() {
        return serverUpdateTime;
    }

    public int getStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(int statusFlag) {
        this.statusFlag = statusFlag;
    }

    /**
     * Lists most fields but leaves out isUseCoupon, serverUpdateTime and clientCreateTime, and
     * prints the raw id and promoId, which show null where the getters would return 0.
     */
    @Override
    public String toString() {
        return "TradePrivilegeReq{" +
                "id=" + id +
                ", couponId=" + couponId +
                ", privilegeAmount=" + privilegeAmount +
                ", privilegeName='" + privilegeName + '\'' +
                ", privilegeType=" + privilegeType +
                ", privilegeValue=" + privilegeValue +
                ", promoId=" + promoId +
                ", tradeId=" + tradeId +
                ", tradeItemId=" + tradeItemId +
                ", tradeItemUuid='" + tradeItemUuid + '\'' +
                ", tradeUuid='" + tradeUuid + '\'' +
                ", uuid='" + uuid + '\'' +
                ", statusFlag=" + statusFlag +
                '}';
    }

    public void setClientCreateTime(Long clientCreateTime) {
        this.clientCreateTime = clientCreateTime;
    }

    public Long getClientCreateTime() {
        return clientCreateTime;
    }
}
