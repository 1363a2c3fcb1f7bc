/*
 * Bean for a payment-URL request with a pay method type, a fee, a product description, actor
 * fields, a sign and a source code.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import java.math.BigDecimal;

public class GetWechatPayUrlReq {

    public int getPayMethodType() {
        return payMethodType;
    }

    public void setPayMethodType(int payMethodType) {
        this.payMethodType = payMethodType;
    }

    private int payMethodType;

    /**
     * setSourceCode changes this public field, but getSourceCode ignores it and always returns the
     * literal "105".
     */
    public String sourceCode = "105";

    /**
     * BigDecimal fee, null until set.
     */
    private BigDecimal payFee;

    public String getSourceCode() {
        return "105";
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public BigDecimal getPayFee() {
        return payFee;
    }

    public void setPayFee(BigDecimal payFee) {
        this.payFee = payFee;
    }

    /**
     * Public field that can also be read directly; getSign returns its current value, null if
     * never set.
     */
    public String sign;

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        String sign_temp = "";
        try {
            sign_temp = sign;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return sign_temp;
    }

    //    商品的描述
    private String productDesc;

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getActorId() {
        return actorId;
    }

    public void setActorId(String actorId) {
        this.actorId = actorId;
    }

    public String getActorName() {
        return actorName;
    }

    public void setActorName(String actorName) {
        this.actorName = actorName;
    }

    /**
     * actorId and actorName are declared at the end of the class and are null until set.
     */
    private String actorId;
    private String actorName;
}
