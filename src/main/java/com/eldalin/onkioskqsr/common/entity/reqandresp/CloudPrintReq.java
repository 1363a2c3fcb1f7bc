/*
 * Builds a request holding a trade id, an operation type and an extStr JSON string derived from
 * the id at construction.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注释： 打印非厨打数据结构
 */
public class CloudPrintReq {
    private long tradeId;
    private int opType;
    private String extStr;

    public CloudPrintReq(int type, long tradeId) {
        this.opType = type;
        this.tradeId = tradeId;
        // The source is always 19 here, e.g. tradeId 42 gives a JSON object with tradeId 42 and
        // source 19; a later setTradeId does not rebuild this string.
        this.extStr = generateExtStr(tradeId, 19);
    }

    private String generateExtStr(long tradeId, int source) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("tradeId", tradeId);
            jsonObject.put("source", source);
        } catch (JSONException e) {
            // On a JSON error the literal text JSONException becomes extStr.
            return "JSONException";
        }
        return jsonObject.toString();
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public String getExtStr() {
        return extStr;
    }

    public void setExtStr(String extStr) {
        this.extStr = extStr;
    }
}
