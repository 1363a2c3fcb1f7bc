package com.eldalin.onkioskqsr.common.entity.reqandresp;

import com.eldalin.onkioskqsr.common.entity.Handover;

/**
 * 交接班统计返回, data stays null when the server sends none.
 */
public class GetHandoverResp {
    private Handover data;

    public Handover getData() {
        return data;
    }
}
