/*
 * Serializable pair of an OrderingFastFoodReq trade and a PaymentRequest payment; both start null
 * and are only stored and returned, never checked or combined here.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import java.io.Serializable;

public class GroupTicketOrderReq implements Serializable {

    private OrderingFastFoodReq trade;

    private PaymentRequest payment;

    public PaymentRequest getPayment() {
        return payment;
    }

    public void setPayment(PaymentRequest payment) {
        this.payment = payment;
    }

    public OrderingFastFoodReq getTrade() {
        return trade;
    }

    public void setTrade(OrderingFastFoodReq trade) {
        this.trade = trade;
    }
}
