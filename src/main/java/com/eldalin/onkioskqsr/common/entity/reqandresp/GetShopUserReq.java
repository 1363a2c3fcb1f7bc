/*
 * Extends TalentTransferReq with public postData, a nested Shop holding only loginId.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

public class GetShopUserReq extends TalentTransferReq {

    public GetShopUserReq.Shop postData;

    public static class Shop {
        public String loginId;
    }

}
