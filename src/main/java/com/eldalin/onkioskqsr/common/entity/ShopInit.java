/*
 * Keeps per-shop sync bookkeeping in the shopinit table, keyed by shop number: whether base data
 * has been downloaded, the last sync times for tables, table areas and dishes, and a print device
 * id that defaults to -1. Static helpers read a row by shop number or create and update its init
 * flag, and each calls DBManager.close in a finally block after its query. New rows get their id
 * from the current highest id plus one rather than from the database.
 */
package com.eldalin.onkioskqsr.common.entity;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.eldalin.onkioskqsr.common.entity.base.IdEntityBase;
import com.eldalin.onkioskqsr.db.DBManager;

import java.io.Serializable;

@DatabaseTable(tableName = "shopinit")
public class ShopInit extends IdEntityBase implements Serializable {
    /**
     * Returns false for every row, whatever its fields hold.
     */
    @Override
    public boolean isValid() {
        return false;
    }

    /**
     * Always returns null, so this entity reports no version value.
     */
    @Override
    public Long verValue() {
        return null;
    }

    /**
     * Only shop_number and shop_isinit have constants here; the time and print device columns are
     * named only in their annotations.
     */
    public interface $ extends IdEntityBase.$ {
        public final static String shopnumber = "shop_number";
        public final static String shopisinit = "shop_isinit";
    }

    /**
     * 商户号
     */
    @DatabaseField(columnName = "shop_number")
    private String shopnumber;
    /**
     * 是否下载过基础数据
     */
    @DatabaseField(columnName = "shop_isinit")
    private int isInit;

    /**
     * 台位最后一次同步(根据台位时间判断)
     */
    @DatabaseField(columnName = "shop_tableinfotime")
    private long tableinfotime;

    /**
     * 台位区域最后一次同步(根据台位区域时间判断)
     */
    @DatabaseField(columnName = "shop_tableareaandtaletime")
    private long tableareaandtaletime;

    /**
     * 菜品和菜品分类最后一次同步   (根据菜品时间判断)
     */
    @DatabaseField(columnName = "shop_dishtime")
    private long dishtime;

    /**
     * 打印设备id,默认-1
     */
    @DatabaseField(columnName = "shop_print_device_id", defaultValue = "-1")
    private long printdeviceid;

    public int getIsInit() {
        return isInit;
    }

    public void setIsInit(int isInit) {
        this.isInit = isInit;
    }

    public String getShopnumber() {
        return shopnumber;
    }

    public void setShopnumber(String shopnumber) {
        this.shopnumber = shopnumber;
    }

    public long getTableinfotime() {
        return tableinfotime;
    }

    public void setTableinfotime(long tableinfotime) {
        this.tableinfotime = tableinfotime;
    }

    public long getTableareaandtaletime() {
        return tableareaandtaletime;
    }

    public void setTableareaandtaletime(long tableareaandtaletime) {
        this.tableareaandtaletime = tableareaandtaletime;
    }

    public long getDishtime() {
        return dishtime;
    }

    public void setDishtime(long dishtime) {
        this.dishtime = dishtime;
    }

    public long getPrintdeviceid() {
        return printdeviceid;
    }

    public void setPrintdeviceid(long printdeviceid) {
        this.printdeviceid = printdeviceid;
    }

    /**
     * Returns the first row for the shop number, or null when none matches or the query throws;
     * the exception message is logged at info level.
     */
    public static ShopInit getShopInitByShopNumber(String number) {
        Dao<ShopInit, Long> dao = DBManager.getBaseClassDao(ShopInit.class);
        QueryBuilder<ShopInit, Long> builder = dao.queryBuilder().distinct();
        ShopInit shopinit = null;

        try {
            shopinit = builder.where().eq($.shopnumber, number).queryForFirst();
        } catch( Exception e ) {
            Log.i(ShopInit.class.getSimpleName(), e.getMessage());
        } finally {
            DBManager.close();
        }

        return shopinit;
    }

    /**
     * Reads the row with the highest id and returns that id plus one, or 1 for an empty table or a
     * failed query; for example, ids 1 and 4 give 5.
     */
    private static long generateShopInitId() {
        Long id = 1L;
        Dao<ShopInit, Long> dao = DBManager.getBaseClassDao(ShopInit.class);
        QueryBuilder<ShopInit, Long> builder = dao.queryBuilder().distinct();
        try {
            ShopInit si = builder.orderBy("id", false).queryForFirst();
            if( si != null ) {
                id = si.getId() + 1;
            }
        } catch( Exception e ) {
            Log.i(ShopInit.class.getSimpleName(), e.getMessage());
        } finally {
            DBManager.close();
        }

        return id;
    }

    /**
     * Finds the row for the shop number and, if none exists, builds one with that number, a
     * generated id and print device -1; it then sets only the init flag, leaving the sync times of
     * an existing row untouched.
     */
    public static void updateOrCreateShopInitByShopNumber(String number, int isInit) {
        Dao<ShopInit, Long> dao = DBManager.getBaseClassDao(ShopInit.class);
        QueryBuilder<ShopInit, Long> builder = dao.queryBuilder().distinct();
        try {
            ShopInit shopInit = builder.where().eq($.shopnumber, number).queryForFirst();
            if( shopInit == null ) {
                shopInit = new ShopInit();
                shopInit.setShopnumber(number);
                shopInit.setId(generateShopInitId());
                // The Java field starts at 0, so -1 is set explicitly to match the column's
                // default.
                shopInit.setPrintdeviceid(-1);
            }
            shopInit.setIsInit(isInit);
            // Inserts the row when its id is not yet stored and updates it otherwise; failures are
            // logged and not rethrown.
            dao.createOrUpdate(shopInit);
        } catch( Exception e ) {
            Log.i(ShopInit.class.getSimpleName(), e.getMessage());
        } finally {
            DBManager.close();
        }
    }
}
