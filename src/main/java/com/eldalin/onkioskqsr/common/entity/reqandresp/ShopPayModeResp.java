/*
 * Flat record of a long id and twelve int payment settings, with one getter and one setter per
 * field and no logic between them. The ints are numeric codes rather than booleans, so callers
 * compare values themselves, and because every field is primitive, an absent setting reads 0,
 * exactly like an explicit 0.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

/**
 * 电子支付相关信息，包括开关和模式
 */
public class ShopPayModeResp {

    private long id;
    /**
     * The three AccountMode fields hold one mode code per provider; their allowed values are
     * neither defined nor checked here.
     */
    private int weixinAccountMode;
    private int baiduAccountMode;
    private int alipayAccountMode;
    /**
     * Each provider has an openXxxZsPay and openXxxBsPay pair; the two flags are independent
     * fields, so both, one or neither may be non-zero.
     */
    private int openWeixinZsPay;
    private int openWeixinBsPay;
    private int openBaiduZsPay;
    private int openBaiduBsPay;
    private int openAlipayZsPay;
    private int openAlipayBsPay;
    /**
     * The last three flags stand alone, with no matching account-mode field.
     */
    private int openFlashPrivilege;
    private int openLuoMiPay;
    private int openMeituanPay;

    public long getId() {
        return id;
    }

    /**
     * id is a primitive long, so an unset id reads 0.
     */
    public void setId(long id) {
        this.id = id;
    }

    public int getWeixinAccountMode() {
        return weixinAccountMode;
    }

    public void setWeixinAccountMode(int weixinAccountMode) {
        this.weixinAccountMode = weixinAccountMode;
    }

    public int getBaiduAccountMode() {
        return baiduAccountMode;
    }

    public void setBaiduAccountMode(int baiduAccountMode) {
        this.baiduAccountMode = baiduAccountMode;
    }

    public int getAlipayAccountMode() {
        return alipayAccountMode;
    }

    public void setAlipayAccountMode(int alipayAccountMode) {
        this.alipayAccountMode = alipayAccountMode;
    }

    public int getOpenWeixinZsPay() {
        return openWeixinZsPay;
    }

    public void setOpenWeixinZsPay(int openWeixinZsPay) {
        this.openWeixinZsPay = openWeixinZsPay;
    }

    public int getOpenWeixinBsPay() {
        return openWeixinBsPay;
    }

    public void setOpenWeixinBsPay(int openWeixinBsPay) {
        this.openWeixinBsPay = openWeixinBsPay;
    }

    public int getOpenBaiduZsPay() {
        return openBaiduZsPay;
    }

    public void setOpenBaiduZsPay(int openBaiduZsPay) {
        this.openBaiduZsPay = openBaiduZsPay;
    }

    public int getOpenBaiduBsPay() {
        return openBaiduBsPay;
    }

    public void setOpenBaiduBsPay(int openBaiduBsPay) {
        this.openBaiduBsPay = openBaiduBsPay;
    }

    public int getOpenAlipayZsPay() {
        return openAlipayZsPay;
    }

    public void setOpenAlipayZsPay(int openAlipayZsPay) {
        this.openAlipayZsPay = openAlipayZsPay;
    }

    public int getOpenAlipayBsPay() {
        return openAlipayBsPay;
    }

    public void setOpenAlipayBsPay(int openAlipayBsPay) {
        this.openAlipayBsPay = openAlipayBsPay;
    }

    public int getOpenFlashPrivilege() {
        return openFlashPrivilege;
    }

    public void setOpenFlashPrivilege(int openFlashPrivilege) {
        this.openFlashPrivilege = openFlashPrivilege;
    }

    public int getOpenLuoMiPay() {
        return openLuoMiPay;
    }

    public void setOpenLuoMiPay(int openLuoMiPay) {
        this.openLuoMiPay = openLuoMiPay;
    }

    public int getOpenMeituanPay() {
        return openMeituanPay;
    }

    public void setOpenMeituanPay(int openMeituanPay) {
        this.openMeituanPay = openMeituanPay;
    }
}
