package com.eldalin.onkioskqsr.common.entity.reqandresp;

import com.eldalin.onkioskqsr.customer.Customer;

import java.io.Serializable;

/* [会员登录] 接口返回实体, code "1" means the customer was found
 * */
public class MemberLoginResp implements Serializable {
    private String code;
    private Customer result;

    public String getCode() {
        return code;
    }

    public Customer getResult() {
        return result;
    }
}
