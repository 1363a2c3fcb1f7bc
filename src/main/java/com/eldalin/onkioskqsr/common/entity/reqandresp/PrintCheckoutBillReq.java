/*
 * Carries a boxed trade id, an int operation type and a free-form extra string; tradeId and extStr
 * read null until set, opType reads 0, and nothing is validated.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

public class PrintCheckoutBillReq {
    private Long tradeId;
    private int opType;
    private String extStr;

    public Long getTradeId() {
        return tradeId;
    }

    public void setTradeId(Long tradeId) {
        this.tradeId = tradeId;
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public String getExtStr() {
        return extStr;
    }

    public void setExtStr(String extStr) {
        this.extStr = extStr;
    }
}
