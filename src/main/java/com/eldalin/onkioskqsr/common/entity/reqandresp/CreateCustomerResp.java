package com.eldalin.onkioskqsr.common.entity.reqandresp;

/**
 * [创建顾客] 接口返回实体; the caller ignores the answer, so no field is read.
 */
public class CreateCustomerResp {
}
