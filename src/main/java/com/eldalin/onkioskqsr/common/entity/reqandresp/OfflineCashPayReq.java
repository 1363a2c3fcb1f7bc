/*
 * Write-only request to settle a trade from a member's stored value: the outer fields name the
 * trade, its server update time, the operator and three amounts, and the nested StoredValueBean
 * names the paying customer and payment code.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import java.math.BigDecimal;

/**
 * 会员储值收银请求; storedValue.paymentCode is the upper-case MD5 of the member's password.
 */
public class OfflineCashPayReq {
    private long tradeId;
    private long serverUpdateTime;
    /**
     * operateId is boxed and may stay null, while tradeId and serverUpdateTime are primitives that
     * default to 0.
     */
    private Long operateId;
    private String operateName;
    /**
     * The three amounts are stored as given; nothing here checks how receivable, exempt and actual
     * relate.
     */
    private BigDecimal receivableAmount;
    private BigDecimal exemptAmount;
    private BigDecimal actualAmount;
    private int payModelGroup;
    private StoredValueBean storedValue;

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public void setServerUpdateTime(long serverUpdateTime) {
        this.serverUpdateTime = serverUpdateTime;
    }

    public void setOperateId(Long operateId) {
        this.operateId = operateId;
    }

    public void setOperateName(String operateName) {
        this.operateName = operateName;
    }

    public void setReceivableAmount(BigDecimal receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public void setExemptAmount(BigDecimal exemptAmount) {
        this.exemptAmount = exemptAmount;
    }

    public void setActualAmount(BigDecimal actualAmount) {
        this.actualAmount = actualAmount;
    }

    public void setPayModelGroup(int payModelGroup) {
        this.payModelGroup = payModelGroup;
    }

    public void setStoredValue(StoredValueBean storedValue) {
        this.storedValue = storedValue;
    }

    /**
     * customerId is a primitive long, so an unset customer goes out as 0.
     */
    public static class StoredValueBean {
        private long customerId;
        private String paymentCode;

        public void setCustomerId(long customerId) {
            this.customerId = customerId;
        }

        public void setPaymentCode(String paymentCode) {
            this.paymentCode = paymentCode;
        }
    }
}
