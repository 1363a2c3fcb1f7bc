/*
 * Reports the largest stored ID and the latest stored update time.
 */
package com.eldalin.onkioskqsr.common.entity.base;

public interface IRequestMaxTimeId {
	
	Long maxId();
	
	Long maxDateTime();

}
