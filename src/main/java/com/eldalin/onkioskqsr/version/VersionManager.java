/*
 * Checks the server for a newer app build and drives the update. checkVersion stores the listener
 * and queues a GET request; the response is parsed into a CheckVersionResult, the sync address is
 * saved, and if the server's version code is higher, a non-cancelable dialog offers the download,
 * which is queued with the system DownloadManager. Outcomes reach the caller only through
 * StatusListener, held in a field that each checkVersion call replaces.
 */
package com.eldalin.onkioskqsr.version;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.GlobalConstants;
import com.eldalin.onkioskqsr.common.GlobalFileStorage;
import com.eldalin.onkioskqsr.common.MyNoHttp;
import com.eldalin.onkioskqsr.httpdns.DnsManager;
import com.eldalin.onkioskqsr.util.AndroidUtil;
import com.eldalin.onkioskqsr.util.SystemUtil;
import com.eldalin.onkioskqsr.util.ToastUtils;
import com.eldalin.onkioskqsr.util.Utils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Locale;

public class VersionManager {


    /**
     * Request id passed to the queue and matched in onSucceed; responses that carry any other id
     * are ignored.
     */
    private static final int VERSION_UPDATE_REQUEST = 11;

    /**
     * Used to inflate and host the dialog, read the installed version and reach DownloadManager,
     * so it must be able to show a Dialog, such as an Activity.
     */
    private Context mContext;
    /**
     * At most one update dialog is kept; showing a new one dismisses the previous one.
     */
    private Dialog mCurrentDialog;


    public VersionManager(Context context) {
        mContext = context;
    }

    private StatusListener listener;

    public void checkVersion(StatusListener listener){
        this.listener=listener;
        startCheckVersionRequest();
    }
    
    /**
     * Empty or null ids are sent as "-1" in the headers.
     */
    private String formatBrandOrShopId(String brandOrShopId) {
        return TextUtils.isEmpty(brandOrShopId)?"-1":brandOrShopId;
    }
    /**
     * 获取最新版本号
     */
    private void startCheckVersionRequest(){
        RequestQueue requestQueue = MyNoHttp.getRequestQueue();
        // Shop id, installed version code, system type and app type are appended as query
        // parameters exactly as they are.
        String url = GlobalConstants.getVERSION_UPDATE_CHECK_API()+"?cid="+ DinnerApplication.getInstance().getShopId()+"&ov="+ SystemUtil.getVersionCode()+"&p="+SystemUtil.getSystemType()+"&app_type="+SystemUtil.getAppType();
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);

        request.setHeader("kry-api-brand-id",formatBrandOrShopId(DinnerApplication.getInstance().getShopCommercialId()));
        request.setHeader("kry-api-shop-id",formatBrandOrShopId(DinnerApplication.getInstance().getShopId()));
        request.setHeader("zone_version",String.valueOf(1));
        OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                Log.d("VersionManager","startCheckVersionRequest onStart");
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                switch (what){
                    case VERSION_UPDATE_REQUEST:
                        String result = response.get();
                        try{
                            Gson gson =new Gson();
                            CheckVersionResult checkVersionResult = gson.fromJson(result, CheckVersionResult.class);
                            // Gson returns null for an empty body, which is treated as no update.
                            if(checkVersionResult == null){
                                Log.d("VersionManager","startCheckVersionRequest empty result");
                                if(listener !=null)listener.onCancel();
                                break;
                            }
                            if(checkVersionResult.getStatus()==CheckVersionResult.SUCCESS){
                                String updateUrl = checkVersionResult.getUpdateUrl();
                                if(updateUrl != null && (updateUrl.startsWith("https://") || updateUrl.startsWith("http://"))) {
                                    onCheckVersionFinish(checkVersionResult);
                                }else{
                                    ToastUtils.showToast(R.string.check_updateurl_err_address_promt);
                                    if(listener !=null)listener.onCancel();
                                }
                            }else{
                                // Status -2 only gets its own log line; like every other
                                // non-success status, it ends the check with onCancel.
                                if(checkVersionResult.getStatus()==-2){
                                    Log.d("VersionManager","unexpected version update status: -2");
                                }
                                Log.d("VersionManager","startCheckVersionRequest result status="+checkVersionResult.getStatus());
                                if(listener !=null)listener.onCancel();
                            }
                        }catch (JsonSyntaxException e){
                            // Only JSON syntax errors are caught here; a malformed body ends the
                            // check with onCancel.
                            Log.d("VersionManager","startCheckVersionRequest json error："+e.getMessage());
                            if(listener !=null)listener.onCancel();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Log.d("VersionManager","startCheckVersionRequest network onFailed");
                if(listener !=null)listener.onCancel();
            }

            @Override
            public void onFinish(int what) {
                Log.d("VersionManager","startCheckVersionRequest onFinish");
            }
        };
        requestQueue.add(VERSION_UPDATE_REQUEST,request,onResponseListener);
    }

    /**
     * 检测完成回调
     */
    private void onCheckVersionFinish(final CheckVersionResult versionResult) {
        // The sync address is saved before the versions are compared, so it is stored even when no
        // update follows.
        saveSyncUrl(versionResult.getSyncUrl());
        try {
            // A non-numeric version code throws NumberFormatException, which the catch below only
            // prints, so the listener gets no callback in that case.
            int nowVersionCode = Integer.parseInt(versionResult
                    .getVersionCode());
            int versionCode = AndroidUtil.getVersionCode(mContext);

            // Only a strictly newer server build prompts: installed 12 against server 15 shows the
            // dialog, while 15 against 15 calls onCancel.
            if (versionCode < nowVersionCode
                    && versionResult.getUpdateUrl() != null) {
                // 弹出对话框，提示客户更新
                showNewVersionDialog(versionResult);
            } else {
                if(listener !=null)listener.onCancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存sync地址并解析其域名
     */
    private void saveSyncUrl(String syncUrl){
        // The address is stored even when empty or null; the host is pre-resolved through
        // DnsManager only for a non-empty, well-formed URI, and a syntax error is ignored.
        GlobalFileStorage.saveBaseServerAddress(mContext, syncUrl);
        URI mUri;
        try {
            if(!TextUtils.isEmpty(syncUrl)){
                mUri = new URI(syncUrl);
                DnsManager.getInstance().getDns(mUri.getHost());
            }
        } catch (URISyntaxException e) {
        }
    }

    private void showNewVersionDialog(final CheckVersionResult versionResult) {
        if (mCurrentDialog != null) {
            mCurrentDialog.dismiss();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_two_buttons, null);
        mCurrentDialog = new Dialog(mContext, R.style.mainDialogTheme);
        mCurrentDialog.setContentView(view);
        Utils.setWindowArrtibutes(mCurrentDialog.getWindow());
        TextView messageView = (TextView)view.findViewById(R.id.dialog_content);
        messageView.setText(R.string.new_version_prompt);
        TextView yesView = (TextView)view.findViewById(R.id.dialog_confirm);
        TextView noView = (TextView)view.findViewById(R.id.dialog_cancel);
        // 1：强制更新，2：可选更新
        if(versionResult.getUpdateType()==1){
            // For a forced update the cancel button reads quit, because declining a forced update
            // also ends the app.
            noView.setText(R.string.quit);
        }
        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 downloads and lets the app keep running; type 1 downloads and then
                // requires the app to finish. Any other type is only logged, and because the
                // dialog is already dismissed, the listener hears nothing.
                mCurrentDialog.dismiss();
                if (versionResult.getUpdateType() == 2) {
                    onDownloadNewApk(versionResult.getUpdateUrl());
                    if(listener !=null)listener.onDownloadBackground();
                } else if (versionResult.getUpdateType() == 1) {
                    onDownloadNewApk(versionResult.getUpdateUrl());
                    if(listener !=null)listener.onMustFinishApp();
                } else {
                    Log.d("VersionManager","unexpected version update type");
                }
            }
        });
        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining an optional update cancels; declining a forced one still finishes the
                // app.
                mCurrentDialog.dismiss();
                if (versionResult.getUpdateType() == 2) {
                    if(listener !=null)listener.onCancel();
                } else if (versionResult.getUpdateType() == 1) {
                    if(listener !=null)listener.onMustFinishApp();
                } else {
                    Log.d("VersionManager","unexpected version update type");
                }
            }
        });

        // Back presses and outside touches cannot close it, so one of the two buttons must decide
        // the outcome.
        mCurrentDialog.setCancelable(false);
        mCurrentDialog.show();
    }


    /**
     * 下载新安装包
     */
    private void onDownloadNewApk(String url) {

        try {
            // Any exception from queuing the download is shown as a toast and swallowed, so the
            // listener callback in the click handler still runs afterwards.
            download(url);
        } catch (Exception e) {
            ToastUtils.showToast(R.string.download_url_error);
        }

    }

    /**
     * 下载
     *
     * @return 下载任务 id
     *
     * @throws Exception
     */
    @TargetApi(11)
    private long download(String url) throws Exception {
        Uri resource = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(resource);
        // Either mobile data or Wi-Fi may be used, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        // 设置文件类型
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type comes from the URL's file extension; an unknown or missing extension gives
        // null.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
                .getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        // The standard "Download" directory: from Android 10 on, "/download/" is refused as not one of them.
        request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS, "OnKioskFSR" + getCurrentTimeMillis() + ".apk");

        // 在通知栏中显示
        request.setTitle(mContext.getResources().getString(R.string.app_name));
        // Returns the id from enqueue; the click handlers discard it, and nothing here tracks
        // completion.
        DownloadManager mDownloadManager = (DownloadManager) mContext
                .getSystemService(Context.DOWNLOAD_SERVICE);
        return mDownloadManager.enqueue(request);
    }

    /**
     * Gives the current epoch milliseconds, which the locale does not change; it makes each
     * downloaded file name distinct per millisecond.
     */
    private static long getCurrentTimeMillis() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        return cal.getTime().getTime();
    }

    /**
     * Opens the system installer for the given URI with the APK MIME type; FLAG_ACTIVITY_NEW_TASK
     * lets a non-Activity context start it. Always returns true; startActivity throws
     * ActivityNotFoundException if nothing handles the intent.
     */
    public static boolean installAPK(Context context, String apkUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(apkUrl), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
    /**
     * Each path that reaches the listener calls at most one of these: onCancel when there is
     * nothing to install or the user declines an optional update, onDownloadBackground after an
     * optional download is queued, and onMustFinishApp for either answer to a forced update.
     */
    public interface StatusListener{
        void onCancel();
        void onDownloadBackground();
        void onMustFinishApp();
    }
}
