/*
 * Extends TalentTransferResp with data, a public list of UserInfo records.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import com.eldalin.onkioskqsr.common.entity.UserInfo;

import java.util.List;

public class GetShopUserResp extends TalentTransferResp {
    public List<UserInfo> data;
}
