/*
 * Keeps the kiosk's single current customer session and the calls that change it. login posts a
 * member-login request through OpsRequest, stores either the returned Customer or a placeholder in
 * loginCustomer, and announces the change with a CUSTOMER_LOGIN_LOGOUT broadcast; logout and clear
 * drop the session and send the same broadcast. WeChat login is two steps: constructWXLoginQRCode
 * stores a fresh uuid inside the QR content, and setWXLoginResult later accepts only a payload
 * echoing that uuid before delegating to login by customer main ID. isLogin, isTourist and
 * isMember all read loginCustomer, with a null level meaning tourist.
 */
package com.eldalin.onkioskqsr.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.EncodingHandler;
import com.eldalin.onkioskqsr.common.GlobalConstants;
import com.eldalin.onkioskqsr.common.OpsRequest;
import com.eldalin.onkioskqsr.common.entity.CustomerLevel;
import com.eldalin.onkioskqsr.common.entity.ReportTransferReq;
import com.eldalin.onkioskqsr.common.entity.UserInfo;
import com.eldalin.onkioskqsr.common.entity.base.ResponseObject;
import com.eldalin.onkioskqsr.common.entity.reqandresp.CreateCustomerReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.CreateCustomerResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.MemberLoginReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.MemberLoginResp;
import com.eldalin.onkioskqsr.util.SystemUtil;
import com.eldalin.onkioskqsr.util.ValueEnumHelper;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import org.json.JSONObject;

public class CustomerManager {

    /**
     * Application context taken once in the constructor; used for string lookups and every
     * sendBroadcast here.
     */
    private Context context;

    private static CustomerManager instance;


    /**
     * Uuid embedded in the most recent QR code; setWXLoginResult rejects any payload whose uuid
     * differs, so building a new QR code makes older ones fail. While it is still null, every
     * WeChat result fails.
     */
    private String wxScanCodeUuid;

    /**
     * Current session customer; null means nobody is logged in. Replaced on each successful login
     * response and set to null by logout and clear.
     */
    private Customer loginCustomer;

    /**
     * Lazily creates the one shared instance; synchronized so concurrent first calls cannot build
     * two.
     */
    public static synchronized CustomerManager getInstance() {
        if (instance == null) {
            instance = new CustomerManager();
        }
        return instance;
    }

    /**
     * Package-private, so callers outside the package go through getInstance.
     */
    CustomerManager() {
        this.context = DinnerApplication.getInstance();
    }

    public Customer getLoginCustomer() {
        return loginCustomer;
    }

    /**
     * 微信登录结果
     * @param result
     */
    private void onWXLoginResult(boolean result) {
        // Sent for every WeChat outcome, success and failure alike; receivers read the boolean
        // from the loginResult extra.
        Intent intent = new Intent("com.eldalin.onkioskfsr.action.WX_LOGIN_SUCCESS");
        intent.putExtra("loginResult", result);
        DinnerApplication.getInstance().sendBroadcast(intent);
    }


    /**
     * 登录
     * @param phone
     * @param customerid
     * @param memberLoginListener
     */
    public void login(final String phone, final String customerid, final MemberLoginListener memberLoginListener) {
        // With neither identifier there is nothing to log in with; the method returns without
        // calling the listener, so a caller waiting on onSuccess or onFailed gets no callback.
        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(customerid)) {
            return;
        }

        String url = GlobalConstants.getLoyaltyTransfer_URL();
        ReportTransferReq<MemberLoginReq> trReq = new ReportTransferReq<MemberLoginReq>();
        trReq.setUrl("v2_member_posLogin");
        trReq.setMethod("POST");

        MemberLoginReq memberLoginReq = new MemberLoginReq();
        memberLoginReq.setBrandId(DinnerApplication.getInstance().getShopCommercialId());
        memberLoginReq.setCommercialId(DinnerApplication.getInstance().getShopId());
        memberLoginReq.setClientType("kiosk");
        // Phone takes priority: a non-empty phone sends login type "0" with the phone as login ID;
        // otherwise type "102" is sent with customerid. For example login(null, "42", l) sends
        // type "102" and ID "42".
        memberLoginReq.setLoginType(TextUtils.isEmpty(phone) ? "102" : "0");
        memberLoginReq.setLoginId(!TextUtils.isEmpty(phone) ? phone : customerid);

        trReq.setPostData(memberLoginReq);
        OnResponseListener<ResponseObject<MemberLoginResp>> listener = new OnResponseListener<ResponseObject<MemberLoginResp>>() {

            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<ResponseObject<MemberLoginResp>> response) {
                // A missing response, or one that ResponseObject.isOk rejects, is reported as a
                // server error and leaves loginCustomer unchanged.
                if (null == response || !ResponseObject.isOk(response.get())) {
                    if (memberLoginListener != null) {
                        memberLoginListener.onFailed(context.getString(R.string.server_error));
                    }
                    return;
                }
                MemberLoginResp resp = response.get().getContent();
                // Only code "1" with a non-null result counts as a found member; anything else
                // falls to the placeholder branch.
                if (resp != null && resp.getCode().equals("1") && resp.getResult() != null) {
                    Customer customer = resp.getResult();
                    // A level ID of 0 leaves level null, which isTourist treats as a tourist; any
                    // other ID is looked up in the local level table, and an ID with no row there
                    // also yields a null level.
                    if (customer.getLevelId() == 0) {
                        loginCustomer = customer;
                    } else {
                        customer.setLevel(formatCustomerLevel(customer.getLevelId()));//设置等级
                        loginCustomer = customer;
                    }

                    if (memberLoginListener != null) {
                        memberLoginListener.onSuccess();
                    }
                    context.sendBroadcast(new Intent("com.eldalin.onkioskfsr.action.CUSTOMER_LOGIN_LOGOUT"));
                } else {
                    // No member was returned: a blank Customer holding just the phone becomes the
                    // session, and the listener still hears onSuccess, so the kiosk proceeds with
                    // a tourist whose level is null. Here the broadcast goes out before the
                    // listener, the reverse of the member branch.
                    loginCustomer = new Customer();
                    if (!TextUtils.isEmpty(phone)) {
                        loginCustomer.setMobile(phone);
                    }
                    context.sendBroadcast(new Intent("com.eldalin.onkioskfsr.action.CUSTOMER_LOGIN_LOGOUT"));

                    if (memberLoginListener != null) {
                        memberLoginListener.onSuccess();
                    }
                    // A member account is then requested for that phone; an ID-only login with no
                    // match creates nothing.
                    if (!TextUtils.isEmpty(phone)) {
                        createCustomer(phone);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<ResponseObject<MemberLoginResp>> response) {
                Log.d("zjc", "customer login onFailed");
                // Transport failures map to the network-error string, distinct from the
                // server-error string used in onSucceed.
                if (memberLoginListener != null) {
                    memberLoginListener.onFailed(context.getString(R.string.network_error));
                }
            }

            @Override
            public void onFinish(int what) {

            }
        };

        OpsRequest.createRequest("memberLogin", url, trReq, OpsRequest.getResponseType(MemberLoginResp.class), listener);
    }


    /**
     * 注销
     * @param memberLogoutListener
     */
    public void logout(MemberLogoutListener memberLogoutListener) {
        //主要清除本地保存的用户认证信息就可以了
        if (loginCustomer != null) {
            loginCustomer = null;
        }
        // The broadcast and onSuccess fire even when nobody was logged in.
        context.sendBroadcast(new Intent("com.eldalin.onkioskfsr.action.CUSTOMER_LOGIN_LOGOUT"));
        if (memberLogoutListener != null) {
            memberLogoutListener.onSuccess();
        }
    }


    /**
     * 自动创建一个注册未登录会员
     * @param phone
     */
    public void createCustomer(final String phone) {
        // Requests a member account for phone with login type 0 and the brand of the current shop.
        String url = GlobalConstants.getLoyaltyTransfer_URL();
        ReportTransferReq<CreateCustomerReq> trReq = new ReportTransferReq<CreateCustomerReq>();
        trReq.setUrl("v2_member_createCustomer");
        trReq.setMethod("GET");
        CreateCustomerReq createCustomerReq = new CreateCustomerReq();
        createCustomerReq.setBrandId(DinnerApplication.getInstance().getShopCommercialId());
        createCustomerReq.setSource(17);
        createCustomerReq.setClientType("kiosk");
        // The waiter's userId is parsed as a long and attached only when waiter info exists;
        // otherwise the request is sent without a user ID.
        UserInfo userinfo = UserInfo.getWaiterInfo();
        if (userinfo != null) {
            createCustomerReq.setUserId(Long.parseLong(userinfo.userId));
        }
        createCustomerReq.setLoginType(0);
        createCustomerReq.setLoginId(phone);
        trReq.setPostData(createCustomerReq);
        OnResponseListener<ResponseObject<CreateCustomerResp>> listener = new OnResponseListener<ResponseObject<CreateCustomerResp>>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<ResponseObject<CreateCustomerResp>> response) {
            }

            @Override
            public void onFailed(int what, Response<ResponseObject<CreateCustomerResp>> response) {
            }

            @Override
            public void onFinish(int what) {
            }
        };
        OpsRequest.createRequest("createCustomer", url, trReq,
                OpsRequest.getResponseType(CreateCustomerResp.class), listener);
    }

    /**
     * 微信登录结果
     * @param body
     */
    public void setWXLoginResult(String body) {
        // Any JSON problem, such as malformed text or a missing result, uuid or customer key,
        // lands in the catch and reports failure.
        try {
            JSONObject json = new JSONObject(body);
            // Only a positive result whose uuid matches the current QR code is accepted; a stale
            // or foreign scan fails here.
            if (json.getBoolean("result") && json.getString("uuid").equals(wxScanCodeUuid)) {
                String mobile = null;
                String wxIconUrl = null;
                String name = null;
                JSONObject customer = json.getJSONObject("customer");
                // The customer must have status 0, an isDisable that is present and not 1, and a
                // customerMainId that is present; a null or missing field at any of these levels
                // reports failure.
                if (!customer.isNull("status") && customer.getInt("status") == 0) {
                    if (!customer.isNull("isDisable") && customer.getInt("isDisable") != 1) {
                        if (!customer.isNull("customerMainId")) {
                            long customerMainId = customer.getLong("customerMainId");
                            // mobile, wxIconUrl and name are optional; each stays null when
                            // absent, and the matching field from the login response is then left
                            // untouched.
                            if (!customer.isNull("mobile")) {
                                mobile = customer.getString("mobile");
                            }
                            if (!customer.isNull("wxIconUrl")) {
                                wxIconUrl = customer.getString("wxIconUrl");
                            }
                            if (!customer.isNull("name")) {
                                name = customer.getString("name");
                            }
                            // A main ID of 0 is treated as no account and reports failure.
                            if (customerMainId != 0) {
                                final String mobileValue = mobile;
                                final String wxIconUrlValue = wxIconUrl;
                                final String nameValue = name;

                                // Passing null as phone forces an ID login, so login never calls
                                // createCustomer on this path.
                                login(null, String.valueOf(customerMainId), new MemberLoginListener() {
                                    @Override
                                    public void onSuccess() {
                                        // login assigns loginCustomer before calling onSuccess in
                                        // both the member and placeholder branches, so these
                                        // setters always have a target; values from the WeChat
                                        // payload override what the member lookup returned.
                                        if (mobileValue != null) {
                                            loginCustomer.setMobile(mobileValue);
                                        }
                                        if (wxIconUrlValue != null) {
                                            loginCustomer.setIconUrl(wxIconUrlValue);
                                        }
                                        if (nameValue != null) {
                                            loginCustomer.setCustomerName(nameValue);
                                        }
                                        onWXLoginResult(true);//登录成功
                                    }

                                    @Override
                                    public void onFailed(String errorMsg) {
                                        Log.d("zjc", "wx login onFailed");
                                        onWXLoginResult(false);
                                    }
                                });


                            } else {
                                onWXLoginResult(false);//登录失败
                            }
                        } else {
                            onWXLoginResult(false);//登录失败
                        }
                    } else {
                        onWXLoginResult(false);//登录失败
                    }
                } else {
                    onWXLoginResult(false);//登录失败
                }
            } else {
                onWXLoginResult(false);//登录失败
            }
        } catch (Exception e) {
            e.printStackTrace();
            onWXLoginResult(false);//登录失败
        }
    }

    /**
     * 将等级ID转换成对应的等级
     * @param levelId 等级ID
     * @return
     */
    private MemberLevelEnum formatCustomerLevel(long levelId) {
        // Reads the locally stored level row and converts its level number to MemberLevelEnum
        // through ValueEnumHelper; returns null when the ID has no row. For example, a row whose
        // level is 3 maps to SENIOR.
        CustomerLevel customerLevel = CustomerLevel.query(levelId);
        MemberLevelEnum mle = null;
        if (customerLevel != null) {
            ValueEnumHelper<Integer, MemberLevelEnum> helper = new ValueEnumHelper<Integer, MemberLevelEnum>(MemberLevelEnum.class);
            mle = helper.toEnum(customerLevel.getLevel());
        }
        return mle;
    }


    /**
     * 是否已经登录
     * @return
     */
    public boolean isLogin() {
        // True for both members and placeholder tourists.
        return loginCustomer != null;
    }

    /**
     * 是否游客
     * @return
     */
    public boolean isTourist() {
        // Tourist means a session whose level is null: the placeholder from an unmatched login, or
        // a member whose levelId was 0 or had no local level row.
        return loginCustomer != null && loginCustomer.getLevel() == null;
    }

    /**
     * 是否会员
     * @return
     */
    public boolean isMember() {
        return loginCustomer != null && loginCustomer.getLevel() != null;
    }

    /**
     * Same effect as logout, without any listener callback.
     */
    public void clear() {
        loginCustomer = null;
        context.sendBroadcast(new Intent("com.eldalin.onkioskfsr.action.CUSTOMER_LOGIN_LOGOUT"));
    }


    /**
     * 登录回调函数接口
     */
    public interface MemberLoginListener {
        public void onSuccess();

        public void onFailed(String errorMsg);
    }

    /**
     * 注销回调函数接口
     */
    public interface MemberLogoutListener {
        public void onSuccess();

        public void onFailed();
    }

    /**
     * 创建通过微信登录二维码
     * @param layout
     * @return
     */
    public Bitmap constructWXLoginQRCode(View layout) {
        Bitmap bitmap = null;
        try {
            // The new uuid is stored before anything else, so even if building the QR code then
            // throws, earlier QR codes stop matching.
            wxScanCodeUuid = SystemUtil.genOnlyIdentifier();
            String content = GlobalConstants.getWEI_XIN_LOGIN_URL() + "?shopId=" + DinnerApplication.getInstance().getShopId() + "&uuid=" + wxScanCodeUuid + "&posDeviceID=" + SystemUtil.getMacAddress() + "&appType=" + SystemUtil.getAppType();
            // Measuring with UNSPECIFIED on both axes gives the layout's natural size; its width
            // becomes the edge length of the QR bitmap.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            layout.measure(w, h);
            int imageWidth = layout.getMeasuredWidth();
            bitmap = EncodingHandler.createQRCode(content, imageWidth);
        } catch (Exception e) {
        }

        // Any exception above leaves bitmap null, so callers must handle a null return.
        return bitmap;
    }

    /**
     * 根据会员等级获取会员等级图片
     * @param memberLevelEnum 会员等级枚举
     * @return
     */
    public static int getMemberLevelImage(MemberLevelEnum memberLevelEnum) {
        // Starts from the no-level image, which is what null and __UNKNOWN__ return, because the
        // switch has no case for __UNKNOWN__.
        int resImgId = R.drawable.customer_level_none;
        if (memberLevelEnum != null) {
            // Levels JUNIOR through DIAMOND map in order to customer_level_1 through
            // customer_level_5.
            switch (memberLevelEnum) {
                case JUNIOR:
                    resImgId = R.drawable.customer_level_1;
                    break;
                case INTERMEDIATE:
                    resImgId = R.drawable.customer_level_2;
                    break;
                case SENIOR:
                    resImgId = R.drawable.customer_level_3;
                    break;
                case SUPER:
                    resImgId = R.drawable.customer_level_4;
                    break;
                case DIAMOND:
                    resImgId = R.drawable.customer_level_5;
                    break;
            }
        }
        return resImgId;
    }

    /**
     * 是否存在isEnable为0的会员等级
     * @return
     */
    public boolean isAllCustomerEnable() {
        // Returns true as soon as one stored level has isEnable equal to 0, and false when none
        // does or no level is stored.
        boolean enable = false;
        List<CustomerLevel> customerLevels = CustomerLevel.queryAll();
        if (!customerLevels.isEmpty()) {
            for (CustomerLevel customerLevel : customerLevels) {
                if (customerLevel.getIsEnable() == 0) {
                    enable = true;
                    break;
                }
            }
        }
        return enable;
    }
}
