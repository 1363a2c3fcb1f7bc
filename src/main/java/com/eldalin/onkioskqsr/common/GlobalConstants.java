/*
 * Holds app-wide keys, broadcast action strings, numeric codes and limits, and builds server
 * endpoint URLs. Each URL method fetches a stored server address through GlobalFileStorage on
 * every call and appends a fixed path, so no address is cached here. Most endpoints are built on
 * the base server address. The pad init URL uses the ERP address, the version check uses the
 * version update address, and the login URL uses the Wei Xin address. All members are static, and
 * the class keeps no state of its own.
 */
package com.eldalin.onkioskqsr.common;

public class GlobalConstants
{
	//HTTP请求Header
	public static final String KRY_SHOP_ID = "kry-api-shop-id";
	/**
	 * Paired with the shop id header above; together they carry the shop and brand identifiers as
	 * header names.
	 */
	public static final String KRY_BRAND_ID = "kry-api-brand-id";

	//推送广播
	public static final String ACTION_PUSH_TABLE_CHANGED = "action_push_table_changed";
	/**
	 * Action strings are identifiers shared by sender and receiver, so changing one side alone
	 * stops delivery.
	 */
	public static final String ACTION_PUSH_DISH_CHANGED = "action_push_dish_changed";

	/**
	 * As a compile-time constant its value is inlined into callers, which must be recompiled to
	 * see a change.
	 */
	public static final boolean IS_ENABLE_LOAD_ERROR_CONTINUE = true;

	//引导页传递数据KEY
	public static final String KEY_LOGO = "LOGO_DATA";
	/**
	 * Keys must match exactly between the screen that stores the data and the screen that reads it
	 * back.
	 */
	public static final String KEY_PADINFO = "PADINFO";
	public static final String KEY_ZONE_VERSION = "zone_version";
	public static final String KEY_GROUP_SWITCH = "GROUP_SWITCH";
	public static final String KEY_PRINTER_TICKET = "PRINTER_TICKET";

	//绑定台位传递数据KEY
	public static final String KEY_BIND_TABID = "KEY_BIND_TABID";


	//菜品属性传递数据KEY
	public static final String KEY_DISH_STANDARD = "DISH_STANDARD";
	public static final String KEY_DISH_DO = "DISH_DO";
	public static final String KEY_DISH_EXTRA = "DISH_EXTRA";
	public static final String KEY_DISH_MEMO = "DISH_MEMO";
	
	//当前支付方式是否为被扫
	public static final String KEY_PAYWAY_IS_BEISAO = "KEY_PAYWAY_IS_BEISAO";

	public static final String KEY_BANNER = "KEY_BANNER";

	//用户角色列表
	public static final String KEY_USER_INFO_LIST = "KEY_USER_INFO_LIST";

	/** 默认人数 */
	public static final int DEFAULT_PERSON_COUNT = 2;

	/** 默认最大就餐人数 */
	public static final int DEFAULT_TABLE_MAX_PERSON_COUNT = 4;

	/** 非法参数 */
	public static final int INVALID_NUMBER = -1;

	/** 大于最大数 */
	public static final int GREATER_MAX_NUMBER = -2;
	/**微信**/
	public static final int ORDER_PAY_METHOD_WECHAT = -5;
	/**支付宝**/
	public static final int ORDER_PAY_METHOD_ZHIFUBAO = -6;
	/**百度钱包**/
	public static final int ORDER_PAY_METHOD_BAIDUQIANBAO = -7;
	/**定金账户**/
	public static final int DEPOSIT_PAYMODE = -200;

	/** 服务员列表一页显示的数据上限*/
	public static final int WAITER_ONE_PAGE_LIMIT = 12;

	/** 菜品分类列表一页显示的数据上限*/
	public static final int DISHSHOP_ONE_PAGE_LIMIT = 6;

	/** 改变菜品分类列表分页对应的动画播放时间间隔*/
	public static final int DISH_TYPE_ANIMATION_DELAY = 1000; // 1000 ms

	/** 订单完成状态 */
	public static final int ORDER_FINISH = 200;

	/**默认临时菜品CODE*/
	public static final String TEMPORARY_DISH_CODE = "kry_linshicai";

	/**点击侧滑菜单后回到RootActivity的BackTag*/
	public static final String ACTION_BACK_TAG = "ISINIT";

	/**USB权限请求的Action*/
	public static final String USB_DEVICE_PERMISSION_ACTION = "com.eldalin.onkioskfsr.action.USB_DEVICE_PERMISSION";

	/** 最低内存容量警告线,单位为M*/
	public static final int MEMORY_LOW_TIP_LIMIT = 50;

	/**
	 * Intent action strings in this group must match their receivers' filters exactly, character
	 * for character.
	 */
	public static final String ANIM_ACTION = "com.eldalin.onkioskfsr.action.ANIM_ADD";

	public static final String PUSH_CONNECTION_STATUS_CHANGE_ACTION = "com.eldalin.onkioskfsr.action.PUSH_CONNECTION_STATUS_CHANGE";

	//交易结束,小票打印成功
	public static final String TRADE_END_ACTION = "com.eldalin.onkioskfsr.action.TRADE_FINISH";

	//购物车数据变化
	public static final String SHOPPING_CART_DATA_CHANGE_ACTION = "com.eldalin.onkioskfsr.action.SHOPPING_CART_DATA_CHANGE";

	public static final String ACTION_ON_SIMULATE_TOUCH = "action_on_simulate_touch";

	/**
	 * The leading underscore is part of the key and must be kept for lookups to match.
	 */
	public static final String _KRY_GLOBAL_MSG_ID = "_kry_global_msg_id";

	//注销或登录推送action
	public static final String CUSTOMER_LOGIN_LOGOUT_ACTION = "com.eldalin.onkioskfsr.action.CUSTOMER_LOGIN_LOGOUT";

	//微信登录成功push回来
	public static final String PUSH_WX_LOGIN_SUCCESS_ACTION = "com.eldalin.onkioskfsr.action.WX_LOGIN_SUCCESS";

	/**
	 * The two result codes must stay distinct so a receiver can tell staying from continuing back.
	 */
	public static final int RESULT_STAY = 1133;
	public static final int RESULT_CONTINUE_BACK = 1134;
	/**
	 * 方法 getERP_SERVER_ADDRESS
	 *
	 * @return
	 *
	 */
	public static String getERP_SERVER_ADDRESS()
	{
		// Looked up on every call rather than stored, so two calls can return different values if
		// the stored address changes in between.
		return GlobalFileStorage.getErpServerAddress(DinnerApplication.getInstance());
	}

	/**
	 * 方法 getBASE_SERVER_ADDRESS
	 *
	 * @return
	 *
	 */
	public static String getBASE_SERVER_ADDRESS()
	{
		// Every base-address endpoint below calls this, so each URL build costs one storage
		// lookup.
		return GlobalFileStorage.getBaseServerAddress(DinnerApplication.getInstance());
	}

	/**
	 * 方法 getVERSION_UPDATE_SERVER_ADDRESS
	 *
	 * @return
	 *
	 */
	public static String getVERSION_UPDATE_SERVER_ADDRESS()
	{
		// Feeds getVERSION_UPDATE_CHECK_API below.
		return GlobalFileStorage.getVersionUpdateServerAddress(DinnerApplication.getInstance());
	}

	/**
	 * 方法 getWEI_XIN_SERVER_ADDRESS
	 *
	 * @return
	 *
	 */
	public static String getWEI_XIN_SERVER_ADDRESS()
	{
		// Feeds getWEI_XIN_LOGIN_URL below.
		return GlobalFileStorage.getWeiXinServerUrl(DinnerApplication.getInstance());
	}

	/**
	 * 方法 getDISH_LIST_URL
	 *
	 * @return
	 *
	 */
	public static String getDISH_LIST_URL()
	{
		// With a base address B the result is B followed by /CalmRouter/on_mobile/dish/list; a B
		// ending in '/' gives '//' at the join.
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/on_mobile/dish/list";
	}

	/**
	 * 方法 getVERSION_UPDATE_CHECK_API
	 *
	 * @return
	 *
	 */
	public static String getVERSION_UPDATE_CHECK_API()
	{
		// This suffix has no leading slash, so a stored update address U/ gives
		// U/version/checkVersion, while U without a trailing slash runs the two parts together.
		return getVERSION_UPDATE_SERVER_ADDRESS() + "version/checkVersion";
	}

	/**
	 * 方法 getTABLE_LIST_URL
	 * @return
	 * 
	 */

	public static String getTABLE_LIST_URL()
	{
		// Table endpoints share the on_mobile table prefix and differ only in their last segment.
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/on_mobile/table/list";
	}

	/**
	 * 方法 getTABLE_DETAIL_LIST_URL
	 * @return
	 * 
	 */

	public static String getTABLE_DETAIL_LIST_URL()
	{
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/on_mobile/table/info_list";
	}
	
	/**
	 * 方法 getDISH_BRAND_MEDIA_URL
	 * @return
	 * 
	 */
	public static String getDISH_BRAND_MEDIA_URL()
	{
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/on_mobile/dish/dish_brand_media_info";
	}
	
	/**
	 * 方法 getCHECK_TRADE_COUNT_URL
	 * @return
	 * 
	 */
	public static String getCHECK_TRADE_COUNT_URL()
	{
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/on_mobile/table/check_trade_count";
	}
	
	/**
	 * 方法 getGET_TRADE_DETAIL_URL
	 * @return
	 * 
	 */
	public static String getGET_TRADE_DETAIL_URL()
	{
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/on_mobile/trade/trade_info";
	}
	
	/**
	 * 方法 getOPEN_TRADE_URL
	 * @return
	 * 
	 */
	public static String getOPEN_TRADE_URL()
	{
		// The result is rebuilt on each call, so a caller that stores it will not see later
		// address changes.
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/on_mobile/table/open_trade";
	}
	
	/**
	 * 方法 getTRADE_ORDERING_URL
	 * @return
	 * 
	 */
	public static String getTRADE_ORDERING_URL()
	{
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/on_mobile/trade/ordering";
	}
	/**
	 * 方法 getTRADE_MODIFY_URL
	 * @return
	 * 
	 */
	public static String getTRADE_MODIFY_URL()
	{
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/on_mobile/trade/additem";
	}
	/**
	 * 方法 getPRINT_PRAPARE_TRADE_URL
	 * @return
	 * 
	 */
	public static String getPRINT_PRAPARE_TRADE_URL()
	{
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/on_mobile/print/printpreparetrade";
	}
	
	/**
	 * 方法 getCLEAR_TABLE_URL
	 * @return
	 * 
	 */
	public static String getCLEAR_TABLE_URL() {
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/on_mobile/table/clear";
	}

	/**
	 * 方法 getEXTRAChARGE
	 * @return
	 * 
	 */
	public static String getEXTRAChARGE() {
		// Returns the batch extra-fee update path.
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/on_mobile/trade/batchUpdateExtraFee";
	}
	/**
	 * 方法 GET_PAYMODE
	 * @return
	 * 
	 */
	public static String GET_PAYMODE(){
		// Named like a constant, but it is a method evaluated on each call.
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/on_mobile/shop/pay_mode";
	}
	
	public static String getGeneratePayUrl(){
		// Uses the v1 trade prefix instead of on_mobile, as do the Baidu scan, paid-status, submit
		// and create+cash endpoints.
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/v1/trade/createScanCodePayUrl";
	}
	
	/**
	 * 方法 getWeCharPay
	 * @return
	 * 
	 */
	public static String getWeCharPay(){
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/on_mobile/pay_gkzs/wx_req";
	}
	
	/**
	 * 方法 getAliPay
	 * @return
	 * 
	 */
	public static String getAliPay(){
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/on_mobile/pay_gkzs/alipay_req";
	}
	
	/**
	 * 方法 getBaiduQRCode
	 * @return
	 * 
	 */
	public static String getBaiduQRCode(){
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/v1/trade/baidu/scancode";
	}
	
	/**
	 * 方法 getOrderStatus
	 * @return
	 * 
	 */
	public static String getOrderStatus(){
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/v1/trade/getTradeIfPaid";
	}
	/**
	 * 方法 getFASTFOOD_ORDERING_URL
	 * @return
	 * 
	 */
	public static String getFASTFOOD_ORDERING_URL()
	{
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/v1/trade/submit";
	}
	
	/**
	 * 方法 getCLOUD_PRINT_URL
	 * @return
	 * 
	 */
	public static String getCLOUD_PRINT_URL(){
		// The only endpoint here under the v2 trade prefix.
		return getBASE_SERVER_ADDRESS()+"/CalmRouter/v2/trade/cloud_print";
	}
	
	/**
	 * 方法 getTABLE_PART_INFO_URL
	 * @return
	 * 
	 */
	public static String getTABLE_PART_INFO_URL(){
		return getBASE_SERVER_ADDRESS()+"/CalmRouter/on_mobile/table/partinfo";
	}
	
	/**
	 * 方法 getINIT_PAD_URL
	 * @return
	 * 
	 */
	public static String getINIT_PAD_URL(){
		// Built on the ERP address, not the base one; the path begins with '/', so a stored ERP
		// address ending in '/' gives '//' at the join.
		return getERP_SERVER_ADDRESS() + "/version/checkSyncWithPrinter";
	}
	/**
	 * 方法 getWAITER_LIST_URL
	 * @return
	 * 
	 */
	public static String getWAITER_LIST_URL(){
		// The waiter list comes from the v1 sync path.
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/v1/sync/owns";
	}
	
	/**
	 * 方法 getPRINTER_TICKET_DISH_URL
	 * @return
	 *
	 */
	public static String getPRINTER_TICKET_DISH_URL(){
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/v1/printer/getTicketDish";
	}
	
	/**
	 * 方法 getWEI_XIN_LOGIN_URL
	 * @return
	 *
	 */
	public static String getWEI_XIN_LOGIN_URL(){
		// The only URL built on the Wei Xin server address.
		return getWEI_XIN_SERVER_ADDRESS()+"/user/loginPosScanCode";
	}
	
	/**
	 * 方法 getLoyaltyTransfer_URL / 支付接口
	 * @return
	 *
	 */
	public static String getLoyaltyTransfer_URL(){
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/on_mobile/loyalty/transfer";
	}
	
	/**
	 * 方法 getOfflineCashPay / 支付接口
	 * @return
	 *
	 */
	public static String getOfflineCashPay(){
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/on_mobile/trade/payment/offline_cash_pay";
	}
	
	/**
	 * 方法 getGroupTicketURL
	 * @return
	 *
	 */
	public static String getGroupTicketURL(){
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/on_mobile/pay_groupon/ticketInfo";
	}
	
	/**
	 * 方法 getGroupTicketOrderingURL
	 * @return
	 *
	 */
	public static String getGroupTicketOrderingURL(){
		// The '+' is kept as a literal path character; the string is concatenated with no URL
		// encoding.
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/v1/trade/create+cash";
	}
	
	/**
	 * 方法 getMindTransfer_URL / 支付接口 员工卡
	 * @return
	 *
	 */
	public static String getMindTransfer_URL(){
		// Places v2 after on_mobile, unlike cloud_print, which places it straight after
		// CalmRouter.
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/on_mobile/v2/mind/transfer";
	}
	
	/**
	 * 方法 getPaymentPayURL / 支付接口
	 * @return
	 *
	 */
	public static String getPaymentPayURL(){
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/on_mobile/trade/payment/pay";
	}
	
	/**
	 * 方法 getTalentAuthTransferURL
	 * @return
	 *
	 */
	public static String getTalentAuthTransferURL() {
		// Like the other builders, it appends to the base address fetched at call time.
		return getBASE_SERVER_ADDRESS() + "/CalmRouter/on_mobile/talent/auth_transfer";
	}
}
