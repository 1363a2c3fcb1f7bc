/*
 * Write-only request naming one shop, by an id held as text.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

/**
 * 获取门店支付方式的请求
 */
public class ShopPayModeReq {
    private String shopID;

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }
}
