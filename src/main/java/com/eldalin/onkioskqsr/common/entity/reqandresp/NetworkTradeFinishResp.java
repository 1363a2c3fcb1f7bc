/*
 * Declares no fields or methods, so an instance carries no data at all.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

public class NetworkTradeFinishResp {
}
