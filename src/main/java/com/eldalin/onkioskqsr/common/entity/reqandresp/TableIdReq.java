package com.eldalin.onkioskqsr.common.entity.reqandresp;

/**
 * Request body of the dine-in call in DinnerDalImpl; no caller builds one, so it carries no fields.
 */
public class TableIdReq {
}
