/*
 * Maps the ReasonSetting table, where each row is a piece of reason text of a given type belonging
 * to a merchant, with a sort position. getReasonByType reads all rows of one type through
 * DBManager's DAO, ordered for display.
 */
package com.eldalin.onkioskqsr.common.entity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.eldalin.onkioskqsr.common.entity.base.BasicEntityBase;
import com.eldalin.onkioskqsr.db.DBManager;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "ReasonSetting")
public class ReasonSetting extends BasicEntityBase implements Serializable {

    /**
     * 商户id
     */
    @DatabaseField(columnName = "commercial_id")
    private Long commercialID;
    /**
     * 内容
     */
    @DatabaseField(columnName = "content")
    private String content;
    /**
     * 排序
     */
    @DatabaseField(columnName = "sort")
    private Integer sort;
    /**
     * 类型
     */
    @DatabaseField(columnName = "type")
    private Integer type;


    /**
     * Column-name constants; sort and type match the columnName values of their fields and are
     * used by getReasonByType.
     */
    public interface $ extends BasicEntityBase.$ {
        public final static String propertyTypeId = "property_type_id";
        public final static String sort = "sort";
        public final static String type = "type";
    }

    public Long getCommercialID() {
        return commercialID;
    }

    public void setCommercialID(Long commercialID) {
        this.commercialID = commercialID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Filters only on type, with no status condition, and sorts by sort then by id, so rows with
     * equal sort values come out in id order. Returns null if the query throws, since result
     * starts as null and the catch only prints the stack trace.
     */
    public static List<ReasonSetting> getReasonByType(int type) {
        Dao<ReasonSetting, Long> dao = DBManager.getBaseClassDao(ReasonSetting.class);
        List<ReasonSetting> result = null;
        QueryBuilder<ReasonSetting, Long> builder = dao.queryBuilder().distinct();

        try {
            builder.where().eq($.type, type);
            builder.orderBy($.sort, true).orderBy("id", true);
            result = builder.query();
        } catch( Exception e ) {
            if( e != null ) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
