/*
 * Base for ORMLite-persisted master data, adding server create and update times, a required brand
 * ID and a required status flag to IdEntityBase's columns. The sync version is the server update
 * time, and a row counts as valid only when its status flag is VALID. maxId and maxDateTime query
 * the DAO for the runtime class in descending order, take the first row, return 0 when that fails,
 * and close DBManager afterwards.
 */
package com.eldalin.onkioskqsr.common.entity.base;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.eldalin.onkioskqsr.common.entity.enums.StatusFlag;
import com.eldalin.onkioskqsr.db.DBManager;

/**
 * 针对所有基础数据
 */
public class BasicEntityBase extends IdEntityBase implements IRequestMaxTimeId {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Column-name constants; extending the parent's set makes $.id available to the queries below.
	 */
	public interface $ extends IdEntityBase.$ {
		/** 服务端创建时间 */
		String serverCreateTime = "server_create_time";
		/** 服务端更新时间 */
		String serverUpdateTime = "server_update_time";
		/** 品牌标识 */
		String brandIdenty = "brand_identy";
		/** 有效性 */
		String statusFlag = "status_flag";
		
		/**
		 * Column names not mapped by any field in this class.
		 */
		String dataSource = "dataSource";
		String title = "title";
	}
	
	/** 服务端创建时间 */
	@DatabaseField(columnName = $.serverCreateTime)
	private Long serverCreateTime;

	/** 服务端更新时间 */
	@DatabaseField(columnName = $.serverUpdateTime)
	private Long serverUpdateTime;

	/** 品牌标识 */
	@DatabaseField(columnName = $.brandIdenty, canBeNull = false)
	private Long brandIdenty;

	/** 有效性*/
	@DatabaseField(columnName = $.statusFlag, canBeNull = false)
	private StatusFlag statusFlag;
	
	public Long getServerCreateTime() {
		return serverCreateTime;
	}

	public void setServerCreateTime(Long serverCreateTime) {
		this.serverCreateTime = serverCreateTime;
	}

	public Long getServerUpdateTime() {
		return serverUpdateTime;
	}

	public void setServerUpdateTime(Long serverUpdateTime) {
		this.serverUpdateTime = serverUpdateTime;
	}

	public StatusFlag getStatusFlag() {
		return statusFlag;
	}

	public void setStatusFlag(StatusFlag statusFlag) {
		this.statusFlag = statusFlag;
	}

	public Long getBrandIdenty() {
		return brandIdenty;
	}

	public void setBrandIdenty(Long brandIdenty) {
		this.brandIdenty = brandIdenty;
	}

	/**
	 * May be null when the server update time was never set.
	 */
	@Override
	public Long verValue() {
		return this.getServerUpdateTime();
	}	

	@Override
	public boolean isValid() {
		return statusFlag == StatusFlag.VALID;
	}

	@Override
	public Long maxId() {
		Dao dao = DBManager.getBaseClassDao(this.getClass());
		QueryBuilder<BasicEntityBase, Integer>  builder = dao.queryBuilder().distinct();
		long result = 0L;
		try {
			// On an empty table queryForFirst returns null, and the resulting NullPointerException
			// is caught, so the method returns 0.
			BasicEntityBase info = builder.orderBy($.id, false).queryForFirst();
			result = info.getId();
		} catch (Exception e) {
		} finally{
			DBManager.close();
		}
		
		return result;
	}
	
	@Override
	public Long maxDateTime(){
		Dao dao = DBManager.getBaseClassDao(this.getClass());
		QueryBuilder<BasicEntityBase, Integer>  builder = dao.queryBuilder().distinct();
		long result = 0L;
		try {
			// A null server update time on the first row fails to unbox into result; that failure
			// is caught and the method returns 0.
			BasicEntityBase info = builder.orderBy($.serverUpdateTime, false).queryForFirst();
			result = info.getServerUpdateTime();
		} catch (Exception e) {
		} finally{
			DBManager.close();
		}
		
		return result;
	}

}
