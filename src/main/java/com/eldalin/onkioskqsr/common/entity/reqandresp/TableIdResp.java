/*
 * Pairs a table id with a server update time; both are primitive longs that read 0 until set, and
 * no time unit is fixed here.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

public class TableIdResp {
    private long tableId;
    private long serverUpdateTime;

    public long getTableId() {
        return tableId;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public long getServerUpdateTime() {
        return serverUpdateTime;
    }

    public void setServerUpdateTime(long serverUpdateTime) {
        this.serverUpdateTime = serverUpdateTime;
    }
}
