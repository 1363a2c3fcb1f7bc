/*
 * Request body for creating a customer, filled only through setters; nothing is read back here, so
 * its fields leave only through serialization.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import java.io.Serializable;

/* [创建顾客] 接口请求实体
 * */
public class CreateCustomerReq implements Serializable {
    private String brandId;
    /**
     * source and loginType are primitive ints and go out as 0 when never set, while an unset
     * userId stays null.
     */
    private int source;
    private String clientType;
    private Long userId;
    private int loginType;
    private String loginId;

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
}
