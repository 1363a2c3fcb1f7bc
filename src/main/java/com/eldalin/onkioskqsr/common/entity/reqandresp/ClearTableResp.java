package com.eldalin.onkioskqsr.common.entity.reqandresp;

/**
 * 注释：清台操作返回的模型
 */
public class ClearTableResp {
}
