/*
 * Holds one fast-food order as it is sent to the server: the trade header (identity, type and
 * status enums, times, operators and amounts) plus the lists of items, item properties, privileges
 * and customers that belong to it. Most members are setters only; getters are kept for the uuid,
 * creator id and name, sale and privilege amounts and the TradeExtra. The class does no arithmetic
 * and no checking, so every value is stored as passed.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import com.eldalin.onkioskqsr.common.entity.TradeCustomerItem;
import com.eldalin.onkioskqsr.common.entity.TradeExtra;
import com.eldalin.onkioskqsr.common.entity.TradeItem;
import com.eldalin.onkioskqsr.common.entity.TradeItemProperty;
import com.eldalin.onkioskqsr.common.entity.enums.BusinessType;
import com.eldalin.onkioskqsr.common.entity.enums.DeliveryType;
import com.eldalin.onkioskqsr.common.entity.enums.DomainType;
import com.eldalin.onkioskqsr.common.entity.enums.TradePayForm;
import com.eldalin.onkioskqsr.common.entity.enums.TradePayStatus;
import com.eldalin.onkioskqsr.common.entity.enums.TradeStatus;
import com.eldalin.onkioskqsr.common.entity.enums.TradeType;

import java.math.BigDecimal;
import java.util.List;

/**
 * 速食下单请求: the trade header with its extra, items, item properties, privileges and member.
 * Built by SelectedDishManager; tradeExtra, items and privileges copy the trade's uuid.
 */
public class OrderingFastFoodReq {
    /**
     * The only identity field with a getter; tradeNo can be set but not read back.
     */
    private String uuid;
    private String tradeNo;
    /**
     * Type and status are held as enum values rather than raw ints.
     */
    private DomainType domainType;
    private BusinessType businessType;
    private TradeType tradeType;
    private TradeStatus tradeStatus;
    private TradePayStatus tradePayStatus;
    private TradePayForm tradePayForm;
    private DeliveryType deliveryType;
    /**
     * Primitive longs: a time that is never set goes out as 0 rather than being left out.
     */
    private long tradeTime;
    private long clientCreateTime;
    private long clientUpdateTime;
    /**
     * Boxed ids may stay null, unlike the primitive times and source fields.
     */
    private Long creatorId;
    private String creatorName;
    private Long updatorId;
    private String updatorName;
    /**
     * The count of item kinds is held as text, so callers convert the number before setting it.
     */
    private String skuKindCount;
    private BigDecimal saleAmount;
    private BigDecimal privilegeAmount;
    /**
     * tradeAmount is write-only and is not derived from saleAmount and privilegeAmount here; each
     * of the three is sent exactly as set.
     */
    private BigDecimal tradeAmount;
    private String tradeMemo;
    /**
     * Primitive ints that default to 0 when unset.
     */
    private int source;
    private int sourceChild;
    /**
     * Readable through getTradeExtra and kept by reference, so changes made to the returned object
     * after it is set still go out with the request.
     */
    private TradeExtra tradeExtra;
    /**
     * Each list setter keeps the caller's list itself, not a copy, so items added to that list
     * later also appear in the request; a null list stays null.
     */
    private List<TradeItem> tradeItems;
    private List<TradeItemProperty> tradeItemProperties;
    /**
     * Privileges go out as TradePrivilegeReq, while OrderingFastFoodResp returns them as
     * OrderTradePrivilege.
     */
    private List<TradePrivilegeReq> tradePrivileges;
    private List<TradeCustomerItem> tradeCustomers;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setDomainType(DomainType domainType) {
        this.domainType = domainType;
    }

    public void setBusinessType(BusinessType businessType) {
        this.businessType = businessType;
    }

    public void setTradeType(TradeType tradeType) {
        this.tradeType = tradeType;
    }

    public void setTradeStatus(TradeStatus tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public void setTradePayStatus(TradePayStatus tradePayStatus) {
        this.tradePayStatus = tradePayStatus;
    }

    public void setTradePayForm(TradePayForm tradePayForm) {
        this.tradePayForm = tradePayForm;
    }

    public void setDeliveryType(DeliveryType deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setTradeTime(long tradeTime) {
        this.tradeTime = tradeTime;
    }

    public void setClientCreateTime(long clientCreateTime) {
        this.clientCreateTime = clientCreateTime;
    }

    public void setClientUpdateTime(long clientUpdateTime) {
        this.clientUpdateTime = clientUpdateTime;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setUpdatorId(Long updatorId) {
        this.updatorId = updatorId;
    }

    public void setUpdatorName(String updatorName) {
        this.updatorName = updatorName;
    }

    public void setSkuKindCount(String skuKindCount) {
        this.skuKindCount = skuKindCount;
    }

    public BigDecimal getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(BigDecimal saleAmount) {
        this.saleAmount = saleAmount;
    }

    public BigDecimal getPrivilegeAmount() {
        return privilegeAmount;
    }

    public void setPrivilegeAmount(BigDecimal privilegeAmount) {
        this.privilegeAmount = privilegeAmount;
    }

    public void setTradeAmount(BigDecimal tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public void setTradeMemo(String tradeMemo) {
        this.tradeMemo = tradeMemo;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSourceChild(int sourceChild) {
        this.sourceChild = sourceChild;
    }

    public TradeExtra getTradeExtra() {
        return tradeExtra;
    }

    public void setTradeExtra(TradeExtra tradeExtra) {
        this.tradeExtra = tradeExtra;
    }

    public void setTradeItems(List<TradeItem> tradeItems) {
        this.tradeItems = tradeItems;
    }

    public void setTradeItemProperties(List<TradeItemProperty> tradeItemProperties) {
        this.tradeItemProperties = tradeItemProperties;
    }

    public void setTradePrivileges(List<TradePrivilegeReq> tradePrivileges) {
        this.tradePrivileges = tradePrivileges;
    }

    public void setTradeCustomers(List<TradeCustomerItem> tradeCustomers) {
        this.tradeCustomers = tradeCustomers;
    }
}
