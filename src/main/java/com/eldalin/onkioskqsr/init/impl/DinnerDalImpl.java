/*
 * Wraps the kiosk's server endpoints as request-building methods. Each one takes its URL from a
 * GlobalConstants getter, or from the caller for the two pay-QR methods, and pairs it with a
 * request bean and a response type. Most methods hand these to OpsRequest; payStatus and
 * offlineCashPay build a JavaBeanRequest and add it to the NoHttp queue themselves. Asynchronous
 * methods use a fixed tag per endpoint, and the Sync variants call createSyncRequest or
 * createStringSyncRequest with no tag. The OpsRequest helper chosen (getResponseType,
 * getContentResponseType or getListContentResponseType) decides what type the reply is parsed into
 * and handed to the listener.
 */
package com.eldalin.onkioskqsr.init.impl;

import com.eldalin.onkioskqsr.common.GlobalConstants;
import com.eldalin.onkioskqsr.common.JavaBeanRequest;
import com.eldalin.onkioskqsr.common.MyNoHttp;
import com.eldalin.onkioskqsr.common.OpsRequest;
import com.eldalin.onkioskqsr.common.entity.DishContent;
import com.eldalin.onkioskqsr.common.entity.DishReq;
import com.eldalin.onkioskqsr.common.entity.TableInfo;
import com.eldalin.onkioskqsr.common.entity.base.ResponseObject;
import com.eldalin.onkioskqsr.common.entity.reqandresp.BatchUpdateExtraFeeReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.ClearTableReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.ClearTableResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.CloudPrintReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GeneratePayUrlReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GeneratePayUrlResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GetWechatPayUrlReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GetWechatPayUrlResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.OfflineCashPayReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.OpenTableReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.OpenTableResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.OrderPayStatusResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.OrderingFastFoodReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.OrderingFastFoodResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.OrderingReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.OrderingResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.PrintPrepareTradeReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.PrintPrepareTradeResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.ShopPayModeReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.ShopPayModeResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.TableAndAreaReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.TableAndAreaResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.TableDetailReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.TableIdReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.TableIdResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.TradeDetailReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.TradeDetailResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.TradeLabelReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.TradeLabelResp;
import com.eldalin.onkioskqsr.init.IOperates;
import com.eldalin.onkioskqsr.init.dal.DinnerDal;
import com.eldalin.onkioskqsr.printerticket.GetTicketDishReq;
import com.eldalin.onkioskqsr.printerticket.GetTicketDishResp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method here is stateless apart from the ImplContext held by the superclass, so one
 * instance can serve any number of calls.
 */
public class DinnerDalImpl extends AbstractOpeartesImpl implements DinnerDal {

    public DinnerDalImpl(IOperates.ImplContext implContext) {
        // The ImplContext, which OperatesFactory builds around an Android Context, is passed up to
        // AbstractOpeartesImpl.
        super(implContext);
    }

    /**
     * Marked deprecated; tableDataSyncLoad below calls the same TABLE_LIST_URL with the same
     * response type, through createSyncRequest and without a tag.
     */
    @Deprecated
    @Override
    public String tableDataLoad(TableAndAreaReq bean, OnResponseListener<ResponseObject<TableAndAreaResp>> listener) {
        // The tag is a constant, so every call of this method registers under the same string
        // "tableAndArea".
        String tag = "tableAndArea";
        String url = GlobalConstants.getTABLE_LIST_URL();
        OpsRequest.createRequest(tag, url, bean, OpsRequest.getResponseType(TableAndAreaResp.class), listener);
        return tag;
    }

    /**
     * There is no tag to give back, so the method returns void and the result arrives only through
     * the listener.
     */
    public void tableDataSyncLoad(TableAndAreaReq bean, OnResponseListener<ResponseObject<TableAndAreaResp>> listener) {
        String url = GlobalConstants.getTABLE_LIST_URL();
        OpsRequest.createSyncRequest(url, bean, OpsRequest.getResponseType(TableAndAreaResp.class), listener);
    }

    @Deprecated
    @Override
    public String tableDetailLoad(TableDetailReq bean, OnResponseListener<ResponseObject<ArrayList<TableInfo>>> listener) {
        String tag = "tableDetail";
        String url = GlobalConstants.getTABLE_DETAIL_LIST_URL();
        // getListContentResponseType is used so that the listener's ResponseObject carries an
        // ArrayList<TableInfo> rather than a single object.
        OpsRequest.createRequest(tag, url, bean, OpsRequest.getListContentResponseType(TableInfo.class), listener);
        return tag;
    }

    public void tableDetailSyncLoad(TableDetailReq bean, OnResponseListener<ResponseObject<ArrayList<TableInfo>>> listener) {
        String url = GlobalConstants.getTABLE_DETAIL_LIST_URL();
        // Same URL and list response type as tableDetailLoad, sent through createSyncRequest.
        OpsRequest.createSyncRequest(url, bean, OpsRequest.getListContentResponseType(TableInfo.class), listener);
    }

    @Deprecated
    @Override
    public String dishDataLoad(DishReq dishReq, OnResponseListener<ResponseObject<DishContent>> listener) {
        String tag = "dish";
        String url = GlobalConstants.getDISH_LIST_URL();
        // Unlike the table loads, which use getResponseType, this uses getContentResponseType to
        // parse the reply into DishContent.
        OpsRequest.createRequest(tag, url, dishReq, OpsRequest.getContentResponseType(DishContent.class), listener);
        return tag;
    }

    /**
     * Unlike the other loaders, the listener here gets the raw response body as a String from
     * createStringSyncRequest. Any parsing into DishContent is left to the caller.
     */
    public void dishDataSyncLoad(DishReq dishReq, OnResponseListener<String> listener) {
        String url = GlobalConstants.getDISH_LIST_URL();
        OpsRequest.createStringSyncRequest(url, dishReq, listener);
    }

    /**
     * Counts trades under the TradeLabelReq criteria and parses the reply into TradeLabelResp; the
     * fixed tag "checkTradeCount" is returned.
     */
    public String checkTradeCount(TradeLabelReq bean, OnResponseListener<ResponseObject<TradeLabelResp>> listener) {
        String tag = "checkTradeCount";
        String url = GlobalConstants.getCHECK_TRADE_COUNT_URL();
        OpsRequest.createRequest(tag, url, bean, OpsRequest.getResponseType(TradeLabelResp.class), listener);
        return tag;
    }

    /**
     * Opens a table on the server using OPEN_TRADE_URL; the reply is parsed into OpenTableResp.
     */
    public String openTable(OpenTableReq openTableReq, OnResponseListener<ResponseObject<OpenTableResp>> listener) {
        String tag = "openTable";
        String url = GlobalConstants.getOPEN_TRADE_URL();
        OpsRequest.createRequest(tag, url, openTableReq, OpsRequest.getResponseType(OpenTableResp.class), listener);
        return tag;
    }

    public String getTradeDetail(TradeDetailReq bean, OnResponseListener<ResponseObject<TradeDetailResp>> listener) {
        String tag = "tradeDetail";
        String url = GlobalConstants.getGET_TRADE_DETAIL_URL();
        OpsRequest.createRequest(tag, url, bean, OpsRequest.getResponseType(TradeDetailResp.class), listener);
        return tag;
    }

    /**
     * Places a dine-in order; modifyOrder below takes the same OrderingReq and OrderingResp types
     * but posts to TRADE_MODIFY_URL under its own tag.
     */
    public String ordering(OrderingReq orderingReq, OnResponseListener<ResponseObject<OrderingResp>> listener) {
        String tag = "ordering";
        String url = GlobalConstants.getTRADE_ORDERING_URL();
        OpsRequest.createRequest(tag, url, orderingReq, OpsRequest.getResponseType(OrderingResp.class), listener);
        return tag;
    }

    public String modifyOrder(OrderingReq orderingReq, OnResponseListener<ResponseObject<OrderingResp>> listener) {
        String tag = "modifyOrder";
        String url = GlobalConstants.getTRADE_MODIFY_URL();
        OpsRequest.createRequest(tag, url, orderingReq, OpsRequest.getResponseType(OrderingResp.class), listener);
        return tag;
    }

    public String printPrepareTrade(PrintPrepareTradeReq req, OnResponseListener<ResponseObject<PrintPrepareTradeResp>> listener) {
        String tag = "printPrepareTrade";
        String url = GlobalConstants.getPRINT_PRAPARE_TRADE_URL();
        OpsRequest.createRequest(tag, url, req, OpsRequest.getResponseType(PrintPrepareTradeResp.class), listener);
        return tag;
    }

    /**
     * Clears a table through CLEAR_TABLE_URL; the reply is parsed into ClearTableResp under the
     * tag "clearTable".
     */
    public String clearTable(ClearTableReq clearTableReq, OnResponseListener<ResponseObject<ClearTableResp>> listener) {
        String tag = "clearTable";
        String url = GlobalConstants.getCLEAR_TABLE_URL();
        OpsRequest.createRequest(tag, url, clearTableReq, OpsRequest.getResponseType(ClearTableResp.class), listener);
        return tag;
    }

    /**
     * The server's answer is read with getResponseType(String.class), whereas cloudPrint below
     * reads a String with getContentResponseType.
     */
    public String extraCharge(BatchUpdateExtraFeeReq batchUpdateExtraFeeReq, OnResponseListener<ResponseObject<String>> listener) {
        String tag = "extraCharge";
        String url = GlobalConstants.getEXTRAChARGE();
        OpsRequest.createRequest(tag, url, batchUpdateExtraFeeReq, OpsRequest.getResponseType(String.class), listener);
        return tag;
    }

    /**
     * The fast-food counterpart of ordering, with its own request and response types and
     * FASTFOOD_ORDERING_URL.
     */
    public String fastFoodOrdering(OrderingFastFoodReq req, OnResponseListener<ResponseObject<OrderingFastFoodResp>> listener) {
        String tag = "fastFoodOrdering";
        String url = GlobalConstants.getFASTFOOD_ORDERING_URL();
        OpsRequest.createRequest(tag, url, req, OpsRequest.getResponseType(OrderingFastFoodResp.class), listener);
        return tag;
    }

    public String cloudPrint(CloudPrintReq req, OnResponseListener<ResponseObject<String>> listener){
        String tag = "cloudPrint";
        String url = GlobalConstants.getCLOUD_PRINT_URL();
        OpsRequest.createRequest(tag, url, req, OpsRequest.getContentResponseType(String.class), listener);
        return tag;
    }

    /**
     * Uses the fixed tag "payModeList" but returns void, so the caller never receives the tag.
     */
    public void payModeList(ShopPayModeReq spm, OnResponseListener<ResponseObject<ShopPayModeResp>> listener) {
        String tag = "payModeList";
        String url = GlobalConstants.GET_PAYMODE();
        OpsRequest.createRequest(tag, url, spm, OpsRequest.getResponseType(ShopPayModeResp.class), listener);
    }

    /**
     * Fetches the same pay modes as payModeList through createSyncRequest, without a tag.
     */
    public void payModeListSync(ShopPayModeReq spm, OnResponseListener<ResponseObject<ShopPayModeResp>> listener) {
        String url = GlobalConstants.GET_PAYMODE();
        OpsRequest.createSyncRequest(url, spm, OpsRequest.getResponseType(ShopPayModeResp.class), listener);
    }

    /**
     * The endpoint URL comes from the caller rather than from GlobalConstants, so one method can
     * reach whichever pay-URL endpoint the caller picks.
     */
    public void payQR(String url, GetWechatPayUrlReq getWechatPayUrlReq, OnResponseListener<ResponseObject<GetWechatPayUrlResp>> listener) {
        String tag = "payQR";
        OpsRequest.createRequest(tag, url, getWechatPayUrlReq, OpsRequest.getResponseType(GetWechatPayUrlResp.class), listener);
    }

    /**
     * Like payQR, the URL is supplied by the caller, but the request and response types are
     * GeneratePayUrlReq and GeneratePayUrlResp.
     */
    public void payQRByOrder(String url, GeneratePayUrlReq generatePayUrlReq, OnResponseListener<ResponseObject<GeneratePayUrlResp>> listener) {
        String tag = "payQRByOrder";
        OpsRequest.createRequest(tag, url, generatePayUrlReq, OpsRequest.getResponseType(GeneratePayUrlResp.class), listener);
    }

    /**
     * Bypasses OpsRequest and builds a POST JavaBeanRequest to the order-status URL, with the bare
     * trade id as the JSON body.
     */
    public void payStatus(long mTradeId, OnResponseListener<ResponseObject<OrderPayStatusResp>> listener) {
        JavaBeanRequest request = JavaBeanRequest.createRequest(GlobalConstants.getOrderStatus(), RequestMethod.POST, OrderPayStatusResp.class);
        request.setBodyJson(mTradeId);
        request.setIsCommonJson(true);
        // 4 * 1000 gives 4000 ms for both the read and the connect timeout, so one status check
        // fails within about 4 s per phase.
        request.setReadTimeout(4 * 1000);
        request.setConnectTimeout(4 * 1000);
        // The 0 is NoHttp's "what" code, which is passed back to the listener's callbacks. No tag
        // is set on this request.
        MyNoHttp.getRequestQueue().add(0, request, listener);
    }

    /**
     * Requests the dishes for a printer ticket through createSyncRequest, with no tag, and parses
     * the reply into GetTicketDishResp.
     */
    public void getPrinterTicketDishSync(GetTicketDishReq req, OnResponseListener<ResponseObject<GetTicketDishResp>> listener) {
        String url = GlobalConstants.getPRINTER_TICKET_DISH_URL();
        OpsRequest.createSyncRequest(url, req, OpsRequest.getResponseType(GetTicketDishResp.class), listener);
    }

    public void offlineCashPay(OfflineCashPayReq ocr, OnResponseListener<ResponseObject> listener) {
        // The raw ResponseObject type means the listener receives only the base wrapper, with no
        // typed payload.
        JavaBeanRequest<ResponseObject> request = JavaBeanRequest.createRequest(GlobalConstants.getOfflineCashPay(), RequestMethod.POST, ResponseObject.class);
        request.setBodyJson(ocr);
        request.setIsCommonJson(true);
        // Queued with what code 0 like payStatus, but with no timeouts set here.
        MyNoHttp.getRequestQueue().add(0, request, listener);
    }


    /**
     * The tag is returned for tracking. The response is parsed with getListContentResponseType.
     */
    public String partInfo(TableIdReq tableIdReq,OnResponseListener<ResponseObject<List<TableIdResp>>> listener) {

        String tag = "partInfo";
        String url = GlobalConstants.getTABLE_PART_INFO_URL();
        // The listener receives a List<TableIdResp>, one element per item in the reply's list
        // content.
        OpsRequest.createRequest(tag, url, tableIdReq, OpsRequest.getListContentResponseType(TableIdResp.class), listener);
        return tag;
    }

}
