/*
 * Persists the table-area rows of the local ORMLite database and answers the queries built on
 * them. tableAreas returns the areas that pass the delete and publish filters and still own at
 * least one row in the Tables table, and tableAreasName reads one area by id. includeTables joins
 * this area's Tables rows with its TableInfo rows in memory to build TableInfoUI objects, while
 * maxId and maxDateTime report the largest stored id and update time. Each database method takes
 * its DAO from DBManager and calls DBManager.close() in a finally block, so the close runs on
 * success, on an early return and after a caught exception.
 */
package com.eldalin.onkioskqsr.common.entity;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.eldalin.onkioskqsr.common.entity.base.IRequestMaxTimeId;
import com.eldalin.onkioskqsr.common.entity.base.OldEntityBase;
import com.eldalin.onkioskqsr.common.entity.enums.IsDelete;
import com.eldalin.onkioskqsr.common.entity.reqandresp.TableInfoUI;
import com.eldalin.onkioskqsr.db.DBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 餐桌楼层【区域】
 */
@DatabaseTable(tableName = "tableArea")
public class TableArea extends OldEntityBase implements IRequestMaxTimeId {

    /**
     * Column names for this table, extending the inherited base set; the queries below refer to
     * columns through these constants plus the literal "id".
     */
    public interface $ extends OldEntityBase.$ {
        /**
         * 区域名称
         */
        String areaName = "area_name";
        /**
         * 服务端返回品牌ID
         */
        String brandId = "brand_id";

        /**
         * 商户ID
         */
        String commercialId = "commercial_id";
        /**
         * 是否删除
         */
        String isDelete = "is_delete";
        /**
         * 修改时间
         */
        String lastUpdateTime = "last_update_time";

        /**
         * 桌台平面图是否删除
         */
        String layoutIsDelete = "layout_is_delete";
        /**
         * 餐桌区域发布情况
         */
        String publishStatus = "publish_status";

        /**
         * 本地唯一标识
         */
        String uuid = "uuid";
    }

    /**
     * 区域名称
     */
    @DatabaseField(columnName = $.areaName)
    private String areaName;

    /**
     * 服务端返回品牌ID
     */
    @DatabaseField(columnName = $.brandId)
    private long brandId;

    /**
     * 商户ID
     */
    @DatabaseField(columnName = $.commercialId)
    private long commercialId;

    /**
     * 是否删除
     */
    @DatabaseField(columnName = $.isDelete)
    private int isDelete;

    /**
     * 修改时间
     */
    @DatabaseField(columnName = $.lastUpdateTime)
    private long lastUpdateTime;

    /**
     * 餐桌区域发布情况
     */
    @DatabaseField(columnName = $.publishStatus)
    private int publishStatus;

    /**
     * 桌台平面图是否删除
     */
    @DatabaseField(columnName = $.layoutIsDelete)
    private int layoutIsDelete;
    /**
     * 本地唯一标识
     */
    @DatabaseField(columnName = $.uuid)
    private String uuid;

    /**
     * 查询未删除、已发布且包含桌台的区域
     */
    public static List<TableArea> tableAreas(){
        // Keeps areas whose is_delete and layout_is_delete are 0 and whose publish_status is 2,
        // ordered by id ascending, and drops any area without at least one Tables row. An empty
        // list means none qualified, while null means a query threw.
        Dao<TableArea, Long> tableAreaDao = DBManager.getBaseClassDao(TableArea.class);
        QueryBuilder<TableArea, Long> queryBuilder = tableAreaDao.queryBuilder().distinct();

        Dao<Tables, Long> tableDao = DBManager.getBaseClassDao(Tables.class);
        List<TableArea> rsl = null;
        try {
            queryBuilder.where().eq($.isDelete, 0).and().eq($.publishStatus,2).and().eq($.layoutIsDelete,0);

            List<TableArea> tableAreas = queryBuilder.orderBy("id", true).query();
            rsl = new ArrayList<>();

            // One Tables query builder serves every area; each call to where() starts a new
            // condition, so each pass filters on the current area's id only.
            QueryBuilder<Tables, Long> tablesQueryBuilder = tableDao.queryBuilder().distinct();

            for (TableArea tableArea : tableAreas) {
                if(tableArea != null){
                    tablesQueryBuilder.where().eq(Tables.$.areaId,tableArea.getId());
                    tablesQueryBuilder.selectColumns(Tables.$.areaId,"id",Tables.$.tableName,Tables.$.tableStatus);
                    List<Tables> tables = tablesQueryBuilder.orderBy(Tables.$.sort, true).orderBy("id",true).query();
                    // Only whether rows exist matters here; the selected columns and ordering do
                    // not change which areas are kept.
                    if(tables != null && !tables.isEmpty()){
                        rsl.add(tableArea);
                    }
                }
            }
        } catch (Exception ex) {
            Log.i(TableArea.class.getSimpleName(), "查询 TableArea 出错");
            // A failure anywhere, including inside the loop, discards the areas collected so far
            // and returns null.
            return null;
        } finally {
            DBManager.close();
        }
        return rsl;
    }

    /**
     * Looks up one area by primary key. If no row matches, get(0) throws
     * IndexOutOfBoundsException, which the catch turns into the null return below, the same result
     * as a database error.
     */
    public static TableArea tableAreasName(long tableAreaId){
        Dao<TableArea, Long> tableAreaDao = DBManager.getBaseClassDao(TableArea.class);
        QueryBuilder<TableArea, Long> queryBuilder = tableAreaDao.queryBuilder().distinct();
        try {
            queryBuilder.where().eq("id",tableAreaId);
            return queryBuilder.query().get(0);
        } catch (Exception ex) {
            Log.i(TableArea.class.getSimpleName(), "查询 TableArea 出错");
        } finally {
            DBManager.close();
        }

        return null;
    }


    /**
     * Builds one TableInfoUI per Tables row whose area_id equals this area's id, ordered by sort
     * and then id. The person and trade counts are filled from the matching TableInfo row when one
     * exists. Returns an empty list when the area has no tables and null if a query throws.
     */
    public List<TableInfoUI> includeTables() {
        Dao<Tables, Long> tabeDao = DBManager
                .getBaseClassDao(Tables.class);
        Dao<TableInfo, Long> tableInfoDao = DBManager
                .getBaseClassDao(TableInfo.class);
        List<TableInfoUI> res = new ArrayList<TableInfoUI>();
        try {
            QueryBuilder<Tables, Long> queryBuilder = tabeDao.queryBuilder()
                    .distinct();
            queryBuilder.where().eq(Tables.$.areaId,
                    getId());
            queryBuilder.selectColumns(Tables.$.areaId,
                    "id", Tables.$.tableName,
                    Tables.$.tableStatus, Tables.$.lastUpdateTime);

            List<Tables> tables = queryBuilder
                    .orderBy(Tables.$.sort, true)
                    .orderBy("id", true).query();
            // Returning here skips the TableInfo query entirely when the area has no tables.
            if (tables == null || tables.isEmpty())
                return res;

            QueryBuilder<TableInfo, Long> tableInfoQB = tableInfoDao
                    .queryBuilder().distinct();
            // TableInfo rows are read once for the whole area and then matched to tables in memory
            // by table_id, instead of one query per table.
            tableInfoQB.where().eq(TableInfo.$.areaId, getId());
            tableInfoQB.selectColumns(TableInfo.$.tableId,
                    TableInfo.$.tradeCount,
                    TableInfo.$.realPersonCount,
                    TableInfo.$.tablePersonCount);
            List<TableInfo> tableInfos = tableInfoQB.orderBy(
                    TableInfo.$.tableId, true).query();

            for (Tables table : tables) {
                // 设置前端界面的 Tables 对象相关属性
                TableInfoUI data = new TableInfoUI();
                data.setAreaId(table.getAreaId());
                data.setId(table.getId());
                data.setTableName(table.getTableName());
                data.setTableStatus(table.getTableStatus());
                data.setUpdateTime(table.getLastUpdateTime());
                // Linear scan: the first TableInfo whose table_id equals the table's id supplies
                // the counts and is removed, so each TableInfo row is used at most once and later
                // tables scan a shorter list. For example, with rows for tables 7 and 9, table 7
                // takes the first and leaves only the row for 9. A table with no match keeps its
                // counts unset.
                for (int i = 0; tableInfos != null && i < tableInfos.size(); i++) {
                    TableInfo item = tableInfos.get(i);
                    if (item.getTableId() != table.getId()) {
                        continue;
                    }
                    // 设置当前餐台的 TableInfo 对象相关属性
                    data.setRealPersonCount(item.getRealPersonCount());
                    data.setTablePersonCount(item.getTablePersonCount());
                    data.setTradeCount(item.getTradeCount());
                    tableInfos.remove(i);
                    break;
                }
                res.add(data);
            }
        } catch (Exception ex) {
            Log.i(getClass().getSimpleName(), "查询 Tables 出错");
            return null;
        } finally {
            DBManager.close();
        }
        return res;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public long getBrandId() {
        return brandId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public long getCommercialId() {
        return commercialId;
    }

    public void setCommercialId(long commercialId) {
        this.commercialId = commercialId;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public boolean isValid() {
        // Validity depends only on is_delete matching IsDelete.VALID; the publish and layout flags
        // are not checked here.
        return IsDelete.VALID.equalsValue(isDelete);
    }

    @Override
    public Long verValue() {
        // The row's update time doubles as its version value.
        return lastUpdateTime;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public int getLayoutIsDelete() {
        return layoutIsDelete;
    }

    public void setLayoutIsDelete(int layoutIsDelete) {
        this.layoutIsDelete = layoutIsDelete;
    }

    @Override
    public Long maxId() {
        // Highest stored id, or 0 when the table is empty or the query throws; the error is only
        // logged.
        Dao<TableArea, Long> tabeDao = DBManager.getBaseClassDao(TableArea.class);
        QueryBuilder<TableArea, Long> queryBuilder = tabeDao.queryBuilder().distinct();

        Long lastId = 0L;
        try {
            TableArea tables = queryBuilder.orderBy("id", false)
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
        // Largest last_update_time in the table, or 0 when the table is empty or the query fails.
        Dao<TableArea, Long> tabeDao = DBManager.getBaseClassDao(TableArea.class);
        QueryBuilder<TableArea, Long> queryBuilder = tabeDao.queryBuilder().distinct();

        Long lastTime = 0L;
        try {
            TableArea tables = queryBuilder.orderBy($.lastUpdateTime, false)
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

}
