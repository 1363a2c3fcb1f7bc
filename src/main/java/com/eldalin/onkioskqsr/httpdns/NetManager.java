/*
 * Tracks the current network type and service provider. init stores a context, registers a
 * connectivity broadcast receiver and starts an update; each update runs on a new thread that
 * recomputes NETWORK_TYPE, SP_TYPE and SP_TYPE_STR and then calls the IDnsCallback, which
 * DnsManager uses to rebuild its cache. getSPID returns the wifi SSID or the provider number,
 * which serves as the prefix of DNS cache keys. The state fields are volatile because update
 * threads write them and other threads read them.
 */
package com.eldalin.onkioskqsr.httpdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.eldalin.onkioskqsr.R;

/***
 * 网络管理
 */
public class NetManager {

    private static final short NETWORK_TYPE_UNCONNECTED = -1;
    private static final short NETWORK_TYPE_UNKNOWN = 0;
    private static final short NETWORK_TYPE_WIFI = 1;
    private static final short NETWORK_TYPE_2G = 2;
    private static final short NETWORK_TYPE_3G = 3;
    private static final short NETWORK_TYPE_4G = 4;
    private static final int MOBILE_UNKNOWN = 0;
    private static final int MOBILE_TELCOM = 3;
    private static final int MOBILE_CHINAMOBILE = 4;
    private static final int MOBILE_UNICOM = 5;
    /**
     * The three state fields hold -1111 until an update assigns them.
     */
    private volatile int NETWORK_TYPE = -1111;
    private volatile int SP_TYPE = -1111;
    private volatile String SP_TYPE_STR = "-1111";
    static Context sContext;
    IDnsCallback mCallback;

    public void init(Context context, IDnsCallback callback) {
        sContext = context;
        register(sContext);
        // update copies mCallback before it is assigned on the next line, so on a first init this
        // update does not call change; updates started later by the receiver do.
        update();
        mCallback = callback;
    }

    private NetManager() {
    }

    // 单例模式
    static synchronized NetManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        static final NetManager INSTANCE = new NetManager();
    }

    /**
     * 返回服务商标识：wifi下为SSID，否则为服务商编号
     * 0:unknown 3:中国电信 4:中国移动 5:中国联通
     * 
     * @return
     */
    public String getSPID() {
        // On wifi (type 1), the SSID string is returned; otherwise SP_TYPE is returned as text,
        // for example "4". When there is no connection, SP_TYPE keeps its previous value.
        return NETWORK_TYPE == 1 ? SP_TYPE_STR : String.valueOf(SP_TYPE);
    }

    /**
     * network monitor receiver
     * 
     * @param context
     */
    private void register(Context context) {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastReceiver mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // network type change event
                if (TextUtils.equals(action,
                        ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager mConnMgr = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mNetInfo = mConnMgr == null ? null
                            : mConnMgr.getActiveNetworkInfo();
                    // An update runs only when there is an active network, so losing every
                    // connection leaves the previous values in place.
                    if (mNetInfo != null) {
                        if (NetManager.getInstance() != null) {
                            NetManager.getInstance().update();
                        }
                    }
                }

            }
        };
        context.registerReceiver(mReceiver, mFilter);
    }

    // 更新
    private void update() {
        // The callback is captured before the thread starts, so the thread uses the value current
        // at call time.
        final IDnsCallback callback = mCallback;
        new Thread(new Runnable() {
            public void run() {
                Thread.currentThread().setName("Net Work Manager update");
                NETWORK_TYPE = getNetworkType();
                // For UNCONNECTED and UNKNOWN, no case matches and SP_TYPE keeps its previous
                // value.
                switch (NETWORK_TYPE) {
                case NETWORK_TYPE_WIFI:
                    SP_TYPE = getWifiSp();
                    break;
                case NETWORK_TYPE_2G:
                case NETWORK_TYPE_3G:
                case NETWORK_TYPE_4G:
                    SP_TYPE = getSP();
                    break;
                }
                if (NETWORK_TYPE != NETWORK_TYPE_WIFI) {
                    // For example, SP_TYPE 5 maps to the china_unicon string, and a value such as
                    // -1111 hits the default branch and becomes "".
                    SP_TYPE_STR = SP_TO_STR(SP_TYPE);
                } else {
                    // This may be null when WifiManager reports no connection info.
                    SP_TYPE_STR = getWifiSSID(sContext);
                }
                if (callback != null) {
                    // change runs on this background thread; DnsManager then starts one resolver
                    // thread per cached host.
                    callback.change();
                }
            }
        }).start();
    }

    public String toString() {
        // This uses sContext, so it works only after init.
        String msg = "";
        msg += sContext.getString(R.string.current_newwork_type_id)
                + NETWORK_TYPE + "\n";
        msg += sContext.getString(R.string.current_service_type_id) + SP_TYPE
                + "\n";
        msg += sContext.getString(R.string.current_service_type_name)
                + SP_TYPE_STR + "\n\n";
        return msg;
    }

    /**
     * 获取网络运营商
     * 
     * @return
     */
    private static int getSP() {
        // The result stays MOBILE_UNKNOWN when there is no context, when the lookup throws, or
        // when the code matches no list.
        int sp = MOBILE_UNKNOWN;
        if (sContext != null) {
            try {
                TelephonyManager telephonyManager = ((TelephonyManager) sContext
                        .getSystemService(Context.TELEPHONY_SERVICE));
                String operator = telephonyManager.getSimOperator();
                if (operator != null) {
                    // The SIM operator code is compared with fixed lists of codes, each list
                    // mapping to one MOBILE_ constant.
                    if ((operator.equals("46000"))
                            || (operator.equals("46002"))
                            || (operator.equals("46007"))
                            || (operator.equals("46020")))
                        sp = MOBILE_CHINAMOBILE;
                    else if ((operator.equals("46001"))
                            || (operator.equals("46006")))
                        sp = MOBILE_UNICOM;
                    else if ((operator.equals("46003"))
                            || (operator.equals("46005"))) {
                        sp = MOBILE_TELCOM;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sp;
    }

    private static int getNetworkType() {
        int result = NETWORK_TYPE_UNKNOWN;
        try {
            if (sContext != null) {
                ConnectivityManager cm = ((ConnectivityManager) sContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE));
                // A missing ConnectivityManager gives UNKNOWN, whereas no active network, or one
                // that is unavailable or not connected, gives UNCONNECTED.
                if (cm == null) {
                    return result;
                }

                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                if (netInfo == null) {
                    return NETWORK_TYPE_UNCONNECTED;
                }

                if (!netInfo.isAvailable() || !netInfo.isConnected()) {
                    return NETWORK_TYPE_UNCONNECTED;
                }

                // Type 1 maps to wifi; type 0 is mobile, and its subtype picks 2G, 3G or 4G. Any
                // other type, or an unlisted subtype, leaves UNKNOWN.
                if (netInfo.getType() == 1)
                    result = NETWORK_TYPE_WIFI;
                else if (netInfo.getType() == 0) {
                    switch (netInfo.getSubtype()) {
                    case 13:
                        result = NETWORK_TYPE_4G;
                        break;
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        result = NETWORK_TYPE_2G;
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 15:
                        result = NETWORK_TYPE_3G;
                    }
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when sContext is null or the checks throw.
        return NETWORK_TYPE_UNCONNECTED;
    }

    /**
     * wifi服务商，wifi下统一按一种来处理
     * 
     * @return
     */
    private static int getWifiSp() {
        // Every wifi network is treated as provider 0.
        return 0;
    }

    @SuppressWarnings("deprecation")
    private static String getWifiSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService("wifi");
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        String ssid = wifiInfo.getSSID();
        return ssid;
    }

    private static final String SP_TO_STR(int sp) {
        // Codes outside the four known constants give "".
        String str = "";
        switch (sp) {
        case MOBILE_UNKNOWN:
            str = sContext.getString(R.string.unknow_business_service);
            break;
        case MOBILE_TELCOM:
            str = sContext.getString(R.string.china_telecom);
            break;
        case MOBILE_CHINAMOBILE:
            str = sContext.getString(R.string.china_mobile);
            break;
        case MOBILE_UNICOM:
            str = sContext.getString(R.string.china_unicon);
            break;
        default:
            break;
        }
        return str;
    }

    /**
     * 网络是否可用
     * 
     * @return true 可用 false 不可用
     */
    public boolean isNetworkAvailable() {
        // A network in CONNECTING state also counts, so this can return true before any network
        // finishes connecting; sContext must already be set by init.
        boolean result = false;
        ConnectivityManager cm = ((ConnectivityManager) sContext
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        if (cm == null) {
            return result;
        } else {
            // 如果仅仅是用来判断网络连接
            // 则可以使用 cm.getActiveNetworkInfo().isAvailable();
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED
                            || info[i].getState() == NetworkInfo.State.CONNECTING) {
                        return true;
                    }
                }
            }
        }
        return result;
    }
}
