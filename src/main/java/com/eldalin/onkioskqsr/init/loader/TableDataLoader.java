/*
 * Requests table and area records, stores them and reports the outcome through the caller's
 * listeners. load builds a request carrying the shop's init flag plus the last id and update time
 * from Tables and TableArea, sends it through DinnerDalImpl, and the response listener passes the
 * reply to saveTableAndArea. A rejected reply, missing content or an exception while saving all
 * lead to the same failure callback as a failed request.
 */
package com.eldalin.onkioskqsr.init.loader;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.eldalin.onkioskqsr.common.callback.IFailedListener;
import com.eldalin.onkioskqsr.common.callback.ISuccessListener;
import com.eldalin.onkioskqsr.common.entity.TableArea;
import com.eldalin.onkioskqsr.common.entity.Tables;
import com.eldalin.onkioskqsr.common.entity.base.ResponseObject;
import com.eldalin.onkioskqsr.common.entity.reqandresp.TableAndAreaReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.TableAndAreaResp;
import com.eldalin.onkioskqsr.init.DinnerSession;
import com.eldalin.onkioskqsr.init.IOperates;
import com.eldalin.onkioskqsr.init.impl.DinnerDalImpl;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

/**
 * 桌台信息、区域信息加载<br>
 */
public class TableDataLoader implements IDataLoader {

    @Override
    public void load(final Context context, ISuccessListener successListener, IFailedListener failedListener) {
        // The interface form defaults to true, which selects tableDataSyncLoad below.
        load(context, successListener, failedListener, true);
    }

    /**
     * 桌台信息、区域信息加载<br>
     *
     * @param context
     * @param isSync true执行同步，false执行异步（OnDataLoader中，调用此load函数，参数为false）
     */
    public void load(final Context context, final ISuccessListener successListener, final IFailedListener failedListener, boolean isSync) {
        DinnerDalImpl dinnerDal = new DinnerDalImpl(new IOperates.ImplContext() {
            @Override
            public Context getContext() {
                return context;
            }
        });

        //请求及回调实现
        TableAndAreaReq req = new TableAndAreaReq();
        //桌子
        TableAndAreaReq.Table table = new TableAndAreaReq.Table();
        // initValue is called separately for the table and area parts, looking up the shop id each
        // time, and gives 1 when no ShopInit row exists.
        table.setIsInit(OnDataLoader.initValue());
        Tables tables = new Tables();
        // lastId and lastUpdateTime come from maxId and maxDateTime on a new Tables object; the
        // area part below does the same with TableArea.
        table.setLastId(tables.maxId());
        table.setLastUpdateTime(tables.maxDateTime());
        req.setTable(table);

        //区域
        TableArea area = new TableArea();
        TableAndAreaReq.TableArea tableArea = new TableAndAreaReq.TableArea();
        tableArea.setIsInit(OnDataLoader.initValue());
        tableArea.setLastId(area.maxId());
        tableArea.setLastUpdateTime(area.maxDateTime());
        req.setTableArea(tableArea);


        OnResponseListener<ResponseObject<TableAndAreaResp>> responseListener = new OnResponseListener<ResponseObject<TableAndAreaResp>>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<ResponseObject<TableAndAreaResp>> response) {
                // Success fires only when saving returns true; otherwise onFailed is called with a
                // null response, so the failure listener runs once either way.
                if (saveTableAndArea(context, response)) {
                    if (successListener != null) {
                        successListener.success();
                    }
                    Log.d(TableDataLoader.class.getSimpleName(), "请求成功：" + new Gson().toJson(response.get()));

                } else {
                    onFailed(what, null);
                }
            }

            @Override
            public void onFailed(int what, Response<ResponseObject<TableAndAreaResp>> response) {
                Log.d(TableDataLoader.class.getSimpleName(), "请求失败");
                if (failedListener != null) {
                    failedListener.failed();
                }
            }

            @Override
            public void onFinish(int what) {

            }
        };

        // isSync only selects which DinnerDalImpl method receives the same request and listener.
        if (isSync) {
            //同步执行
            dinnerDal.tableDataSyncLoad(req, responseListener);
        } else {
            //异步执行
            dinnerDal.tableDataLoad(req, responseListener);
        }
    }

    /**
     * 保存桌台与区域信息
     *
     * @param context
     * @param response
     * @return true      处理成功 <br>
     * false     处理失败 <br>
     */
    private boolean saveTableAndArea(Context context, Response<ResponseObject<TableAndAreaResp>> response) {
        try {
            // A null response, or one that ResponseObject.isOk rejects, fails before any content
            // is read.
            if (response == null || !ResponseObject.isOk(response.get())) {
                return false;
            }
            ResponseObject<TableAndAreaResp> ro = response.get();
            TableAndAreaResp tr = ro.getContent();
            if (tr == null) {
                return false;
            }

            if (tr.getTableAreas() != null) {
                // Each area's status is overwritten with its isDelete value before commit, so the
                // stored status mirrors the delete flag.
                for (TableArea ta : tr.getTableAreas()) {
                    ta.setStatus(ta.getIsDelete());
                }
            }

            DinnerSession dinnerSession = new DinnerSession();
            // Any exception from commit or the earlier steps is caught below, logged, and turned
            // into false.
            dinnerSession.commit(context, tr);
            return true;
        } catch (final Exception ex) {
            Log.i(getClass().getSimpleName(), "保存桌台与区域信息失败");
        }
        return false;
    }
}
