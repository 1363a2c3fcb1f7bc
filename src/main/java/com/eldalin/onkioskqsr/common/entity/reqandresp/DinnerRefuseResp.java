package com.eldalin.onkioskqsr.common.entity.reqandresp;

/**
 * 注释：拒绝点单的返回结果
 */
public class DinnerRefuseResp {
}
