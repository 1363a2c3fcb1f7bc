/*
 * Runs the kiosk startup sequence: it registers the device with the server by MAC address, checks
 * for an app update, then loads dishes, printer tickets, pay modes, logos, banners and shop users
 * one after another before opening LauncherActivity. Each step starts the next from its completion
 * callback, so the order is fixed, and a failed non-essential step still hands control to the next
 * one. After the version check the chain runs off the main thread, so progress is reported by a
 * broadcast whose receiver moves the progress view on the main thread. Fatal conditions show a
 * non-cancellable dialog whose button closes the activity.
 */
package com.eldalin.onkioskqsr.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.Config;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.GlobalConstants;
import com.eldalin.onkioskqsr.common.GlobalFileStorage;
import com.eldalin.onkioskqsr.common.JavaBeanRequest;
import com.eldalin.onkioskqsr.common.MyNoHttp;
import com.eldalin.onkioskqsr.common.OpsRequest;
import com.eldalin.onkioskqsr.common.PayManager;
import com.eldalin.onkioskqsr.common.UserManager;
import com.eldalin.onkioskqsr.common.callback.IFailedListener;
import com.eldalin.onkioskqsr.common.callback.ISuccessListener;
import com.eldalin.onkioskqsr.common.entity.ReportTransferReq;
import com.eldalin.onkioskqsr.common.entity.RespPadInfo;
import com.eldalin.onkioskqsr.common.entity.UserInfo;
import com.eldalin.onkioskqsr.common.entity.base.ResponseObject;
import com.eldalin.onkioskqsr.common.entity.reqandresp.BannerReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.BannerResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.MultyFileSettingBean;
import com.eldalin.onkioskqsr.common.entity.reqandresp.MultyFileSettingReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.MultyFileSettingResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.ShopPayModeResp;
import com.eldalin.onkioskqsr.db.CalmDatabaseHelper;
import com.eldalin.onkioskqsr.init.IOperates;
import com.eldalin.onkioskqsr.init.impl.DinnerDalImpl;
import com.eldalin.onkioskqsr.init.loader.OnDataLoader;
import com.eldalin.onkioskqsr.printerticket.GetTicketDishReq;
import com.eldalin.onkioskqsr.printerticket.GetTicketDishResp;
import com.eldalin.onkioskqsr.ui.view.LoadProgressView;
import com.eldalin.onkioskqsr.util.ACacheUtils;
import com.eldalin.onkioskqsr.util.FileUtil;
import com.eldalin.onkioskqsr.util.SystemUtil;
import com.eldalin.onkioskqsr.util.Utils;
import com.eldalin.onkioskqsr.version.VersionManager;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class LoaderActivity extends FullScreenActivity {
    public static final String TAG = LoaderActivity.class.getSimpleName();
    /**
     * Number of reloads allowed after a failed dish load; with 1, the first failure triggers one
     * clear-and-reload and the second failure shows the error dialog.
     */
    public static final int MAX_RETRY_LOAD_TIMES = 1;
    private TextView shopIdView;
    private TextView environmentView;
    private TextView versionView;
    private TextView codeView;
    private TextView macAddressView;
    private LoadProgressView progressView;

    /**
     * Counts reloads done by reLoadDishAndTableData; compared with MAX_RETRY_LOAD_TIMES in
     * onInitError and reset to 0 once the failure dialog is shown.
     */
    private int retryTimes = 0;

    /**
     * Created once and registered in onCreate; onDestroy unregisters this same instance, so the
     * field must not be replaced while registered.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_loader);
        // Views are bound before the loader starts because the network callbacks write shop id,
        // tablet code and progress into them.
        initView();
        initLoader();
        registerProgressUpdateReceiver();
    }

    /**
     * 注册进度条更新
     */
    private void registerProgressUpdateReceiver() {
        // The null check keeps one receiver instance for the activity, so a repeated call reuses
        // it rather than creating a second object.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The action string must match the one used in sendUpdateProgressBroadcast;
                    // any other intent is ignored.
                    if (intent.getAction().equals("update.progress.when.loader")) {
                        boolean isFinish = intent.getBooleanExtra("isFinish", false);
                        if (isFinish) {
                            // The launcher is started only after the progress view finishes its
                            // completion, then the loader closes so Back does not return to it.
                            progressView.finish(new LoadProgressView.OnProgressFinishListener() {
                                @Override
                                public void onFinish() {
                                    startActivity(new Intent(LoaderActivity.this, LauncherActivity.class));
                                    finish();
                                }
                            });
                        } else {
                            // Each non-final broadcast advances the bar by one step; every loading
                            // step in the chain sends exactly one of these.
                            progressView.progressing();
                        }
                    }
                }
            };
        }
        // Registered without a handler, so onReceive runs on the main thread even when the
        // broadcast is sent from the loader thread; this is what makes view updates from
        // background steps possible.
        IntentFilter filter = new IntentFilter("update.progress.when.loader");
        registerReceiver(receiver, filter);
    }

    /**
     * 发送更新进度条广播
     *
     * @param isFinish 是否加载完成
     */
    public void sendUpdateProgressBroadcast(boolean isFinish) {
        // Called from the background loading steps; the view is never touched here directly, only
        // through the receiver.
        Intent intent = new Intent("update.progress.when.loader");
        intent.putExtra("isFinish", isFinish);
        sendBroadcast(intent);
    }

    /**
     * 初始化ui
     */
    private void initView() {
        progressView = (LoadProgressView) findViewById(R.id.progressView);
        shopIdView = (TextView) findViewById(R.id.shop_id);
        environmentView = (TextView) findViewById(R.id.environment);
        versionView = (TextView) findViewById(R.id.version);
        macAddressView = (TextView) findViewById(R.id.mac_address);
        codeView = (TextView) findViewById(R.id.code);

        Resources resources = getResources();
        progressView.color(resources.getColor(R.color.loader_progress_foreground),
                resources.getColor(R.color.loader_progress_background),
                resources.getColor(R.color.loader_progress_text))
                .textSize((int) resources.getDimension(R.dimen.px24s));
        environmentView.setText(Config.getDefaultConfig().getConfigName());
        versionView.setText(String.format(getString(R.string.version_name), SystemUtil.getVersionName()));
        macAddressView.setText(String.format(getString(R.string.mac_address), SystemUtil.getMacAddress()));
    }

    private void initLoader() {
        initMac();
    }

    /**
     * 初始化mac获取信息
     */
    private void initMac() {
        // Identifies the device to the server by app type, MAC address, system type and version
        // code; the reply decides whether loading may continue at all.
        String url = GlobalConstants.getINIT_PAD_URL();
        Request<RespPadInfo> oRequest = new JavaBeanRequest<>(url, RespPadInfo.class);
        oRequest.set("app_type", SystemUtil.getAppType());
        oRequest.set("mac", SystemUtil.getMacAddress());
        oRequest.set("p", SystemUtil.getSystemType());
        oRequest.set("ov", SystemUtil.getVersionCode());
        RequestQueue requestQueue = MyNoHttp.getRequestQueue();
        // Sent through the shared queue, so the result arrives on a later callback and onCreate
        // returns immediately.
        requestQueue.add(0, oRequest, new OnResponseListener<RespPadInfo>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<RespPadInfo> response) {
                RespPadInfo padInfo = response.get();
                // A null body is reported as an empty-response error rather than treated as
                // success.
                if (padInfo == null) {
                    onInitMacFailed(getString(R.string.loader_init_error_with_empty));
                } else if (padInfo.getStatus() == 0) {
                    onInitMacSuccess(padInfo);
                } else if ("2101".equals(padInfo.getCode())) {
                    onInitMacFailed(getString(R.string.loader_mac_invalid) + "\n" + String.format(getString(R.string.loader_check_error_mac_invalid), SystemUtil.getMacAddress()));
                } else if ("2102".equals(padInfo.getCode())) {
                    onInitMacFailed(getString(R.string.loader_not_update_info) + "\n" + String.format(getString(R.string.mac_address), SystemUtil.getMacAddress()));
                } else if ("2103".equals(padInfo.getCode())) {
                    onInitMacFailed(getString(R.string.loader_invalid_update_info) + "\n" + String.format(getString(R.string.mac_address), SystemUtil.getMacAddress()));
                } else if (!TextUtils.isEmpty(padInfo.getMessage())) {
                    // A server message equal to the local shop-invalid text is swapped for the
                    // fuller check-error text; any other message is wrapped in the generic init
                    // error format.
                    if (getString(R.string.loader_shop_invalid).equals(padInfo.getMessage())) {
                        onInitMacFailed(getString(R.string.loader_check_error_shop_invalid));
                    } else {
                        onInitMacFailed(String.format(getString(R.string.loader_init_error), padInfo.getMessage()));
                    }
                } else {
                    onInitMacFailed(String.format(getString(R.string.loader_init_error),
                            getString(R.string.loader_unknow_exception)));
                }
            }

            @Override
            public void onFailed(int what, Response<RespPadInfo> response) {
                // Transport failures all collapse into the single network error message.
                onInitMacFailed(getString(R.string.network_error));
            }

            @Override
            public void onFinish(int what) {
            }
        });
    }

    /**
     * 初始化信息获取成功
     *
     * @param padInfo 设备信息
     */
    private void onInitMacSuccess(RespPadInfo padInfo) {
        Log.i(TAG, "onInitMacSuccess：" + padInfo.toString());
        // The pad info is stored in the application first because the next two lines read the
        // tablet number and shop id back from that singleton.
        DinnerApplication.getInstance().setPadInfo(padInfo);
        codeView.setText(String.format(getString(R.string.pad_code), DinnerApplication.getInstance().getPadInfo().getTabletNumber()));
        shopIdView.setText(DinnerApplication.getInstance().getShopId());
        // First progress step, for the successful device check.
        progressView.progressing();
        startCheckVersion();
    }

    /**
     * 初始化信息获取失败
     *
     * @param message 错误信息
     */
    private void onInitMacFailed(String message) {
        // Device check failures are terminal: confirming the dialog closes the activity instead of
        // retrying.
        showDialog(getString(R.string.loader_check_error), message, R.string.ok, new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                finish();
            }
        }

        );
        Log.i(TAG, message);
    }

    private void showDialog(String title, String message, int okStringId, final
    View.OnClickListener okListener) {
        final View customView = LayoutInflater.from(this).inflate(R.layout.dialog_one_button, null);
        // The dialog carries one confirm button only; its listener runs after the dialog is
        // dismissed.
        final Dialog dialog = new Dialog(this, R.style.mainDialogTheme);
        dialog.setContentView(customView);
        Utils.setWindowArrtibutes(dialog.getWindow());
        TextView dialogTitle = (TextView) customView.findViewById(R.id.dialog_title);
        dialogTitle.setText(title);
        TextView dialogContent = (TextView) customView.findViewById(R.id.dialog_content);
        dialogContent.setText(message);
        customView.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                okListener.onClick(v);
            }
        });
        // Not cancellable, so Back or an outside tap cannot skip the listener that closes the
        // activity.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 检查版本
     */
    private void startCheckVersion() {
        // Both non-fatal outcomes, background download or user cancel, advance the bar and
        // continue loading on a new thread.
        VersionManager.StatusListener listener = new VersionManager.StatusListener() {
            @Override
            public void onDownloadBackground() {
                progressView.progressing();
                loadDishAndTableData(true);
            }

            @Override
            public void onCancel() {
                progressView.progressing();
                loadDishAndTableData(true);
            }

            @Override
            public void onMustFinishApp() {   // 强制更新时退出
                // A required update ends startup here; no data is loaded.
                finish();
            }
        };

        new VersionManager(this).checkVersion(listener);
    }

    /**
     * 数据加载
     *
     * @param isOpenNewThread 是否在新线程中加载
     */
    private void loadDishAndTableData(boolean isOpenNewThread) {

        // Checked before any download; runOnUiThread is needed because this method can be reached
        // from the loader thread on the retry path.
        if (FileUtil.getAvailaleSize() < 50L) {  // 可用空间不足时提示用户
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog(getString(R.string.title_loader_error), getString(R.string.memory_low), R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            });
            return;
        }

        // The version callbacks pass true so the blocking loads leave the caller thread; the retry
        // path passes false and keeps running on the thread that reported the failure.
        if (isOpenNewThread) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadDishData();
                }
            }).start();
        } else {
            loadDishData();
        }

    }

    private void loadDishData() {
        ISuccessListener successListener = new ISuccessListener() {
            @Override
            public void success() {
                // On success the chain goes from dishes straight to printer tickets.
                sendUpdateProgressBroadcast(false);
                loadPrinterTicketDish();
            }
        };
        // The same success listener is handed to the failure listener so a tolerated failure can
        // continue the chain as if loading had worked.
        OnDataLoader.dishDataLoadSync(this, successListener, getFailedListener(successListener));
    }

    private void loadTableAreaData() {
        ISuccessListener successListener = new ISuccessListener() {
            @Override
            public void success() {
                sendUpdateProgressBroadcast(false);
                loadTableInfoData();
            }
        };
        OnDataLoader.tableAndAreaDataLoadSync(this, successListener, getFailedListener(successListener));
    }

    private void loadTableInfoData() {
        ISuccessListener successListener = new ISuccessListener() {
            @Override
            public void success() {
                sendUpdateProgressBroadcast(false);
                loadPrinterTicketDish();
            }
        };
        OnDataLoader.tableInfoDataLoadSync(this, successListener, getFailedListener(successListener));
    }

    private void loadPrinterTicketDish() {
        GetTicketDishReq req = new GetTicketDishReq();
        // The request is stamped with the current time in milliseconds.
        req.setTimestamp(System.currentTimeMillis());
        // The data access object only needs a Context, which is supplied as this activity.
        DinnerDalImpl dinnerDal = new DinnerDalImpl(new IOperates.ImplContext() {
            @Override
            public Context getContext() {
                return LoaderActivity.this;
            }
        });
        OnResponseListener<ResponseObject<GetTicketDishResp>> listener = new OnResponseListener<ResponseObject<GetTicketDishResp>>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<ResponseObject<GetTicketDishResp>> response) {
                if (response != null) {
                    ResponseObject<GetTicketDishResp> responseObject = response.get();
                    if (ResponseObject.isOk(responseObject)) {
                        GetTicketDishResp resp = responseObject.getContent();
                        // Tickets are cached only for an OK response; otherwise the earlier cached
                        // value, if any, stays in place.
                        ACacheUtils.getInstance().putCache("PRINTER_TICKET", resp.getTickets());
                        Log.d("PrinterTicket", "loadPrinterTicketDish onSucceed");
                    } else {
                        Log.d("PrinterTicket", "loadPrinterTicketDish onSucceed, but server error, " + (responseObject == null ? "null" : responseObject.getMessage()));
                    }
                } else {
                    Log.d("PrinterTicket", "loadPrinterTicketDish onSucceed, but server error");
                }
            }

            @Override
            public void onFailed(int what, Response<ResponseObject<GetTicketDishResp>> response) {
                Log.d("PrinterTicket", "loadPrinterTicketDish onFailed");
            }

            @Override
            public void onFinish(int what) {
                // Continuing from onFinish instead of onSucceed lets the chain go on whether the
                // ticket request succeeded or failed, so printer tickets never block startup.
                sendUpdateProgressBroadcast(false);
                loadGroupPayConfiguration();
            }
        };
        dinnerDal.getPrinterTicketDishSync(req, listener);
    }

    private void loadGroupPayConfiguration() {
        OnResponseListener<ResponseObject<ShopPayModeResp>> payModeListener = new OnResponseListener<ResponseObject<ShopPayModeResp>>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<ResponseObject<ShopPayModeResp>> response) {
                // A missing response and a non-OK response take the same path as a transport
                // failure, through onFailed.
                if (response != null && ResponseObject.isOk(response.get())) {
                    ResponseObject<ShopPayModeResp> responseObject = response.get();
                    ShopPayModeResp payModeResp = responseObject.getContent();
                    // The pay list is handed to PayManager even when the content is null.
                    PayManager.getInstance().setPayList(payModeResp);
                    // GROUP_SWITCH is only ever cleared here, never set to true: it becomes false
                    // when the content is missing or when both flags are 0, for example meiTuan 0
                    // and nuoMi 0; if either flag is nonzero the stored value is left as it was.
                    if (payModeResp == null) {
                        GlobalFileStorage.putBoolean("GROUP_SWITCH", false);
                    } else {
                        int meiTuan = payModeResp.getOpenMeituanPay();
                        int nuoMi = payModeResp.getOpenLuoMiPay();
                        if (meiTuan == 0 && nuoMi == 0) {
                            GlobalFileStorage.putBoolean("GROUP_SWITCH", false);
                        }
                    }
                } else {
                    // Passing null is acceptable because onFailed ignores its response and only
                    // clears the switch.
                    onFailed(what, null);
                }
            }

            @Override
            public void onFailed(int what, Response<ResponseObject<ShopPayModeResp>> response) {
                GlobalFileStorage.putBoolean("GROUP_SWITCH", false);
            }

            @Override
            public void onFinish(int what) {
                // As with tickets, the next step starts from onFinish so a pay mode failure does
                // not stop startup.
                sendUpdateProgressBroadcast(false);
                loadLogoDataSync();
            }
        };
        PayManager.getInstance().getPayModeList(payModeListener, true);
    }

    /**
     * logo同步加载
     */
    private void loadLogoDataSync() {
        String url = GlobalConstants.getWAITER_LIST_URL();
        JavaBeanRequest request = JavaBeanRequest.createRequest(url, RequestMethod.POST, MultyFileSettingResp.class);
        Gson gson = new Gson();
        MultyFileSettingReq updateWaiters = new MultyFileSettingReq();
        // The request object is sent with its default fields, serialized by Gson as the JSON body.
        String jsonReq = gson.toJson(updateWaiters);

        request.setDefineRequestBodyForJson(jsonReq);
        request.setIsCommonJson(false);
        // Blocking network call; it works here only because the chain is already on the loader
        // thread by this point.
        Response<MultyFileSettingResp> response = NoHttp.startRequestSync(request);
        if (response != null) {
            MultyFileSettingResp resp = response.get();
            // The logo cache is written only for status OK with non-empty data. Otherwise any
            // earlier cached value is left unchanged.
            if (resp != null && resp.getStatus() == ResponseObject.OK && resp.getContent() != null) {
                if (resp.getContent().getMultyFileSetting() != null && resp.getContent().getMultyFileSetting().getDatas().size() > 0) {
                    List<MultyFileSettingBean.DatasBean> list = sortData(resp.getContent().getMultyFileSetting().getDatas());
                    ACacheUtils.getInstance().putCache("LOGO_DATA", (ArrayList<MultyFileSettingBean.DatasBean>) list);
                }
            }
        }
        // Runs after every outcome of the logo request, including a null response, so the banner
        // step always follows.
        sendUpdateProgressBroadcast(false);
        loadBannerSync();
    }

    //筛选可用的logo数据，无数据时返回null
    private List<MultyFileSettingBean.DatasBean> sortData(List<MultyFileSettingBean.DatasBean> datas) {
        // Keeps items with statusFlag 1 and fileType 1 or 2; an item with a non-null shopIdenty is
        // kept only when it matches the current shop id, and one with a null shopIdenty is kept
        // for every shop.
        List<MultyFileSettingBean.DatasBean> list = new ArrayList<MultyFileSettingBean.DatasBean>();
        for (MultyFileSettingBean.DatasBean datasBean : datas) {
            String shopIdenty = datasBean.getShopIdenty();
            if (datasBean.getStatusFlag() == 1 && (datasBean.getFileType() == 1 || datasBean.getFileType() == 2)) {
                if (datasBean.getCarouselInterval() != 0) {
                    // Converts seconds to milliseconds, for example 5 becomes 5000; this is set
                    // before the shop check, so the last qualifying item with a nonzero interval
                    // wins even if it belongs to another shop.
                    LogoActivity.mPagerTimeInterval = datasBean.getCarouselInterval() * 1000;
                }
                // shopIdenty 不为空时只保留当前门店的数据
                if (shopIdenty != null) {
                    if (shopIdenty.equals(DinnerApplication.getInstance().getShopId())) {
                        list.add(datasBean);
                    } else {
                        continue;
                    }
                } else {
                    list.add(datasBean);
                }
            }
        }

        // An empty result becomes null, so callers see null rather than an empty list when nothing
        // qualifies.
        if (list.size() == 0) {
            list = null;
        }
        return list;
    }

    /**
     * 加载广告列表同步
     */
    private void loadBannerSync() {
        String url = GlobalConstants.getMindTransfer_URL();
        ReportTransferReq<BannerReq> request = new ReportTransferReq<BannerReq>();
        BannerReq req = new BannerReq();
        // The banner query is scoped by both the brand id and the shop id of the registered
        // device.
        req.brandIdenty = DinnerApplication.getInstance().getShopCommercialId();
        req.shopIdenty = DinnerApplication.getInstance().getShopId();
        request.setMethod("POST");
        request.setPostData(req);
        // The relative API path travels inside the transfer request, while the actual HTTP target
        // is the transfer URL above.
        request.setUrl("mind/innerApi/commercial/terminal/banners");
        OnResponseListener<ResponseObject<BannerResp>> onResponseListener = new OnResponseListener<ResponseObject<BannerResp>>() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response<ResponseObject<BannerResp>> response) {
                if (response != null && ResponseObject.isOk(response.get())) {
                    if (response.get().getContent() != null && response.get().getContent().data != null) {
                        // Banners are cached only for an OK response with non-null data; failures
                        // are silent, so startup is never stopped by banners.
                        ACacheUtils.getInstance().putCache("KEY_BANNER", (ArrayList) (response.get().getContent().data));
                    }
                }
            }

            @Override
            public void onFailed(int i, Response<ResponseObject<BannerResp>> response) {

            }

            @Override
            public void onFinish(int i) {
                // Continuing from onFinish keeps the banner step non-blocking, as with the earlier
                // optional steps.
                sendUpdateProgressBroadcast(false);
                loadShopUserSync();
            }
        };
        OpsRequest.createSyncRequest(url, request, OpsRequest.getResponseType(BannerResp.class), onResponseListener);
    }


    /**
     * 用户加载
     */
    private void loadShopUserSync() {
        UserManager.getInstance().loadShopUserSync(new UserManager.OnLoadShopUserListener() {
            @Override
            public void onLoadFinish() {
                Log.i(TAG, getString(R.string.loader_dish_and_table_success));
                // The shop user load always ends in the waiter check, with no success or failure
                // distinction at this level.
                checkLoadStatus();
            }
        });
    }

    /**
     * 检查服务员是否存在
     */

    private void checkLoadStatus() {
        List<UserInfo> list = UserInfo.queryWaiterInfos();
        // At least one waiter must exist locally; the first one returned is saved as the active
        // waiter and the final broadcast opens the launcher.
        if (list.size() > 0) {
            UserInfo.saveWaiterInfo(list.get(0));
            Log.i(TAG, getString(R.string.loader_dish_and_table_success));
            sendUpdateProgressBroadcast(true);
        } else {
            // Posted to the UI thread because this check runs on the loader thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog(getString(R.string.title_loader_error), getString(R.string.waiter_is_empty), R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();

                        }
                    });
                }
            });
        }
    }

    /**
     * 数据加载失败
     *
     * @return 加载失败的监听
     */
    private IFailedListener getFailedListener(final ISuccessListener successListener) {
        return new IFailedListener() {
            @Override
            public void failed() {
                // Only an initValue of 1 counts as a hard failure that goes through the retry
                // logic; any other value is treated as success and the chain continues with the
                // next step.
                if (OnDataLoader.initValue() == 1) {
                    onInitError();
                } else {
                    successListener.success();
                }
            }
        };
    }

    /**
     * 数据加载失败处理，未达重试次数时重新加载
     */
    private void onInitError() {
        // Worked sequence with MAX_RETRY_LOAD_TIMES 1: the first failure sees retryTimes 0 and
        // reloads, setting it to 1; the next failure sees 1 and shows the dialog.
        if (retryTimes == MAX_RETRY_LOAD_TIMES) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog(getString(R.string.title_loader_error), getString(R.string.loader_dish_and_table_failed), R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    Log.d(TAG, getString(R.string.loader_dish_and_table_failed));
                    // Reset inside the posted runnable, so it happens on the main thread after the
                    // dialog is shown.
                    retryTimes = 0;
                }
            });
        } else {
            reLoadDishAndTableData();
        }
    }

    /**
     * 清空数据后重新加载
     */
    private void reLoadDishAndTableData() {
        // Local data is cleared before the reload so partly saved rows from the failed attempt are
        // not mixed with the new load.
        CalmDatabaseHelper.getHelper(LoaderActivity.this).clearData();
        retryTimes++;
        // The bar is reset because the reload runs every step again and sends its progress
        // broadcasts again.
        progressView.resetTask();
        // Runs on the current thread, which on this path is already the loader thread.
        loadDishAndTableData(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }
}
