/*
 * A process-wide singleton that sends the kiosk's payment requests and keeps state for one payment
 * session. The check methods answer from a pay-mode list cached through setPayList, or from
 * customer membership. Each network method builds a new DinnerDalImpl, whose context callback
 * returns the context field, and hands the caller's listener straight to it, so results arrive
 * only through that listener. errorCount and storedPayment are plain fields that callers change
 * between attempts, and clear() resets both.
 */
package com.eldalin.onkioskqsr.common;

import android.content.Context;
import android.text.TextUtils;

import com.eldalin.onkioskqsr.common.entity.UserInfo;
import com.eldalin.onkioskqsr.common.entity.base.ResponseObject;
import com.eldalin.onkioskqsr.common.entity.beisao.PaymentPayReq;
import com.eldalin.onkioskqsr.common.entity.beisao.PaymentPayResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GeneratePayUrlReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GeneratePayUrlResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GetWechatPayUrlReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GetWechatPayUrlResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.OfflineCashPayReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.OrderPayStatusResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.ShopPayModeReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.ShopPayModeResp;
import com.eldalin.onkioskqsr.customer.CustomerManager;
import com.eldalin.onkioskqsr.init.IOperates;
import com.eldalin.onkioskqsr.init.impl.DinnerDalImpl;
import com.eldalin.onkioskqsr.trade.TradeManager;
import com.eldalin.onkioskqsr.util.Utils;
import com.yolanda.nohttp.rest.OnResponseListener;

import java.math.BigDecimal;

public class PayManager {
	private static PayManager instance;
	private int errorCount = 1;//发起支付的次数
	private boolean storedPayment = false;//是否使用会员储值金额付款
	
	/**
	 * Lazily creates the one instance under the class lock, so concurrent first calls still share
	 * a single object.
	 */
	public static synchronized PayManager getInstance() {
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}
	
	/**
	 * 支付列表
	 */
	private ShopPayModeResp mPayList;
	
	private Context context;

	public ShopPayModeResp getPayList() {
		return mPayList;
	}

	/**
	 * 设置支付列表
	 */
	public void setPayList(ShopPayModeResp pList) {
		mPayList = pList;
	}

	/**
	 * Each channel flag counts as enabled only when it equals exactly 1; with no list cached yet
	 * (mPayList null) all four channel checks return false.
	 */
	public boolean checkWeiXinZsEnable(){
		if(mPayList != null && mPayList.getOpenWeixinZsPay() == 1){
			return true;
		}
		return false;
	}
	
	public boolean checkWeiXinBsEnable(){
		if(mPayList != null && mPayList.getOpenWeixinBsPay() == 1){
			return true;
		}
		return false;
	}
	
	/**
	 * Stored-value payment depends only on whether the current customer is a member, not on the
	 * cached pay-mode list.
	 */
	public boolean checkStoredPayEnable(){
		if(CustomerManager.getInstance().isMember()){
			return true;
		}
		return false;
	}
	
	public void clear(){
		storedPayment = false;
		// Resets to 1, the same as the field initializer, not 0, so a new session reads the same
		// as a fresh instance.
		errorCount = 1;
	}

	public boolean checkAliPayZsEnable() {
		if(mPayList != null && mPayList.getOpenAlipayZsPay() == 1){
			return true;
		}
		return false;
	}
	
	public boolean checkAliPayBsEnable() {
		if(mPayList != null && mPayList.getOpenAlipayBsPay() == 1){
			return true;
		}
		return false;
	}

	public void getPayModeList(final OnResponseListener listener){
		// Defaults to the asynchronous request.
		getPayModeList(listener, false);
	}

	/**
	 * 获取支付渠道列表
	 */
	public void getPayModeList(final OnResponseListener listener, boolean isSync){
		DinnerDalImpl dinnerDal = new DinnerDalImpl(new IOperates.ImplContext() {
			@Override
			public Context getContext() {
				return context;
			}
		});
		String shopId = DinnerApplication.getInstance().getShopId();
		// With no shop id nothing is sent and the listener is never called, so a caller waiting on
		// it gets no callback.
		if(!TextUtils.isEmpty(shopId)){
			ShopPayModeReq shopPayModeReq = new ShopPayModeReq();
			shopPayModeReq.setShopID(shopId);
			// isSync chooses between payModeListSync and payModeList; both take the same request
			// and listener.
			if(isSync){
				dinnerDal.payModeListSync(shopPayModeReq, listener);
			}else {
				dinnerDal.payModeList(shopPayModeReq, listener);
			}
		}
	}
	
	/**
	 * 获取微信或支付宝二维码
	 */
	public void getQRCode(final GetWechatPayUrlReq getWechatPayUrlReq, final OnResponseListener<ResponseObject<GetWechatPayUrlResp>> listener){
		DinnerDalImpl dinnerDal = new DinnerDalImpl(new IOperates.ImplContext() {
			@Override
			public Context getContext() {
				return context;
			}
		});
		
		String url = "";
		// Type -6 takes the URL from getAliPay and -5 from getWeCharPay; any other type leaves url
		// as the empty string set above and still sends the request.
		if(getWechatPayUrlReq.getPayMethodType() == -6){
			url = GlobalConstants.getAliPay();
		}else if(getWechatPayUrlReq.getPayMethodType() == -5){
			url = GlobalConstants.getWeCharPay();
		}
		dinnerDal.payQR(url, getWechatPayUrlReq, listener);
	}

	/**
	 * 按订单获取支付二维码
	 */
	public void getQRCodeByOrder(final GeneratePayUrlReq generatePayUrlReq, final OnResponseListener<ResponseObject<GeneratePayUrlResp>> listener){
		DinnerDalImpl dinnerDal = new DinnerDalImpl(new IOperates.ImplContext() {
			@Override
			public Context getContext() {
				return context;
			}
		});

		// Unlike getQRCode, the URL does not depend on the request; every order-based QR request
		// goes to the generate-pay-url endpoint.
		String url = GlobalConstants.getGeneratePayUrl();
		dinnerDal.payQRByOrder(url, generatePayUrlReq, listener);
	}

	public void payStatusCheck(long mTradeId, final OnResponseListener<ResponseObject<OrderPayStatusResp>> listener) {
		DinnerDalImpl dinnerDal = new DinnerDalImpl(new IOperates.ImplContext() {
			@Override
			public Context getContext() {
				return context;
			}
		});

		dinnerDal.payStatus(mTradeId, listener);
	}

	/**
	 * 封装店员会员储值收银接口请求对象
	 * @param pwd 会员储值支付码
	 */
	public OfflineCashPayReq getOfflineCashPayReq(String pwd) {
		// Any exception in building the request, such as a userId that is not a number or no
		// logged-in customer, is caught and makes this return null, so callers must check for null
		// before sending.
		try {
			TradeManager tradeManager = TradeManager.getInstance();
			OfflineCashPayReq req = new OfflineCashPayReq();
			req.setTradeId(TradeManager.getInstance().getTradeId());
			req.setServerUpdateTime(tradeManager.getServerUpdateTime());

			UserInfo info = UserInfo.getWaiterInfo();
			// With no waiter info, the operator id and name stay unset and the request is still
			// built.
			if (info != null) {
				req.setOperateId(Long.parseLong(info.userId));
				req.setOperateName(info.userName);
			}

			// Receivable is the trade total with its scale set by Utils, while the actual amount
			// is the trade's reality price passed through as is; the exempt amount is always zero.
			BigDecimal orderPriceBigDecimal = Utils.setBigDecimalScale(tradeManager.getTradeTotalPrice());
			req.setReceivableAmount(orderPriceBigDecimal);
			req.setExemptAmount(BigDecimal.ZERO);
			req.setActualAmount(tradeManager.getTradeRealityPrice());
			req.setPayModelGroup(4);
			OfflineCashPayReq.StoredValueBean storedValueBean = new OfflineCashPayReq.StoredValueBean();
			storedValueBean.setCustomerId(CustomerManager.getInstance().getLoginCustomer().getCustomerId());
			storedValueBean.setPaymentCode(pwd);
			req.setStoredValue(storedValueBean);
			return req;
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 会员储值收银
	 */
	public void offlineCashPay(OfflineCashPayReq offlineCashPayReq, final OnResponseListener<ResponseObject> listener) {
		DinnerDalImpl dinnerDal = new DinnerDalImpl(new IOperates.ImplContext() {
			@Override
			public Context getContext() {
				return context;
			}
		});

		dinnerDal.offlineCashPay(offlineCashPayReq, listener);
	}

	public void addErrorCount() {
		errorCount ++;
	}
	
	public int getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public boolean isStoredPayment() {
		return storedPayment;
	}

	public void setStoredPayment(boolean storedPayment) {
		this.storedPayment = storedPayment;
	}

	/**
	 * 被扫支付
     */
	public void paymentPayBeiSao(boolean isWeiXin, String authCode, OnResponseListener<ResponseObject<PaymentPayResp>> listener) {
		// TradeManager builds the request body from the channel flag and the scanned auth code;
		// the request is tagged "paymentPayBeiSao" and its response is parsed as PaymentPayResp.
		PaymentPayReq paymentPayReq = TradeManager.getInstance().buildBeiSaoPaymentPayReq(isWeiXin, authCode);
		OpsRequest.createRequest("paymentPayBeiSao", GlobalConstants.getPaymentPayURL(), paymentPayReq,
				OpsRequest.getResponseType(PaymentPayResp.class), listener);
	}
}
