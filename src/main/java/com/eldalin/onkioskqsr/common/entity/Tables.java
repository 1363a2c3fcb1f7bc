/*
 * Maps the tables table, with one row per dining table holding its area, name, sort order, person
 * count and status. maxId and maxDateTime give the highest stored id and update time, and
 * tableById reads one row. updateTables copies a TableInfo object into the row with the same id
 * and creates that row when it is absent. getTableStatus reads a status from the TableInfo table.
 * Here the status is held as the TableStatus enum, whereas TableInfo keeps an int, so updateTables
 * and getTableStatus convert between the two.
 */
package com.eldalin.onkioskqsr.common.entity;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.eldalin.onkioskqsr.common.entity.base.IRequestMaxTimeId;
import com.eldalin.onkioskqsr.common.entity.base.OldEntityBase;
import com.eldalin.onkioskqsr.common.entity.enums.TableStatus;
import com.eldalin.onkioskqsr.db.DBManager;

import java.sql.SQLException;

/**
 * 餐桌【餐桌】
 */
@DatabaseTable(tableName = "tables")
public class Tables extends OldEntityBase implements IRequestMaxTimeId {
    private static final long serialVersionUID = 1L;

    public interface $ extends OldEntityBase.$ {
        /**
         * 所在区域ID
         */
        String areaId = "area_id";
        /**
         * 商户Id
         */
        String commercialID = "commercial_id";

        String createDateTime = "create_date_time";
        /**
         * 修改时间
         */
        String lastUpdateTime = "last_update_time";
        /**
         * 餐桌顺序
         */
        String sort = "sort";
        /**
         * 桌台名称
         */
        String tableName = "table_name";
        /**
         * 桌台上就餐人数
         */
        String tablePersonCount = "table_person_count";

        /**
         * 桌台状态
         */
        String tableStatus = "table_status";

        /**
         * 桌台类型ID
         */
        String tableTypeID = "table_type_id";

        /**
         * 本地标识
         */
        String uuid = "uuid";
    }

    /**
     * 所在区域ID
     */
    @DatabaseField(columnName = $.areaId)
    private Long areaId;

    /**
     * 商户Id
     */
    @DatabaseField(columnName = $.commercialID)
    private Long commercialID;

    @DatabaseField(columnName = $.createDateTime, canBeNull = true)
    private Long createDateTime;

    @DatabaseField(columnName = $.lastUpdateTime)
    private long lastUpdateTime;

    /**
     * 餐桌顺序
     */
    @DatabaseField(columnName = $.sort)
    private Integer sort;

    /**
     * 桌台名称
     */
    @DatabaseField(columnName = $.tableName)
    private String tableName;

    /**
     * 桌台上就餐人数
     */
    @DatabaseField(columnName = $.tablePersonCount)
    private Integer tablePersonCount;

    /**
     * 桌台状态
     */
    @DatabaseField(columnName = $.tableStatus)
    private TableStatus tableStatus;

    /**
     * 桌台类型ID
     */
    @DatabaseField(columnName = $.tableTypeID)
    private Long tableTypeID;
    /**
     * 本地标识
     */
    @DatabaseField(columnName = $.uuid)
    private String uuid;

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Long getTableTypeID() {
        return tableTypeID;
    }

    public void setTableTypeID(Long tableTypeID) {
        this.tableTypeID = tableTypeID;
    }

    public Integer getTablePersonCount() {
        return tablePersonCount;
    }

    public void setTablePersonCount(Integer tablePersonCount) {
        this.tablePersonCount = tablePersonCount;
    }

    public TableStatus getTableStatus() {
        return tableStatus;
    }

    public void setTableStatus(TableStatus tableStatus) {
        this.tableStatus = tableStatus;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getCommercialID() {
        return commercialID;
    }

    public void setCommercialID(Long commercialID) {
        this.commercialID = commercialID;
    }

    public Long getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(Long createDateTime) {
        this.createDateTime = createDateTime;
    }

    @Override
    public Long verValue() {
        // The update time doubles as this row's version value.
        return lastUpdateTime;
    }

    @Override
    public Long maxId() {
        // Highest stored id, or 0 when the table is empty or the query throws.
        Dao<Tables, Long> tabeDao = DBManager.getBaseClassDao(Tables.class);
        QueryBuilder<Tables, Long> queryBuilder = tabeDao.queryBuilder().distinct();

        Long lastId = 0L;
        try {
            Tables tables = queryBuilder.orderBy("id", false)
                    .queryForFirst();
            if (tables != null) {
                lastId = tables.getId();
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(),e.getMessage());
        }finally {
            DBManager.close();
        }

        return lastId;
    }

    @Override
    public Long maxDateTime() {
        // Largest last_update_time, or 0 when the table is empty or the query fails.
        Dao<Tables, Long> tabeDao = DBManager.getBaseClassDao(Tables.class);
        QueryBuilder<Tables, Long> queryBuilder = tabeDao.queryBuilder().distinct();

        Long lastTime = 0L;
        try {
            Tables tables = queryBuilder.orderBy($.lastUpdateTime, false)
                    .queryForFirst();
            if (tables != null) {
                lastTime = tables.getLastUpdateTime();
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(),e.getMessage());
        }finally {
            DBManager.close();
        }

        return lastTime;
    }

    /**
     * Returns the first row with the given id, or null when none exists or the query throws.
     */
    public static Tables tableById(long tableId) {
        Dao<Tables, Long> tabeDao = DBManager.getBaseClassDao(Tables.class);
        QueryBuilder<Tables, Long> queryBuilder = tabeDao.queryBuilder().distinct();

        Tables tables = null;
        try {
            queryBuilder.where().eq("id", tableId);

            tables = queryBuilder.queryForFirst();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return tables;
    }

    public static void updateTables(TableInfo tableInfo) {
        // Looks the row up by the TableInfo's own id, which updateTableInfo sets equal to its
        // table_id before calling here.
        Tables tables = tableById(tableInfo.getId());
        if (tables == null) {
            // With no existing row, a new object carrying the same id is built so that
            // createOrUpdate inserts it. Fields this method never sets, such as name and sort,
            // stay null on a new row but keep their loaded values on an existing one.
            tables = new Tables();
            tables.setId(tableInfo.getId());
        }

        tables.setUuid(tableInfo.getUuid());
        tables.setTablePersonCount(tableInfo.getTablePersonCount());
        tables.setAreaId(tableInfo.getAreaId());
        tables.setCommercialID(tableInfo.getCommercialId());
        tables.setStatus(tableInfo.getStatus());
        // Maps the int status: 0 gives EMPTY, 1 gives OCCUPIED and 2 gives DONE. Any other value,
        // such as 3 or -1, keeps the EMPTY default.
        TableStatus status = TableStatus.EMPTY;
        if (tableInfo.getTableStatus() == 0) {
            status = TableStatus.EMPTY;
        } else if (tableInfo.getTableStatus() == 1) {
            status = TableStatus.OCCUPIED;
        } else if (tableInfo.getTableStatus() == 2) {
            status = TableStatus.DONE;
        }
        tables.setTableStatus(status);

        Dao<Tables, Long> tablesDao = DBManager
                .getBaseClassDao(Tables.class);
        try {
            // Inserts or updates by id; a SQLException is printed and not rethrown.
            tablesDao.createOrUpdate(tables);
        } catch (SQLException e) {
            e.printStackTrace();
        }finally {
            DBManager
                    .close();
        }

    }

    /**
     * Finds the TableInfo row by its primary key id, not by table_id, and converts its int status
     * with TableStatus.valueOf. When no row exists, tableInfo is null and the conversion throws,
     * so control goes to the catch.
     */
    public static TableStatus getTableStatus(long tid) {
        Dao<TableInfo, Long> tableInfoDao = DBManager
                .getBaseClassDao(TableInfo.class);
        QueryBuilder<TableInfo, Long> queryBuilder = tableInfoDao
                .queryBuilder();
        try {
            queryBuilder.where().eq("id", tid);
            TableInfo tableInfo = queryBuilder
                    .queryForFirst();
            return TableStatus.valueOf(tableInfo.getTableStatus());
        } catch (Exception e) {
            Log.i("qsr", e.getMessage());
        }finally {
            DBManager
                    .close();
        }
        // Fallback after a caught exception, so a missing TableInfo row yields OCCUPIED rather
        // than EMPTY.
        return TableStatus.OCCUPIED;
    }

}
