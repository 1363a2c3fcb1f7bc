/*
 * Bean of charge data: ids, a name, a calculation mode, an amount and a flag, with getter/setter
 * pairs and no logic.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import java.math.BigDecimal;

public class ExtraChargeReq {
    private long id;
    private String name;

    /**
     * calcWay and flag are plain ints with no range check; both default to 0.
     */
    private int calcWay;
    /**
     * BigDecimal amount, null until set, unlike the primitive numeric fields.
     */
    private BigDecimal content;
    /**
     * privilegeId and privilegeUpdateTime are primitive longs, so unset values read 0.
     */
    private long privilegeId;
    private long privilegeUpdateTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCalcWay() {
        return calcWay;
    }

    public void setCalcWay(int calcWay) {
        this.calcWay = calcWay;
    }

    public BigDecimal getContent() {
        return content;
    }

    public void setContent(BigDecimal content) {
        this.content = content;
    }

    public long getPrivilegeId() {
        return privilegeId;
    }

    public void setPrivilegeId(long privilegeId) {
        this.privilegeId = privilegeId;
    }

    public long getPrivilegeUpdateTime() {
        return privilegeUpdateTime;
    }

    public void setPrivilegeUpdateTime(long privilegeUpdateTime) {
        this.privilegeUpdateTime = privilegeUpdateTime;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Declared after its accessors but behaves like the other fields.
     */
    private int flag;
}
