/*
 * Public fields only; message and msg, and messageId and msgId, are separate fields.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

public class TalentTransferResp {

    public boolean success;
    public int code;
    public String message, msg;
    public String messageId, msgId;
}
