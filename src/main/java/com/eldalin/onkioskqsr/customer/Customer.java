/*
 * Holds one customer's profile as filled from a member-login response: identifiers, contact
 * details, member level and point and balance values. CustomerManager sets level from levelId
 * after login, and a null level is what marks a session as a tourist rather than a member. Each
 * field is a plain value with a getter and setter and no checks.
 */
package com.eldalin.onkioskqsr.customer;

import com.eldalin.onkioskqsr.common.entity.enums.Sex;

import java.math.BigDecimal;

public class Customer {
    private long brandId;         // 品牌ID
    private long customerId;      // 用户ID
    private long customerMainId;  // 客户主ID
    private String customerName;  // 用户名
    private String mobile;        // 用户手机号
    /**
     * CustomerManager derives this from levelId rather than trusting the response, and leaves it
     * null when levelId is 0 or the local level table has no row for it.
     */
    private MemberLevelEnum level;// 等级
    /**
     * A value of 0 makes CustomerManager skip the level lookup, so level stays null.
     */
    private long levelId;         // 等级id
    private long memberId;        // 会员ID

    private Sex sex;         // 客户性别
    private String iconUrl;  // 头像
    private int grownValue;  // 成长值
    private int integral;    // 积分
    /**
     * Kept as the raw int; nothing in this class interprets it.
     */
    private int isDiasble;   // 是否禁用
    /**
     * Null until set; a placeholder Customer from an unmatched login carries only a mobile, so
     * this and the other object fields stay null and the numeric fields stay 0.
     */
    private BigDecimal remainValue; // 余额

    /**
     * CustomerManager uses this to build the placeholder session when login finds no member.
     */
    public Customer() {

    }

    /**
     * Package-private; sets only the name and leaves every other field at its default.
     */
    Customer(String customerName) {
        this.customerName = customerName;
    }


    // Getter and Setter


    public long getBrandId() {
        return brandId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public long getCustomerMainId() {
        return customerMainId;
    }

    public void setCustomerMainId(long customerMainId) {
        this.customerMainId = customerMainId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getGrownValue() {
        return grownValue;
    }

    public void setGrownValue(int grownValue) {
        this.grownValue = grownValue;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getIsDiasble() {
        return isDiasble;
    }

    public void setIsDiasble(int isDiasble) {
        this.isDiasble = isDiasble;
    }

    public MemberLevelEnum getLevel() {
        return level;
    }

    public void setLevel(MemberLevelEnum level) {
        this.level = level;
    }

    public long getLevelId() {
        return levelId;
    }

    public void setLevelId(long levelId) {
        this.levelId = levelId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public BigDecimal getRemainValue() {
        return remainValue;
    }

    public void setRemainValue(BigDecimal remainValue) {
        this.remainValue = remainValue;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }


}
