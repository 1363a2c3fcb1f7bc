/*
 * Serializable record linking a customer to a trade, built from an ordering request and a
 * Customer. The constructor copies the customer's id, name, mobile number and sex. It also sets
 * fixed type and status-flag values, the trade's uuid, a new uuid of the item's own and the client
 * creation time. id, tradeId, memberId, entitycardNum and serverUpdateTime stay null until their
 * setters are called.
 */
package com.eldalin.onkioskqsr.common.entity;

import com.eldalin.onkioskqsr.common.entity.enums.Sex;
import com.eldalin.onkioskqsr.common.entity.reqandresp.OrderingFastFoodReq;
import com.eldalin.onkioskqsr.customer.Customer;
import com.eldalin.onkioskqsr.util.SystemUtil;

import java.io.Serializable;

public class TradeCustomerItem implements Serializable{

    private Long id;

    private Long tradeId;

    /**
     * Ties the item to its trade by uuid; it is filled from the request even while tradeId is
     * still null.
     */
    private String tradeUuid;

    private int customerType;

    /**
     * 云端云会员ID
     */
    private Long customerId;

    /**
     * 手机号码
     */
    private String customerPhone;

    /**
     * 顾客名
     */
    private String customerName;

    /**
     * 顾客性别
     */
    private Sex customerSex;

    /**
     * 实体卡卡号
     */
    private String entitycardNum;

    /**
     * 唯一标识
     */
    private String uuid;

    /**
     * 状态标志
     */
    private int statusFlag;

    /**
     * 云端时间戳
     */
    private Long serverUpdateTime;
    /**
     * 储值会员编号
     */
    private Long memberId;

    private Long clientCreateTime;

    /**
     * Both arguments must be non-null, because the setter calls below dereference customer first
     * and request later.
     */
    public TradeCustomerItem(OrderingFastFoodReq request, Customer customer) {
        super();
        this.setCustomerId(customer.getCustomerId());
        this.setCustomerName(customer.getCustomerName());
        this.setCustomerPhone(customer.getMobile());
        this.setCustomerSex(customer.getSex());
        // Fixed codes: every item built here gets customer type 2 and status flag 1.
        this.setCustomerType(2);
        this.setStatusFlag(1);
        this.setTradeUuid(request.getUuid());
        // A freshly generated identifier for this item, separate from tradeUuid.
        this.setUuid(SystemUtil.genOnlyIdentifier());
        // Creation time in epoch milliseconds, taken from the device clock.
        this.setClientCreateTime(System.currentTimeMillis());
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTradeId(Long tradeId) {
        this.tradeId = tradeId;
    }

    public void setTradeUuid(String tradeUuid) {
        this.tradeUuid = tradeUuid;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerSex(Sex customerSex) {
        this.customerSex = customerSex;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setStatusFlag(int statusFlag) {
        this.statusFlag = statusFlag;
    }

    public void setServerUpdateTime(Long serverUpdateTime) {
        this.serverUpdateTime = serverUpdateTime;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setEntitycardNum(String entitycardNum) {
        this.entitycardNum = entitycardNum;
    }

    public Long getId() {
        return id;
    }

    public Long getTradeId() {
        return tradeId;
    }

    public String getTradeUuid() {
        return tradeUuid;
    }

    public int getCustomerType() {
        return customerType;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getCustomerName() {
        return customerName;
    }

    public Sex getCustomerSex() {
        return customerSex;
    }

    public String getUuid() {
        return uuid;
    }

    public int getStatusFlag() {
        return statusFlag;
    }

    public Long getServerUpdateTime() {
        return serverUpdateTime;
    }

    public Long getMemberId() {
        return memberId;
    }

    public String getEntitycardNum() {
        return entitycardNum;
    }

    public Long getClientCreateTime() {
        return clientCreateTime;
    }

    public void setClientCreateTime(Long clientCreateTime) {
        this.clientCreateTime = clientCreateTime;
    }
}
