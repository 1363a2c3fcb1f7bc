/*
 * Carries one shop ID; the field is public, so code can bypass the accessors.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

/**
 * 网络流量统计参数
 */
public class NetworkDinnerCountReq {

    public String shopID;

    public String getShopID() {
        return shopID;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }
}
