/*
 * Fetches detail records for the current shop's tables and stores them, reporting through the
 * caller's listeners. load parses the shop id into the request, then calls tableDetailSyncLoad
 * with a listener that hands the reply to saveTableDetails. Saving succeeds only for an accepted
 * reply with a non-null list; each entry's id is replaced by its tableId before DinnerSession
 * commits the list.
 */
package com.eldalin.onkioskqsr.init.loader;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.callback.IFailedListener;
import com.eldalin.onkioskqsr.common.callback.ISuccessListener;
import com.eldalin.onkioskqsr.common.entity.TableInfo;
import com.eldalin.onkioskqsr.common.entity.base.ResponseObject;
import com.eldalin.onkioskqsr.common.entity.reqandresp.TableDetailReq;
import com.eldalin.onkioskqsr.init.DinnerSession;
import com.eldalin.onkioskqsr.init.IOperates;
import com.eldalin.onkioskqsr.init.impl.DinnerDalImpl;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;

/**
 * 桌台详情信息加载<br>
 */
public class TableInfoLoader implements IDataLoader {

    @Override
    public void load(final Context context, final ISuccessListener successListener, final IFailedListener failedListener) {
        DinnerDalImpl dinnerDal = new DinnerDalImpl(new IOperates.ImplContext() {
            @Override
            public Context getContext() {
                return context;
            }
        });

        //请求及回调实现
        TableDetailReq req = new TableDetailReq();
        // Long.parseLong throws on a null, empty or non-numeric shop id. That happens before any
        // request is made and is reported through the failure listener.
        try {
            req.setShopId(Long.parseLong(DinnerApplication.getInstance().getShopId()));
        } catch (NumberFormatException e) {
            if (failedListener != null) {
                failedListener.failed();
            }
            // Returning here means no request is sent and the success listener is never called for
            // this attempt.
            return;
        }

        OnResponseListener<ResponseObject<ArrayList<TableInfo>>> responseListener = new OnResponseListener<ResponseObject<ArrayList<TableInfo>>>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<ResponseObject<ArrayList<TableInfo>>> response) {
                // A failed save calls onFailed with a null response so the failure listener fires
                // once; on success the listener is notified before the reply is logged.
                if (saveTableDetails(context, response)) {
                    if (successListener != null) {
                        successListener.success();
                    }
                    Log.d(TableInfoLoader.class.getSimpleName(), "请求成功：" + new Gson().toJson(response.get()));

                } else {
                    onFailed(what, null);
                }
            }

            @Override
            public void onFailed(int what, Response<ResponseObject<ArrayList<TableInfo>>> response) {
                if (failedListener != null) {
                    failedListener.failed();
                }
                Log.d(TableInfoLoader.class.getSimpleName(), "请求失败");
            }

            @Override
            public void onFinish(int what) {

            }
        };

        //调用
        dinnerDal.tableDetailSyncLoad(req, responseListener);
    }

    /**
     * 保存桌台详情信息
     *
     * @param context
     * @param response
     * @return true      处理成功 <br>
     * false     处理失败 <br>
     */
    private boolean saveTableDetails(Context context, Response<ResponseObject<ArrayList<TableInfo>>> response) {

        try {
            if (response == null || !ResponseObject.isOk(response.get())) {
                return false;
            }
            ResponseObject<ArrayList<TableInfo>> ro = response.get();
            ArrayList<TableInfo> tr = ro.getContent();
            // A null list fails, but an empty list passes the loop untouched and is still
            // committed, returning true.
            if (tr == null) {
                return false;
            }
            //以服务端的tableId作为本地id
            for (TableInfo tb : tr) {
                // With id taken from tableId, two entries sharing a tableId end up with the same
                // id before commit.
                tb.setId(tb.getTableId());
            }
            DinnerSession dishSession = new DinnerSession();
            dishSession.commit(context, tr);
            return true;
        } catch (Exception ex) {
            // Exceptions from reading the reply or committing are printed and fall through to
            // return false, which the listener turns into a failure.
            ex.printStackTrace();
        }
        return false;
    }
}
