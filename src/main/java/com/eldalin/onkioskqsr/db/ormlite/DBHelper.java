/*
 * Static helper around ORMLite DAOs that maps entity classes to table names and content URIs, maps
 * cursor rows to entities, looks up rows by primary key and saves lists or arrays of entities.
 * Saving goes through saveEntity, which compares the version values of the stored and incoming
 * rows to choose update, delete, insert or skip. When a save changes anything, the entity class is
 * passed once to the helper's addChanged so that the change can be announced later. Helpers for
 * single reads come from CalmDatabaseHelper.getHelper and are passed to releaseHelper in finally
 * blocks.
 */
package com.eldalin.onkioskqsr.db.ormlite;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;
import com.eldalin.onkioskqsr.common.entity.base.IEntity;
import com.eldalin.onkioskqsr.db.CalmDatabaseHelper;
import com.eldalin.onkioskqsr.init.DishBatchInsert;

import java.util.List;

/**
 * 数据库帮助类
 */
public final class DBHelper {
    // 数据库访问路径
    public static final String AUTHORITY = "com.eldalin.takeout.mobile.provider.Calm";
    // 数据库访问uri 头部
    public static final String uriHeader = ContentResolver.SCHEME_CONTENT + "://" + DBHelper.AUTHORITY + "/";

    private boolean changed; // 数据是否改变过

    /**
     * No instances are made; every member used is static.
     */
    private DBHelper() {
    }

    /**
     * 获取简单的 {@link DatabaseHelper}
     */
    public static CalmDatabaseHelper getHelper(Context context) {
        return CalmDatabaseHelper.getHelper(context);
    }

    /**
     * 释放 {@link DatabaseHelper}
     */
    public static void releaseHelper(DatabaseHelper helper) {

    }

    /**
     * 获取对应实体的数据表名称
     */
    public static String getTableName(Class<?> entityClass) {
        // Returns the tableName declared on @DatabaseTable, or null when the class has no such
        // annotation.
        DatabaseTable annotation = entityClass.getAnnotation(DatabaseTable.class);

        return (annotation != null ? annotation.tableName() : null);
    }

    /**
     * 获取对应实体的访问 {@link Uri}
     */
    public static Uri getUri(Class<?> entityClass) {
        return Uri.parse(uriHeader + getTableName(entityClass));
    }

    /**
     * 将游标对象映射转换为对象实体
     */
    public static <T extends IEntity<?>> T convertToEntity(Context context, Class<T> entityClass, Cursor cursor)
            throws Exception {
        CalmDatabaseHelper helper = getHelper(context);
        try {
            Dao<T, ?> dao = helper.getDao(entityClass);
            // The cursor must already sit on the row to map and carry the columns a SELECT * on
            // the table returns, because mapSelectStarRow reads the row in that layout; the DAO's
            // object cache is handed over with it.
            return dao.mapSelectStarRow(new AndroidDatabaseResults(cursor, dao.getObjectCache()));
        } finally {
            releaseHelper(helper);
        }
    }

    /**
     * 根据主键ID查询实体数据
     */
    public static <ID, T extends IEntity<ID>> T queryById(Context context, Class<T> entityClass, Class<ID> pkClass,
            ID pkValue) throws Exception {
        CalmDatabaseHelper helper = getHelper(context);
        try {
            Dao<T, ID> dao = helper.getDao(entityClass);
            // pkClass only fixes the ID type parameter; ORMLite's queryForId returns null when no
            // row has that key.
            return dao.queryForId(pkValue);
        } finally {
            releaseHelper(helper);
        }
    }

    /**
     * 保存实体
     */
    public static <T extends IEntity<?>> void saveEntities(DatabaseHelper helper, Class<T> entityClass, List<T> entities)
            throws Exception {
        // A null or empty list writes nothing and does not mark the class as changed.
        if (entities != null && !entities.isEmpty()) {
            boolean changed = false;
            
            // On API 19 and later, the whole list goes to DishBatchInsert.batchInsert and its
            // boolean result becomes the changed flag; on older APIs, each entity passes through
            // saveEntity's version check one at a time.
            if (Build.VERSION.SDK_INT >= 19) {
                changed = DishBatchInsert.batchInsert(entityClass, entities);
            }else{
                Dao<T, Object> dao = helper.getDao(entityClass);
                for (T entity: entities) {
                    if(saveEntity(dao, entityClass, entity)){
                        changed = true;
                    }
                }
            }
            
            // The class is marked once, however many rows changed.
            if(changed) {
                helper.addChanged(entityClass);
            }
        }
    }

    /**
     * 保存实体
     */
    public static <T extends IEntity<?>> void saveEntities(DatabaseHelper helper, Class<T> entityClass, T... entities)
            throws Exception {
        // Unlike the list overload, this one always uses saveEntity regardless of API level; an
        // empty array falls into the loop branch, writes nothing and leaves changed false.
        boolean changed = false;
        // 批量操作
        Dao<T, Object> dao = helper.getDao(entityClass);
        if (entities.length == 1) {
            changed = saveEntity(dao, entityClass, entities[0]);
        } else {
            for (T entity : entities) {
                if(saveEntity(dao, entityClass, entity)){
                    changed = true;
                }
            }
        }

        if (changed) {
            helper.addChanged(entityClass);
        }
    }

    /**
     * 默认保存实体处理策略为：如果存在，则保存；不存在，则插入；版本号比较新才处理；n>=m
     */
    @SuppressWarnings("unchecked")
    private static <T extends IEntity<?>> boolean saveEntity(Dao<T, Object> dao, Class<T> entityClass, T entity)
            throws Exception {
        // Decision table: null entity gives false; no stored row and a valid entity gives insert;
        // no stored row and an invalid entity gives false; stored version strictly newer gives
        // false; otherwise an invalid entity deletes the stored row and a valid one overwrites it,
        // both giving true. For example, stored version 5 with incoming 5 is written, and stored 6
        // with incoming 5 is skipped.
        boolean changed = false;
        if (entity != null) {
            if (accept(entityClass, entity)) {
                T entityExists = dao.queryForId(entity.pkValue());
                if (entityExists != null) {
                    // gt(stored, incoming) is true only when the stored version is strictly newer,
                    // so equal versions, or a null stored version, let the incoming entity win.
                    if (!gt(entityExists.verValue(), entity.verValue())) {
                        // 无效实体直接删除
                        if (needDelete(entity)) {
                            dao.deleteById(entity.pkValue());
                        } else {
                            dao.update(entity);
                        }
                        changed = true;
                    }
                } else {
                    if (entity.isValid()) {
                        dao.create(entity);
                        changed = true;
                    }
                }
            } else {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Returns true for every entity, so every non-null entity reaches the version check.
     */
    private static <T extends IEntity<?>> boolean accept(Class<T> entityClass, T entity) {
        return true;
    }

    /**
     * 判断是否删除实体
     */
    private static <T extends IEntity<?>> boolean needDelete(T entity) {
        // An entity that reports itself invalid causes its stored row to be deleted rather than
        // updated.
        return !entity.isValid();
    }

    // n>m
    private static boolean gt(Long n, Long m) {
        // Traces: gt(null, 3) is false, gt(3, null) is true, gt(4, 3) is true and gt(3, 3) is
        // false.
        if (n == null) {
            return false;
        }

        if (m == null) {
            return true;
        }

        return !(n <= m);
    }
}
