/*
 * A singleton that loads the shop's staff list and keeps it in the application's data cache.
 * loadShopUserSync sends a synchronous call through a transfer endpoint and stores the list under
 * "KEY_USER_INFO_LIST", and getAllUserInfos reads the same key back, so the load must succeed
 * before the read returns the list.
 */
package com.eldalin.onkioskqsr.common;

import com.eldalin.onkioskqsr.common.entity.UserInfo;
import com.eldalin.onkioskqsr.common.entity.base.ResponseObject;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GetShopUserReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GetShopUserResp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class UserManager {
	private static UserManager instance;

	private UserManager(){

	}

	public static UserManager getInstance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	/**
	 * 从内存缓存读取用户列表
	 * @return
     */
	public List<UserInfo> getAllUserInfos() {
		// The cast assumes the cached value was stored as an ArrayList of UserInfo, as
		// loadShopUserSync does.
		return (ArrayList<UserInfo>) DinnerApplication.getInstance().getDataCacheManager().get("KEY_USER_INFO_LIST");
	}

	public void loadShopUserSync(final OnLoadShopUserListener listener) {
		String url = GlobalConstants.getTalentAuthTransferURL();
		GetShopUserReq req = new GetShopUserReq();
		// The real path, HTTP method and body travel inside the request object; the outer URL is
		// the transfer endpoint.
		req.url = "/authority/api/otherLogin/getShopUser";
		req.method = "GET";
		GetShopUserReq.Shop shop = new GetShopUserReq.Shop();
		shop.loginId = DinnerApplication.getInstance().getShopId();
		req.postData = shop;
		OnResponseListener<ResponseObject<GetShopUserResp>> onResponseListener = new OnResponseListener<ResponseObject<GetShopUserResp>>() {
			@Override
			public void onStart(int what) {
			}

			@Override
			public void onSucceed(int what, Response<ResponseObject<GetShopUserResp>> response) {
				// The list is accepted only when the response is OK, its content has code 1000 and
				// its data is non-null; any other case goes to onFailed.
				if (response == null || !ResponseObject.isOk(response.get()) || response.get().getContent() == null
						|| response.get().getContent().code != 1000 || response.get().getContent().data == null){
					onFailed(what, null);
					return;
				}
				
				DataCacheManager dataCacheManager = DinnerApplication.getInstance().getDataCacheManager();
				dataCacheManager.put("KEY_USER_INFO_LIST", (ArrayList<UserInfo>) response.get().getContent().data);
				
				if(listener != null){
					// Success and failure both end in onLoadFinish, so the listener cannot tell
					// them apart and should read the cache to see whether the load worked.
					listener.onLoadFinish();
				}
			}

			@Override
			public void onFailed(int what, Response<ResponseObject<GetShopUserResp>> response) {
				if (listener != null) {
					listener.onLoadFinish();
				}
			}

			@Override
			public void onFinish(int what) {

			}
		};
		OpsRequest.createSyncRequest(url, req, OpsRequest.getResponseType(GetShopUserResp.class), onResponseListener);
	}

	public interface OnLoadShopUserListener{
		void onLoadFinish();
	}
}
