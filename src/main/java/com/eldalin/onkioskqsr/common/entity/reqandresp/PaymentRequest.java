/*
 * Write-only payment body: when and how the trade is paid, who updated it, its server update time
 * and the EveryPayment entries.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import com.eldalin.onkioskqsr.common.entity.EveryPayment;

import java.io.Serializable;
import java.util.List;

/**
 * 团购券支付请求, sent together with the order in GroupTicketOrderReq; relateUuid is the trade's uuid.
 */
public class PaymentRequest implements Serializable {
    /**
     * paymentTime is text, unlike the long times used elsewhere here; the caller picks its format.
     */
    private String paymentTime;
    private int paymentType;
    private String relateUuid;
    private Long updatorId;
    private String updatorName;
    private long serverUpdateTime;
    /**
     * A plain int here, whereas OrderingFastFoodReq holds a field of this name as the TradePayForm
     * enum.
     */
    private int tradePayForm;
    private List<EveryPayment> payments;

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setRelateUuid(String relateUuid) {
        this.relateUuid = relateUuid;
    }

    public void setUpdatorId(Long updatorId) {
        this.updatorId = updatorId;
    }

    public void setUpdatorName(String updatorName) {
        this.updatorName = updatorName;
    }

    public void setServerUpdateTime(long serverUpdateTime) {
        this.serverUpdateTime = serverUpdateTime;
    }

    public void setTradePayForm(int tradePayForm) {
        this.tradePayForm = tradePayForm;
    }

    /**
     * The caller's list is kept, not copied.
     */
    public void setPayments(List<EveryPayment> payments) {
        this.payments = payments;
    }
}
