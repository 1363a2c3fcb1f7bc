/*
 * Write-only request naming one shop by a boxed id, null if unset.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

/**
 * 桌台详情列表请求
 */
public class TableDetailReq {
    private Long shopId;

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }
}
