/*
 * Declares the operations that load tables, areas and dishes, as an IOperates type that
 * OperatesFactory can build. Each method takes a request bean and a NoHttp OnResponseListener
 * whose type is the wrapped ResponseObject the server reply is parsed into. Each returns a String
 * tag naming the request, and results reach the caller only through the listener.
 */
package com.eldalin.onkioskqsr.init.dal;

import com.eldalin.onkioskqsr.common.entity.DishContent;
import com.eldalin.onkioskqsr.common.entity.DishReq;
import com.eldalin.onkioskqsr.common.entity.TableInfo;
import com.eldalin.onkioskqsr.common.entity.base.ResponseObject;
import com.eldalin.onkioskqsr.common.entity.reqandresp.TableAndAreaReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.TableAndAreaResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.TableDetailReq;
import com.eldalin.onkioskqsr.init.IOperates;
import com.yolanda.nohttp.rest.OnResponseListener;

import java.util.ArrayList;

/**
 * OperatesFactory maps this interface to DinnerDalImpl, so a method added here must also be
 * implemented there.
 */
public interface DinnerDal extends IOperates {
    /**
     * 获取桌台信息，地区信息信息
     * @param bean
     * @param listener
     * @return
     */
    public String tableDataLoad(TableAndAreaReq bean, OnResponseListener<ResponseObject<TableAndAreaResp>> listener);

    /**
     * 获取桌台详细信息
     * @param bean
     * @param listener
     * @return
     */
    public String tableDetailLoad(TableDetailReq bean, OnResponseListener<ResponseObject<ArrayList<TableInfo>>> listener);

    /**
     * 获取点餐信息(包括分类信息）
     * @param listener
     * @return
     */
    public String dishDataLoad(DishReq dishReq, OnResponseListener<ResponseObject<DishContent>> listener);
}
