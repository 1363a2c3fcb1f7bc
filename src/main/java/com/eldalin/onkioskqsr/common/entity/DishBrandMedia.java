/*
 * Maps a media file attached to a brand dish, with its type, name, suffix, size, URL and audit
 * fields, to an ORMLite table that uses snake_case column names. Two static queries read the
 * table: one returns all rows by id ascending, the other the first row for a given brand dish id.
 * Both call DBManager.close() in a finally block, so the close follows every query whether it
 * returns or fails, and both return null after printing an SQLException. Unlike the level
 * entities, neither query filters on status_flag.
 */
package com.eldalin.onkioskqsr.common.entity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.eldalin.onkioskqsr.common.entity.base.BasicEntityBase;
import com.eldalin.onkioskqsr.db.DBManager;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "DishBrandMedia")
public class DishBrandMedia extends BasicEntityBase implements Serializable {

    /**
     * Column names here are snake_case and differ from the field names, so the annotations and the
     * where clause must use these constants, not the field names.
     */
    public interface $ extends BasicEntityBase.$ {
        public String brandDishId = "brand_dish_id";
        public String businessType = "business_type";
        public String fileType = "file_type";
        public String fileName = "file_name";
        public String fileSuffixes = "file_suffixes";
        public String fileSize = "file_size";
        public String fileUrl = "file_url";
        public String creatorName = "creator_name";
        public String creatorId = "creator_id";
        public String updatorName = "updator_name";
        public String updatorId = "updator_id";
    }

    /**
     * Matched by queryDishBrandMedia; one dish may have several media rows.
     */
    @DatabaseField(columnName = $.brandDishId)
    private long brandDishId;

    @DatabaseField(columnName = $.businessType)
    private String businessType;

    /**
     * fileType 1图片 2视频
     */
    @DatabaseField(columnName = $.fileType)
    private int fileType;

    @DatabaseField(columnName = $.fileName)
    private String fileName;

    @DatabaseField(columnName = $.fileSuffixes)
    private String fileSuffixes;

    /**
     * Primitive long, so a missing size reads as 0.
     */
    @DatabaseField(columnName = $.fileSize)
    private long fileSize;

    @DatabaseField(columnName = $.fileUrl)
    private String fileUrl;

    @DatabaseField(columnName = $.creatorName)
    private String creatorName;

    /**
     * Primitive long here, so a missing creator or updater id reads as 0 rather than null.
     */
    @DatabaseField(columnName = $.creatorId)
    private long creatorId;

    @DatabaseField(columnName = $.updatorName)
    private String updatorName;

    @DatabaseField(columnName = $.updatorId)
    private long updatorId;

    /**
     * Column named literally instead of through $.
     */
    @DatabaseField(columnName = "uuid")
    private String uuid;

    /**
     * 获取表中所有的 DishBrandMedia
     *
     * @return 返回 List<DishBrandMedia> 列表
     */
    public static List<DishBrandMedia> queryAllDishBrandMedia() {
        // Returns null, not an empty list, on SQLException, so callers need a null check.
        Dao<DishBrandMedia, Integer> mediaDao = DBManager.getBaseClassDao(DishBrandMedia.class);
        QueryBuilder<DishBrandMedia, Integer> mediaQueryBuilder = mediaDao.queryBuilder().distinct();
        try {
            // The list is built before the finally block runs DBManager.close(), so the returned
            // objects are already loaded.
            return mediaQueryBuilder.orderBy("id", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike, closing through DBManager after each call.
            DBManager.close();
        }
        return null;
    }

    /**
     * 根据品牌菜品 id 获取 DishBrandMedia
     *
     * @param dishId 品牌菜品 id
     * @return 返回 DishBrandMedia 实例
     */
    public static DishBrandMedia queryDishBrandMedia(long dishId) {
        // Example: rows id 4 and 9, both with brand_dish_id 20, make queryDishBrandMedia(20)
        // return the id 4 row; no match gives null.
        Dao<DishBrandMedia, Integer> mediaDao = DBManager.getBaseClassDao(DishBrandMedia.class);
        QueryBuilder<DishBrandMedia, Integer> mediaQueryBuilder = mediaDao.queryBuilder().distinct();
        try {
            // The where clause and orderBy accumulate on the same builder, so the order of these
            // two calls does not change the SQL.
            mediaQueryBuilder.where().eq($.brandDishId, dishId);
            // queryForFirst returns only the first row of the ordered result, or null when none
            // matches.
            return mediaQueryBuilder.orderBy("id", true).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DBManager.close();
        }
        return null;
    }


    public long getBrandDishId() {
        return brandDishId;
    }

    public void setBrandDishId(long brandDishId) {
        this.brandDishId = brandDishId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSuffixes() {
        return fileSuffixes;
    }

    public void setFileSuffixes(String fileSuffixes) {
        this.fileSuffixes = fileSuffixes;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public String getUpdatorName() {
        return updatorName;
    }

    public void setUpdatorName(String updatorName) {
        this.updatorName = updatorName;
    }

    public long getUpdatorId() {
        return updatorId;
    }

    public void setUpdatorId(long updatorId) {
        this.updatorId = updatorId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Overrides the base hook to return null for every instance of this entity.
     */
    @Override
    public Long verValue() {
        return null;
    }

    /**
     * Quotes each String field, so a null one prints as 'null'.
     */
    @Override
    public String toString() {
        return "DishBrandMedia{" +
                "brandDishId=" + brandDishId +
                ", businessType='" + businessType + '\'' +
                ", fileType=" + fileType +
                ", fileName='" + fileName + '\'' +
                ", fileSuffixes='" + fileSuffixes + '\'' +
                ", fileSize=" + fileSize +
                ", fileUrl='" + fileUrl + '\'' +
                ", creatorName='" + creatorName + '\'' +
                ", creatorId=" + creatorId +
                ", updatorName='" + updatorName + '\'' +
                ", updatorId=" + updatorId +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
