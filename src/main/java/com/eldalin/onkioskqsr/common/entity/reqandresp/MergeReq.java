/*
 * Names a source order and table (the from fields) and a target order and table (the to fields),
 * plus a user name; the ids are boxed Longs, so an id left unset reads null rather than 0.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

/**
 * 合并账单
 */
public class MergeReq {
    private Long fromOrderId;
    private Long fromTableId;
    private Long toOrderId;
    private Long toTableId;
    private String userName;

    public Long getFromOrderId() {
        return fromOrderId;
    }

    public void setFromOrderId(Long fromOrderId) {
        this.fromOrderId = fromOrderId;
    }

    public Long getFromTableId() {
        return fromTableId;
    }

    public void setFromTableId(Long fromTableId) {
        this.fromTableId = fromTableId;
    }

    public Long getToOrderId() {
        return toOrderId;
    }

    public void setToOrderId(Long toOrderId) {
        this.toOrderId = toOrderId;
    }

    public Long getToTableId() {
        return toTableId;
    }

    public void setToTableId(Long toTableId) {
        this.toTableId = toTableId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The user name is stored as given, and nothing checks it against either order.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }
}
