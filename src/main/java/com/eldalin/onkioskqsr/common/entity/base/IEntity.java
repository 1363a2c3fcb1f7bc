/*
 * Contract for serializable entities: primary key, sync version and logical-deletion validity.
 */
package com.eldalin.onkioskqsr.common.entity.base;

import java.io.Serializable;

public interface IEntity<ID> extends Serializable {

	/** 获取主键，Serializable类型 */
	ID pkValue();

	/** 记录的版本，用于前后端数据同步，建议用服务端最后修改时间 */
	Long verValue();

	/** 实体是否有效逻辑(虚拟删除) */
	boolean isValid();
	
}
