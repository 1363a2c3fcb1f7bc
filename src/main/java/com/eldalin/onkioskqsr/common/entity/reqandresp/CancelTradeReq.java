/*
 * Bean with private fields and matching getter/setter pairs, with no validation or derived values.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

public class CancelTradeReq {
    /**
     * Primitive, so it reads 0 until set, unlike serverUpdateTime, which stays null.
     */
    private long clientUpdateTime;
    private Long serverUpdateTime;
    /**
     * The updator id and name are strings, null until set.
     */
    private String updatorId;
    private String updatorName;
    /**
     * tradeId and tableId are boxed Longs and can be null; reasonId is a primitive and defaults to
     * 0.
     */
    private Long tradeId;
    private long reasonId;
    /**
     * Free text paired with reasonId, null until set.
     */
    private String reasonContent;
    private Long tableId;
    /**
     * Stored as an int rather than a boolean; it defaults to 0 and the setter accepts any int
     * value.
     */
    private int isPrint;

    public int getIsPrint() {
        return isPrint;
    }

    public void setIsPrint(int isPrint) {
        this.isPrint = isPrint;
    }

    public Long getTradeId() {
        return tradeId;
    }

    public void setTradeId(Long tradeId) {
        this.tradeId = tradeId;
    }

    public long getReasonId() {
        return reasonId;
    }

    public void setReasonId(long reasonId) {
        this.reasonId = reasonId;
    }

    public String getReasonContent() {
        return reasonContent;
    }

    public void setReasonContent(String reasonContent) {
        this.reasonContent = reasonContent;
    }

    public Long getServerUpdateTime() {
        return serverUpdateTime;
    }

    public void setServerUpdateTime(Long serverUpdateTime) {
        this.serverUpdateTime = serverUpdateTime;
    }

    public String getUpdatorId() {
        return updatorId;
    }

    public void setUpdatorId(String updatorId) {
        this.updatorId = updatorId;
    }

    public String getUpdatorName() {
        return updatorName;
    }

    public void setUpdatorName(String updatorName) {
        this.updatorName = updatorName;
    }

    public long getClientUpdateTime() {
        return clientUpdateTime;
    }

    public void setClientUpdateTime(long clientUpdateTime) {
        this.clientUpdateTime = clientUpdateTime;
    }

    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }
}
