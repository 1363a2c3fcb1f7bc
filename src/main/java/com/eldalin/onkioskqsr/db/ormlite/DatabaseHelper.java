/*
 * Contract for the database helper that DBHelper saves through: it gives a DAO per entity class,
 * runs callables in a transaction, and records which entity classes changed until it is told to
 * notify or clear. Registry is a process-wide static list of DataChangeObservers; notifyChange
 * hands the collection of changed table URIs to every observer registered at that moment.
 */
package com.eldalin.onkioskqsr.db.ormlite;

import android.net.Uri;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 支持事务处理的数据库帮助接口
 */
public interface DatabaseHelper {

    /**
     * 通过实体类获取 {@link Dao}
     */
    <D extends Dao<E, ?>, E> D getDao(Class<E> entityClass) throws SQLException;

    /**
     * 执行事务
     */
    <E> E callInTransaction(Callable<E> callable) throws SQLException;

    /**
     * 添加改变
     */
    void addChanged(Class<?> entityClass);

    /**
     * 是否发生改变
     */
    boolean isChanged();

    /**
     * 清空是否改变的标志
     */
    void clearChanged();

    /**
     * 通知变化
     */
    void notityChanged();

    /**
     * 数据监听器，监听变化通知，做相应的变更
     */
    public static interface DataChangeObserver {
        /**
         * 数据改变
         * 
         * @param changedTables 改变的数据表uri集合
         */
        void onChange(Collection<Uri> changedTables);
    }

    /**
     * 数据登记器，登入数据监听器，用于事件在整个应用程序内传播
     */
    public static class Registry {

        /**
         * The synchronized wrapper lets observers be registered and unregistered from any thread.
         */
        private static final List<DataChangeObserver> observerList = Collections
                .synchronizedList(new ArrayList<DataChangeObserver>());

        public static void register(DataChangeObserver observer) {
            observerList.add(observer);
        }

        public static void unregister(DataChangeObserver observer) {
            observerList.remove(observer);
        }

        public static void notifyChange(Collection<Uri> changedTables) {
            // Iterating over an array snapshot lets an observer register or unregister during
            // onChange without disturbing the loop; callbacks run on the caller's thread, and an
            // observer registered twice is called twice.
            DataChangeObserver[] items = observerList.toArray(new DataChangeObserver[0]);
            for (DataChangeObserver item : items) {
                item.onChange(changedTables);
            }
        }
    }
}
