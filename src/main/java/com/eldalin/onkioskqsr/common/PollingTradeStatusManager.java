/*
 * Polls the server for one trade's pay status after checkout until it reports paid. A
 * single-thread scheduled executor fires every few seconds and posts a Message that holds the
 * trade id to a Handler. The Handler runs the status query through PayManager. A paid result calls
 * the registered callback once and stops everything through clear(), while other results only show
 * the server message as a toast. isPollingRun and pollingTradeId are shared between the timer, the
 * handler and the response listener, and they drop ticks and responses that come after a stop or a
 * restart.
 */
package com.eldalin.onkioskqsr.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.eldalin.onkioskqsr.common.entity.base.ResponseObject;
import com.eldalin.onkioskqsr.common.entity.enums.TradePayStatus;
import com.eldalin.onkioskqsr.common.entity.reqandresp.OrderPayStatusResp;
import com.eldalin.onkioskqsr.util.ToastUtils;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 点了支付之后，就一直轮询订单支付状态
 * 如果是已支付，则回调callback并结束轮询
 * 如果是其他状态，则显示返回的提示信息
 */
public class PollingTradeStatusManager {
	private static final String KEY_TRADE_ID = "tradeId";
	/**
	 * The period between polls, in seconds; STATETIME below is the delay before the first one, so
	 * polls run at 2 s, 7 s, 12 s and so on after start.
	 */
	private static final int INTERVALTIME = 5;
	private static final int STATETIME = 2;
	private static PollingTradeStatusManager instance;
	private PollingHandler mHandler;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Volatile because the executor thread reads the flag while the caller's thread sets it.
	 */
	private volatile boolean isPollingRun = false;
	/**
	 * Not reset by clear(); a later start overwrites it, and responses for any other trade id are
	 * then ignored.
	 */
	private long pollingTradeId;//当前轮询的订单id
	private OnTradeStatusPaiedCallback callback;//订单状态已支付的回调
	
	private PollingTradeStatusManager() {
		// A Handler built with no Looper argument binds to the Looper of the thread that first
		// calls getInstance, and every status query starts on that thread.
		mHandler = new PollingHandler();
	}
	
	public static PollingTradeStatusManager getInstance() {
        if (instance == null) {
            synchronized (PollingTradeStatusManager.class) {
                if (instance == null) {
                	instance = new PollingTradeStatusManager();
                }
            }
        }
        return instance ;
    }
	/**
	 * 设置订单已支付时的回调，未设置时为null
	 * @param callback
	 */
	public void setCallback(OnTradeStatusPaiedCallback callback) {
		this.callback = callback;
	}

	/**
	 * 结束轮询任务
	 */
	public void cleanPollingTask(){
		isPollingRun = false;
		if (scheduledExecutorService != null){
			scheduledExecutorService.shutdown();
			try {
				// Gives the executor a moment after shutdown before the reference is dropped; an
				// interrupt here is only logged.
				Thread.sleep(200);
			} catch (Exception e) {
				Log.i(getClass().getSimpleName(), e.getMessage());
			}
			scheduledExecutorService = null;
		}
	}
	/**
	 * 开始轮询任务
	 */
	public void startPollingTask(final long tradeId){
		// Stops any earlier task and drops queued messages first, so two trades are never polled
		// at once.
		clear();
		pollingTradeId = tradeId;
		if (scheduledExecutorService == null) {
			//定时器, 延时2秒后开始, 重复执行, 间隔5秒
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					if (mHandler != null && isPollingRun){
						Message message = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putLong(KEY_TRADE_ID, tradeId);
						message.setData(bundle);
						mHandler.sendMessage(message);
					}
				}
			}, STATETIME, INTERVALTIME, TimeUnit.SECONDS);
			// Set after scheduling; the first run comes STATETIME seconds later, so by then it
			// sees true.
			isPollingRun = true;
		}
	}
	
    private static class PollingHandler extends Handler {
        @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// Ignores messages without a trade id, such as ones not posted by the timer.
			if (data == null || !data.containsKey(KEY_TRADE_ID)){
				return;
			}
			long tradeId = data.getLong(KEY_TRADE_ID, -1);
			if (tradeId == -1) {
				return;
			}
			PollingTradeStatusManager.getInstance().getCheckoutPayStatus(tradeId);
		}
	}

	private void getCheckoutPayStatus(long mTradeId) {//订单状态
		// A tick queued just before a stop still reaches here; it only clears again and sends no
		// request.
		if (!isPollingRun){
			clear();
			return;
		}
		
		OnResponseListener<ResponseObject<OrderPayStatusResp>> listener = new OnResponseListener<ResponseObject<OrderPayStatusResp>>() {

			@Override
			public void onStart(int what) {
				
			}

			@Override
			public void onSucceed(int what, Response<ResponseObject<OrderPayStatusResp>> response) {
				if(response != null) {
					ResponseObject<OrderPayStatusResp> responseObject = response.get();
					// Only the first entry of the status list decides the result; a null or empty
					// list counts as not paid.
					if(ResponseObject.isOk(responseObject) && responseObject.getContent().getTradePayStatus() != null && 
							!responseObject.getContent().getTradePayStatus().isEmpty() && responseObject.getContent().getTradePayStatus().get(0) != null 
							&& responseObject.getContent().getTradePayStatus().get(0).equals(TradePayStatus.PAID.value())){
						// Skipped if polling stopped, or moved to another trade, while the request was in flight.
						if (mTradeId != pollingTradeId){
							return;
						}
						// The flag is checked again because polling may have stopped while the
						// request was in flight; clear() follows either way.
						if (isPollingRun && callback != null){
							callback.onPaied();
						}
						clear();
					} else if (responseObject != null && !TextUtils.isEmpty(responseObject.getMessage())){
						ToastUtils.showToast(responseObject.getMessage());
					}
				}
			}

			@Override
			public void onFailed(int what, Response<ResponseObject<OrderPayStatusResp>> response) {

			}

			@Override
			public void onFinish(int what) {

			}
		};
		
		PayManager.getInstance().payStatusCheck(mTradeId, listener);
	}
	
	public void clear(){
		cleanPollingTask();
		if(mHandler != null){
			// A null token removes every pending message and callback on this handler.
			mHandler.removeCallbacksAndMessages(null);  
		}
		
	}

	public interface OnTradeStatusPaiedCallback{
		void onPaied();
	}
}
