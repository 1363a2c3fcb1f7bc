/*
 * Carries brandIdenty and shopIdenty as public strings with no accessors.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

/**
 * 注释：轮播图请求模型
 */
public class BannerReq  {
    public String brandIdenty;
    public String shopIdenty;
}
