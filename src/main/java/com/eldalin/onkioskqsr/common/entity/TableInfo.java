/*
 * Stores per-table runtime details (status, trade count and person counts) keyed by table_id and
 * area_id, and keeps the Tables table in step with them. updateTableStatus(int) writes the new
 * status to the matching TableInfo rows, sets the in-memory field, and then mirrors the value into
 * Tables through updateTableStatus(). updateTableInfo saves a whole object and then copies it into
 * Tables with Tables.updateTables. In both paths the TableInfo write finishes and DBManager is
 * closed before the Tables write begins.
 */
package com.eldalin.onkioskqsr.common.entity;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.eldalin.onkioskqsr.common.entity.base.OldEntityBase;
import com.eldalin.onkioskqsr.common.entity.enums.TableStatus;
import com.eldalin.onkioskqsr.db.DBManager;

import java.sql.SQLException;

/**
 * 桌台备注信息 例如： 在线状态按人数、人数等信息
 */
@DatabaseTable(tableName = "tableInfo")
public class TableInfo extends OldEntityBase {

    public interface $ extends OldEntityBase.$ {
        /**
         * 所在区域ID
         */
        String areaId = "area_id";
        /**
         * 真实人数
         */
        String realPersonCount = "real_person_count";
        /**
         * 本地桌台主键标识
         */
        String tableId = "table_id";

        /**
         * 就餐人数
         */
        String tablePersonCount = "table_person_count";
        /**
         * 桌台状态
         */
        String tableStatus = "table_status";

        /**
         * 同桌台的订单数目
         */
        String tradeCount = "trade_count";

    }

    /**
     * 本地桌台主键标识
     */
    @DatabaseField(columnName = $.tableId)
    private long tableId;

    /**
     * 商户Id
     */
    @DatabaseField(columnName = "commercial_id")
    private long commercialId;

    /**
     * 所在区域ID
     */
    @DatabaseField(columnName = $.areaId)
    private long areaId;

    /**
     * 桌台状态
     */
    @DatabaseField(columnName = $.tableStatus)
    private int tableStatus;

    /**
     * 同桌台的订单数目
     */
    @DatabaseField(columnName = $.tradeCount)
    private int tradeCount;

    /**
     * 桌台上真实人数
     */
    @DatabaseField(columnName = $.realPersonCount)
    private int realPersonCount;

    /**
     * 桌台上就餐人数
     */
    @DatabaseField(columnName = $.tablePersonCount)
    private int tablePersonCount;

    /**
     * 本地唯一键
     */
    private String uuid;

    @Override
    public Long verValue() {
        // TableInfo has no update-time column to act as a version, so null is returned.
        return null;
    }

    /**
     * Updates every TableInfo row whose area_id and table_id match this object's, not a row picked
     * by primary key. A SQLException is printed and swallowed, and the field and the Tables row
     * are still updated afterwards.
     */
    public void updateTableStatus(int tableStatus) {
        Dao<TableInfo, Long> tableInfoDao = DBManager
                .getBaseClassDao(TableInfo.class);
        UpdateBuilder<TableInfo, Long> updateBuilder = tableInfoDao
                .updateBuilder();
        try {
            updateBuilder
                    .updateColumnValue($.tableStatus, tableStatus)
                    .where().eq($.areaId, areaId).and()
                    .eq($.tableId, tableId);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }finally {
            DBManager
                    .close();
        }

        this.tableStatus = tableStatus;
        // Must run after the assignment above, because updateTableStatus() reads this.tableStatus.
        updateTableStatus();
    }

    public static void updateTableInfo(TableInfo tableInfo) {
        Dao<TableInfo, Long> tableInfoDao = DBManager
                .getBaseClassDao(TableInfo.class);
        // Copies the primary key into table_id before saving, so table_id equals id for rows
        // written here. Tables.updateTables then uses that same id to find the Tables row.
        tableInfo.setTableId(tableInfo.getId());
        try {
            // createOrUpdate inserts a new row or updates the existing row with the same id.
            tableInfoDao.createOrUpdate(tableInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }finally {
            DBManager
                    .close();
        }

        Tables.updateTables(tableInfo);

    }


    public long getTableId() {
        return tableId;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public long getCommercialId() {
        return commercialId;
    }

    public void setCommercialId(long commercialId) {
        this.commercialId = commercialId;
    }

    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public int getTableStatus() {
        return tableStatus;
    }

    public void setTableStatus(int tableStatus) {
        this.tableStatus = tableStatus;
    }

    public int getTradeCount() {
        return tradeCount;
    }

    public void setTradeCount(int tradeCount) {
        this.tradeCount = tradeCount;
    }

    public int getRealPersonCount() {
        return realPersonCount;
    }

    public void setRealPersonCount(int realPersonCount) {
        this.realPersonCount = realPersonCount;
    }

    public int getTablePersonCount() {
        return tablePersonCount;
    }

    public void setTablePersonCount(int tablePersonCount) {
        this.tablePersonCount = tablePersonCount;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * 将本桌台状态同步到 Tables 表
     */
    public void updateTableStatus() {
        // Converts the int status with TableStatus.valueOf and sets it on the Tables row whose id
        // is this object's tableId and whose area_id matches. No row changes if either value
        // differs, and errors are logged rather than thrown.
        Dao<Tables, Long> tabeDao = DBManager.getBaseClassDao(Tables.class);
        UpdateBuilder<Tables, Long> queryBuilder = tabeDao.updateBuilder();
        try {
            queryBuilder
                    .updateColumnValue(Tables.$.tableStatus, TableStatus.valueOf(tableStatus))
                    .where().eq("id", tableId).and()
                    .eq(Tables.$.areaId, areaId);
            queryBuilder.update();
        } catch (Exception ex) {
            Log.i(getClass().getSimpleName(), ex.getMessage());
        }finally {
            DBManager.close();
        }

    }
}
