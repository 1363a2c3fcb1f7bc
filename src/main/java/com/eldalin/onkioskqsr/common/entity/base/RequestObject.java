/*
 * Request envelope around business data. create() wraps a content object and fills the device,
 * system, app type, version, brand, shop and user fields from the application singleton,
 * SystemUtil and the stored waiter. Brand and user are set only when present, so they stay null
 * otherwise. Only setters exist; nothing here reads the fields back.
 */
package com.eldalin.onkioskqsr.common.entity.base;

import android.text.TextUtils;

import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.entity.UserInfo;
import com.eldalin.onkioskqsr.util.SystemUtil;

/**
 * 请求信封：设备、版本、品牌和门店信息，业务数据放在 content 中
 */
public class RequestObject<T> {

	private String deviceID;
	private String systemType;
	private String appType;
	private String versionName;
	private String versionCode;
	private Long brandID;
	private String shopID;
	private String userId;
	private T content;

	/**
	 * Wraps content and fills the envelope from the pad info, the app version and the stored
	 * waiter, as they are at the time of the call.
	 */
	public static <T> RequestObject<T> create(T content) {
		RequestObject<T> request = new RequestObject<T>();
		// The application values are read on each call, so a device or shop change shows in the
		// next request built.
		DinnerApplication app = DinnerApplication.getInstance();
		request.setDeviceID(app.getDeviceID());
		request.setSystemType(SystemUtil.getSystemType());
		request.setAppType(SystemUtil.getAppType());
		request.setVersionName(SystemUtil.getVersionName());
		request.setVersionCode(SystemUtil.getVersionCode());
		String brandId = app.getShopCommercialId();
		// A null or empty commercial id leaves brandID null. A non-numeric one such as "12a" makes
		// Long.valueOf throw NumberFormatException out of create().
		if (!TextUtils.isEmpty(brandId)) {
			request.setBrandID(Long.valueOf(brandId));
		}
		request.setShopID(app.getShopId());
		UserInfo waiter = UserInfo.getWaiterInfo();
		// If no waiter is stored, userId stays null and create() still completes.
		if (waiter != null) {
			request.setUserId(waiter.userId);
		}
		request.setContent(content);
		return request;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setBrandID(Long brandID) {
		this.brandID = brandID;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setContent(T content) {
		this.content = content;
	}
}
