/*
 * Flat view of one table filled through setters; only id has a getter, so the other values leave
 * the object only by serialization.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import com.eldalin.onkioskqsr.common.entity.enums.TableStatus;

import java.io.Serializable;

/**
 * A table as the UI shows it: the Tables row with the counts of its TableInfo row. Cached as the
 * bound table, so it stays Serializable.
 */
public class TableInfoUI implements Serializable {
    /**
     * A fixed serialVersionUID lets a cached copy read back after the class is recompiled, as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * areaId is boxed and may be null; the counts and times are primitives that default to 0.
     */
    private Long areaId;
    private long id;
    private String tableName;
    /**
     * Java enums are always serializable, so this field does not block caching.
     */
    private TableStatus tableStatus;
    private long updateTime;
    private int realPersonCount;
    private int tablePersonCount;
    private int tradeCount;

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTableStatus(TableStatus tableStatus) {
        this.tableStatus = tableStatus;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setRealPersonCount(int realPersonCount) {
        this.realPersonCount = realPersonCount;
    }

    public void setTablePersonCount(int tablePersonCount) {
        this.tablePersonCount = tablePersonCount;
    }

    public void setTradeCount(int tradeCount) {
        this.tradeCount = tradeCount;
    }
}
