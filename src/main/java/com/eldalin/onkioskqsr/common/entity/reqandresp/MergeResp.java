package com.eldalin.onkioskqsr.common.entity.reqandresp;

/**
 * 合并账单响应
 */
public class MergeResp {
}
