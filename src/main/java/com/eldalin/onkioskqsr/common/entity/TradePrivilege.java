package com.eldalin.onkioskqsr.common.entity;

import com.eldalin.onkioskqsr.common.entity.enums.PrivilegeType;
import com.eldalin.onkioskqsr.common.entity.enums.StatusFlag;

import java.io.Serializable;
import java.math.BigDecimal;

public class TradePrivilege implements Serializable, Comparable<TradePrivilege> {
    /**
     *  优惠选项主键
     */
    private Long id;
    /**
     *  优惠类型
     */
    private PrivilegeType privilegeType;
    /**
     *  优惠状态
     */
    private StatusFlag statusFlag;
    /**
     * 减免金额
     */
    private BigDecimal privilegeAmount;
    /**
     *  优惠名称
     */
    private String surchargeName;
    public TradePrivilege() {

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public PrivilegeType getPrivilegeType() {
        return privilegeType;
    }

    public void setPrivilegeType(PrivilegeType privilegeType) {
        this.privilegeType = privilegeType;
    }

    public StatusFlag getStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(StatusFlag statusFlag) {
        this.statusFlag = statusFlag;
    }

    public BigDecimal getPrivilegeAmount() {
        return privilegeAmount;
    }

    public void setPrivilegeAmount(BigDecimal privilegeAmount) {
        this.privilegeAmount = privilegeAmount;
    }

    public String getSurchargeName() {
        return surchargeName;
    }

    public void setSurchargeName(String surchargeName) {
        this.surchargeName = surchargeName;
    }


    /**
     * Orders first by the sign of privilegeAmount, then by privilegeType value. If either amount
     * is null, or both amounts have the same sign, the type values decide. A positive amount
     * against a negative one returns -1, e.g. 5 against -3. Otherwise positive sorts before zero
     * and zero before negative. privilegeType must be non-null on both sides.
     */
    @Override
    public int compareTo(TradePrivilege another) {
        if (this.privilegeAmount == null || another.getPrivilegeAmount() == null) {
            return this.privilegeType.value() - another.getPrivilegeType().value();
        }
        // compareTo ignores BigDecimal scale, so 0.00 counts as zero here.
        if ((this.privilegeAmount.compareTo(BigDecimal.ZERO) == 0
                && another.getPrivilegeAmount().compareTo(BigDecimal.ZERO) == 0)
                || (this.privilegeAmount.compareTo(BigDecimal.ZERO) > 0
                && another.getPrivilegeAmount().compareTo(BigDecimal.ZERO) > 0)
                || (this.privilegeAmount.compareTo(BigDecimal.ZERO) < 0
                && another.getPrivilegeAmount().compareTo(BigDecimal.ZERO) < 0)) {
            return this.privilegeType.value() - another.getPrivilegeType().value();
        }
        return Integer.compare(another.getPrivilegeAmount().signum(), this.privilegeAmount.signum());
    }
}
