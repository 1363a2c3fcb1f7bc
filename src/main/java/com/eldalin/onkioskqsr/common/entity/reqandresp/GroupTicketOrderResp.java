package com.eldalin.onkioskqsr.common.entity.reqandresp;

/**
 * 团购券下单(下单+支付)返回: the server answers with the same lists as a fast-food order.
 */
public class GroupTicketOrderResp extends OrderingFastFoodResp {
}
