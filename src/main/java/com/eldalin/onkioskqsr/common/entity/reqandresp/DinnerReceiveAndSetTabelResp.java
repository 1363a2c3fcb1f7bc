package com.eldalin.onkioskqsr.common.entity.reqandresp;

/**
 * 注释：接受并置为预点单的返回模型
 */
public class DinnerReceiveAndSetTabelResp {
}
