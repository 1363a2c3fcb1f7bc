/*
 * Serializable holder for five String fields sent with a member login call; every field starts
 * null, and each setter stores its argument as given, with no trimming, format check or
 * cross-field rule.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import java.io.Serializable;

/* [会员登录] 接口请求实体
 * */
public class MemberLoginReq implements Serializable {
    /**
     * Every field is a plain String, and nothing here ties loginType to the form of loginId.
     */
    private String brandId;
    private String clientType;
    private String commercialId;
    private String loginId;
    private String loginType;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getCommercialId() {
        return commercialId;
    }

    public void setCommercialId(String commercialId) {
        this.commercialId = commercialId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
