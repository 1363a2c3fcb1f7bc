/*
 * Holds the state of the single order the kiosk is placing and turns server replies into display,
 * print and payment data. An order is submitted either as a fast-food order or as a group-ticket
 * order that carries its own payment. On success the reply is stored together with its trade id,
 * and its flat item list is regrouped into PropertyStringTradeItem rows, each with its feeds,
 * properties and combo children. The totals, trade amount, server update time, print info and the
 * scan-payment request are all read from that stored state, so they mean something only after an
 * order succeeds. clear() resets everything, and must run between orders because new rows are
 * appended to the old ones.
 */
package com.eldalin.onkioskqsr.trade;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.GlobalConstants;
import com.eldalin.onkioskqsr.common.GlobalFileStorage;
import com.eldalin.onkioskqsr.common.OpsRequest;
import com.eldalin.onkioskqsr.common.entity.EveryPayment;
import com.eldalin.onkioskqsr.common.entity.OrderTradePrivilege;
import com.eldalin.onkioskqsr.common.entity.PaymentItem;
import com.eldalin.onkioskqsr.common.entity.PaymentItemGroupon;
import com.eldalin.onkioskqsr.common.entity.Trade;
import com.eldalin.onkioskqsr.common.entity.TradeExtra;
import com.eldalin.onkioskqsr.common.entity.TradeItem;
import com.eldalin.onkioskqsr.common.entity.TradeItemProperty;
import com.eldalin.onkioskqsr.common.entity.UserInfo;
import com.eldalin.onkioskqsr.common.entity.base.ResponseObject;
import com.eldalin.onkioskqsr.common.entity.beisao.Payment;
import com.eldalin.onkioskqsr.common.entity.beisao.PaymentPayReq;
import com.eldalin.onkioskqsr.common.entity.enums.DishType;
import com.eldalin.onkioskqsr.common.entity.enums.PayModelGroup;
import com.eldalin.onkioskqsr.common.entity.enums.PaymentType;
import com.eldalin.onkioskqsr.common.entity.enums.PrivilegeType;
import com.eldalin.onkioskqsr.common.entity.enums.PropertyKind;
import com.eldalin.onkioskqsr.common.entity.enums.SaleType;
import com.eldalin.onkioskqsr.common.entity.enums.StatusFlag;
import com.eldalin.onkioskqsr.common.entity.enums.TradePayStatus;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GetGroupTicketResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GroupTicketOrderReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GroupTicketOrderResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.OrderingFastFoodReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.OrderingFastFoodResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.PaymentRequest;
import com.eldalin.onkioskqsr.common.entity.reqandresp.TradeReq;
import com.eldalin.onkioskqsr.customer.CustomerManager;
import com.eldalin.onkioskqsr.init.IOperates;
import com.eldalin.onkioskqsr.init.impl.DinnerDalImpl;
import com.eldalin.onkioskqsr.print.ticket.TradeInfo;
import com.eldalin.onkioskqsr.util.SystemUtil;
import com.eldalin.onkioskqsr.util.Utils;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton, so every screen reads and changes the same order state; nothing here
 * synchronizes access apart from getInstance().
 */
public class TradeManager {
    private static TradeManager instance;
    private Context context;
    /**
     * Zero means no order has been placed yet; it is set from the first trade of a successful
     * reply and is also the test clear() uses before broadcasting.
     */
    private long tradeId = 0;
    private TradeOrderingListener tradeOrderingListener;
    /**
     * Reply of the last successful order; the group-ticket path builds one from its own reply so
     * both paths share the same getters.
     */
    private OrderingFastFoodResp orderingFastFoodResp;
    /**
     * Top-level rows only, with combo children nested inside each row rather than listed here;
     * appended to by formatDishFunctionData and emptied only by clear().
     */
    private List<PropertyStringTradeItem> dishFunctionData;
    /**
     * Subset of dishFunctionData that is VALID with quantity above zero; rebuilt in full after
     * each append and copied into print info.
     */
    private List<PropertyStringTradeItem> validDishFunctionData;

    /**
     * 取餐号
     */
    public String numberPlateText;

    /**
     * 获取订单总价
     */
    public BigDecimal getTradeTotalPrice() {
        //总价
        BigDecimal tradeTotalPrice = BigDecimal.ZERO;
        // Sums top-level rows that are not INVALID and not free, so a free item or a voided dish
        // adds nothing.
        for (PropertyStringTradeItem propertyStringTradeItem : dishFunctionData) {
            if (propertyStringTradeItem.getTradeItem().getStatusFlag() != StatusFlag.INVALID && !propertyStringTradeItem.getTradeItem().isFree()) {
                tradeTotalPrice = tradeTotalPrice.add(propertyStringTradeItem.getTradeItem().getActualAmount());
            }
        }
        BigDecimal trayMoney = BigDecimal.ZERO;
        // Dereferences the stored reply without a null check, so call this only after a successful
        // order and before clear().
        List<OrderTradePrivilege> tradePrivileges = orderingFastFoodResp.getTradePrivileges();
        if (tradePrivileges != null && tradePrivileges.size() > 0) {
            for (OrderTradePrivilege privilege : tradePrivileges) {
                // Only valid extra charges named exactly 餐盒费 are added; other extra charges and
                // discounts are ignored. Example: rows of 12.00 and 8.50 plus one 1.00 charge of
                // that name give 21.50.
                if (privilege.getPrivilegeType() == PrivilegeType.EXTRA_CHARGE && privilege.getStatusFlag() == StatusFlag.VALID && "餐盒费".equals(privilege.getPrivilegeName())) {
                    trayMoney = trayMoney.add(privilege.getPrivilegeAmount());
                }
            }
        }
        tradeTotalPrice = tradeTotalPrice.add(trayMoney);
        return tradeTotalPrice;
    }

    /**
     * 获取订单id
     */
    public long getTradeId() {
        return tradeId;
    }


    /**
     * 获取订单菜品总数量
     */
    public int getTradeTotalQuantity() {
        int tropicsTotal = 0;
        for (PropertyStringTradeItem propertyStringTradeItem : dishFunctionData) {
            TradeItem tradeItem = propertyStringTradeItem.getTradeItem();
            // Every status other than INVALID is counted, which is a looser test than the
            // VALID-only filter used for validDishFunctionData.
            if (tradeItem.getStatusFlag() != StatusFlag.INVALID) {
                // A weighed dish counts as one piece whatever its weight. Otherwise the quantity
                // is truncated by intValue, so 2 burgers plus 0.35 kg of a weighed dish gives 3.
                if (tradeItem.getSaleType() == SaleType.WEIGHING) {
                    tropicsTotal += 1;
                } else {
                    tropicsTotal += tradeItem.getQuantity().intValue();
                }
            }
        }
        return tropicsTotal;
    }

    /**
     * Lazy creation under the class lock, so two threads racing on first use still get the same
     * instance.
     */
    public static synchronized TradeManager getInstance() {
        if (instance == null) {
            instance = new TradeManager();
        }
        return instance;
    }

    private TradeManager() {
        // Uses the application context, so the singleton does not hold on to any activity that was
        // current when it was created.
        this.context = DinnerApplication.getInstance().getApplicationContext();
        dishFunctionData = new ArrayList<>();
        validDishFunctionData = new ArrayList<>();
    }

    public void clear() {
        // The cart-change broadcast is sent only if an order had been placed, so clearing an empty
        // manager notifies no one.
        if (tradeId > 0) {
            Intent intent = new Intent("com.eldalin.onkioskfsr.action.SHOPPING_CART_DATA_CHANGE");
            context.sendBroadcast(intent);
        }
        tradeId = 0;
        numberPlateText = null;
        orderingFastFoodResp = null;
        // The fast-food callback reads this field when the reply arrives. A reply landing after
        // clear() therefore still fills tradeId and the rows but notifies no listener.
        tradeOrderingListener = null;
        dishFunctionData.clear();
        validDishFunctionData.clear();
    }

    /**
     * 获取订单实际支付价格
     */
    public BigDecimal getTradeRealityPrice() {
        BigDecimal price = BigDecimal.ZERO;
        // Both amounts come from the cart in SelectedDishManager, not from the server reply, so
        // this works before any order is placed.
        BigDecimal salesAmount = SelectedDishManager.getInstance().getSaleAmount();
        BigDecimal computePrivilegeAmountItemSum = SelectedDishManager.getInstance().computePrivilegeAmountItemSum();
        computePrivilegeAmountItemSum = computePrivilegeAmountItemSum.negate();
        // Negating and then adding is a subtraction. The result is clamped at zero, so a sale of
        // 30.00 with 35.00 of privileges returns 0 rather than -5.00.
        price = salesAmount.add(computePrivilegeAmountItemSum);
        if (price.doubleValue() < 0) {
            price = BigDecimal.ZERO;
        }
        return Utils.setBigDecimalScale(price);
    }

    private void formatValidDishFunctionData(List<PropertyStringTradeItem> tradeData) {
        // Cleared first, so the list always mirrors the current dishFunctionData rather than
        // accumulating.
        validDishFunctionData.clear();
        for (PropertyStringTradeItem propertyStringTradeItem : tradeData) {
            // compareTo returning 1 means strictly greater than zero, so rows with zero quantity
            // are dropped even when VALID.
            if (propertyStringTradeItem.getTradeItem().getStatusFlag() == StatusFlag.VALID
                    && propertyStringTradeItem.getTradeItem().getQuantity().compareTo(BigDecimal.ZERO) == 1) {
                validDishFunctionData.add(propertyStringTradeItem);
            }
        }
    }

    /**
     * 格式化尊享点餐返回数据dishFunctionData
     *
     * @param items      点的菜品
     * @param properties 菜品属性list
     */
    public List<PropertyStringTradeItem> formatItems(List<TradeItem> items, List<TradeItemProperty> properties) {
        // EXTRA items are feeds (add-ons). They are set aside so they can be attached to their
        // owning dish instead of becoming rows of their own.
        List<TradeItem> jifeiItem = new ArrayList<>();
        List<TradeItem> items1 = new ArrayList<>();
        for (TradeItem item : items) {
            if (item.getType() == DishType.EXTRA) {
                jifeiItem.add(item);
            } else {
                items1.add(item);
            }
        }
        List<PropertyStringTradeItem> propertyStringTradeItemList = new ArrayList<>();
        for (TradeItem item : items1) {
            // A null parent uuid marks a top-level dish; children are reached only through the
            // nested loop below.
            if (item.getParentUuid() == null) {
                PropertyStringTradeItem propertyStringTradeItem = new PropertyStringTradeItem();
                propertyStringTradeItem.setIsNewOrder(false);
                propertyStringTradeItem.setIsSelected(false);
                propertyStringTradeItem.setTradeItem(item);
                propertyStringTradeItemList.add(propertyStringTradeItem);
                // Each EXTRA item is expected to have a parent uuid, since it is compared without
                // a null check. Quantities are rewritten in place on the reply's items, so running
                // this twice over the same list divides them again.
                for (TradeItem jfed : jifeiItem) {
                    if (jfed.getParentUuid().equals(item.getUuid())) {
                        propertyStringTradeItem.getFeeds().add(jfed);
                        if (BigDecimal.ZERO.compareTo(jfed.getQuantity()) != 0) {
                            if (item.getSaleType().equals(SaleType.UNWEIGHING)) {
                                // Turns the feed's total quantity into a per-dish quantity for
                                // non-weighed dishes. The int overload of BigDecimal.divide takes
                                // a rounding mode (2 is ROUND_CEILING) and keeps the dividend's
                                // scale, so 6.00 over 3 gives 2.00 and 5.00 over 3 gives 1.67.
                                jfed.setQuantity(jfed.getQuantity().divide(propertyStringTradeItem.getTradeItem().getQuantity(), 2));
                            }
                        }
                    }
                }
                // Properties are matched by trade-item id. STANDARD ones go to hasStandards and
                // all others go to itemProperties, which allMemoString reads.
                for (TradeItemProperty pro : properties) {
                    if (pro.getTradeItemId().longValue() == item.getId().longValue()) {
                        if (pro.getPropertyType().equals(PropertyKind.STANDARD)) {
                            propertyStringTradeItem.getHasStandards().add(pro);
                        } else {
                            propertyStringTradeItem.getItemProperties().add(pro);
                        }
                    }
                }
                // Collects combo children, meaning items whose parent uuid is this dish's uuid.
                List<PropertyStringTradeItem> propertyStringTradeItems = new ArrayList<>();
                for (TradeItem argItem : items1) {
                    if (argItem.getParentUuid() != null) {
                        if (argItem.getParentUuid().equals(item.getUuid())) {
                            PropertyStringTradeItem propertyStringTradeItem1 = new PropertyStringTradeItem();
                            propertyStringTradeItem1.setIsNewOrder(false);
                            propertyStringTradeItem1.setIsSelected(false);
                            propertyStringTradeItem1.setTradeItem(argItem);
                            propertyStringTradeItems.add(propertyStringTradeItem1);
                            if (BigDecimal.ZERO.compareTo(item.getQuantity()) != 0) {
                                // Converts the child's quantity into a per-combo quantity. For
                                // example, 4 fries in a combo ordered twice becomes 2.00.
                                propertyStringTradeItem1.getTradeItem().setQuantity(propertyStringTradeItem1.getTradeItem().getQuantity().divide(item.getQuantity(), 2));
                            }
                            for (TradeItem jfed : jifeiItem) {
                                if (jfed.getParentUuid().equals(argItem.getUuid())) {
                                    propertyStringTradeItem1.getFeeds().add(jfed);
                                    if (BigDecimal.ZERO.compareTo(jfed.getQuantity()) != 0) {
                                        // A non-weighed child divides by its own per-combo
                                        // quantity and then by the combo count. Example: 8 sauces,
                                        // child now 2 per combo, combo ×2 gives 8/2/2 = 2 per
                                        // child unit. A weighed child divides by the combo count
                                        // only.
                                        if (propertyStringTradeItem1.getTradeItem().getSaleType().equals(SaleType.UNWEIGHING)) {
                                            jfed.setQuantity(jfed.getQuantity().divide(propertyStringTradeItem1.getTradeItem().getQuantity(), 2).divide(item.getQuantity(), 2));
                                        } else {
                                            jfed.setQuantity(jfed.getQuantity().divide(item.getQuantity(), 2));
                                        }
                                    }
                                }
                            }
                            for (TradeItemProperty pro : properties) {
                                if (pro.getTradeItemId().longValue() == argItem.getId().longValue()) {
                                    if (pro.getPropertyType().equals(PropertyKind.STANDARD)) {
                                        propertyStringTradeItem1.getHasStandards().add(pro);
                                    } else {
                                        propertyStringTradeItem1.getItemProperties().add(pro);
                                    }
                                }
                            }
                            // The child's text is built after its feeds and properties are
                            // attached, because allMemoString reads both.
                            propertyStringTradeItem1.setPropertyString(allMemoString(propertyStringTradeItem1));
                        }
                    }
                    // items1 always contains the top-level dish itself, so this runs at least once
                    // and every top-level row gets a son list, possibly empty. The list is set
                    // before the property string because allMemoString branches on whether sons
                    // exist.
                    propertyStringTradeItem.setSonItems(propertyStringTradeItems);
                    // Recomputed on each pass. The son list is the same object throughout, so the
                    // last pass sees every child.
                    propertyStringTradeItem.setPropertyString(allMemoString(propertyStringTradeItem));
                }
            }
        }
        return propertyStringTradeItemList;
    }

    /**
     * Builds the one-line remark under a dish. Parts are joined with ";  " in a fixed order:
     * methods, then feeds, then memo. Example: "做法:A B;  加料:Cx2;  备注:D memo".
     */
    public String allMemoString(PropertyStringTradeItem propertyStringTradeItem) {
        StringBuilder sb = new StringBuilder();
        List<TradeItemProperty> tradeItemPropetyList = new ArrayList<>();
        List<TradeItemProperty> itemProperties = new ArrayList<>();
        if (propertyStringTradeItem.getSonItems() != null && propertyStringTradeItem.getSonItems().size() != 0) {
            // In the combo branch only the trade memo is shown, and only when it is
            // non-empty.
            if (!TextUtils.isEmpty(propertyStringTradeItem.getTradeItem().getTradeMemo())) {    //交易备注
                if (sb.length() > 0) {
                    sb.append(";  ");
                }
                sb.append("备注:" + propertyStringTradeItem.getTradeItem().getTradeMemo());
            }
        } else {
            // Splits item properties into MEMO entries, shown later as remarks, and all other
            // kinds, shown as cooking methods.
            if (propertyStringTradeItem.getItemProperties().size() > 0) {//菜品属性做法备注
                List<TradeItemProperty> properties = propertyStringTradeItem.getItemProperties();
                for (TradeItemProperty property : properties) {
                    if (property.getPropertyType().equals(PropertyKind.MEMO)) {   //备注
                        tradeItemPropetyList.add(property);
                    } else if (!property.getPropertyType().equals(PropertyKind.MEMO)) { //做法
                        itemProperties.add(property);
                    }
                }
                if (itemProperties.size() > 0) {
                    sb.append("做法:");
                    for (TradeItemProperty property : itemProperties) {
                        sb.append(property.getPropertyName() + " ");
                    }
                    // Removes the trailing space left after the last method name.
                    sb.deleteCharAt(sb.length() - 1);
                }
            }
            if (propertyStringTradeItem.getFeeds().size() > 0) {  //加料
                if (sb.length() > 0) {
                    sb.append(";  ");
                }
                sb.append("加料:");
                List<TradeItem> feeds = propertyStringTradeItem.getFeeds();
                for (TradeItem feed : feeds) {
                    // Feed quantity is truncated by intValue, so a per-dish quantity of 1.67
                    // prints as x1.
                    sb.append(feed.getSkuName() + "x" + feed.getQuantity().intValue() + " ");
                }
                sb.deleteCharAt(sb.length() - 1);
            }
            if (tradeItemPropetyList.size() > 0) {//菜品属性 备注
                if (sb.length() > 0) {
                    sb.append(";  ");
                }
                sb.append("备注:");
                for (TradeItemProperty property : tradeItemPropetyList) {
                    sb.append(property.getPropertyName() + " ");
                }
                // The trade memo follows the last property name's trailing space with no
                // separator, and that trailing space is not trimmed in this branch.
                if (!TextUtils.isEmpty(propertyStringTradeItem.getTradeItem().getTradeMemo())) {  //交易备注
                    sb.append(propertyStringTradeItem.getTradeItem().getTradeMemo());
                }
            } else if (!TextUtils.isEmpty(propertyStringTradeItem.getTradeItem().getTradeMemo())) {
                if (sb.length() > 0) {
                    sb.append(";  ");
                }
                sb.append("备注:" + propertyStringTradeItem.getTradeItem().getTradeMemo() + " ");    //交易备注
            }
        }
        return sb.toString();
    }


    /**
     * Callback for fastFoodOrdering; onSuccess fires only after the reply has been stored and its
     * rows built.
     */
    public interface TradeOrderingListener {
        void onSuccess();

        void onFailed(String message);

        void onDuplicatedOrdering();
    }

    /**
     * 点餐(尊享)
     *
     * @param tradeOrderingListener TradeOrderingListener
     */
    public void fastFoodOrdering(TradeOrderingListener tradeOrderingListener, String numberPlateText) {
        // Stored in the field before the request is sent, because the asynchronous callback reads
        // the field rather than this parameter.
        this.tradeOrderingListener = tradeOrderingListener;
        OrderingFastFoodReq orderingFastFoodReq = SelectedDishManager.getInstance().formatFastFoodOrderingReq();
        // A null request means the cart could not be turned into an order. The failure is reported
        // at once and nothing is sent.
        if (orderingFastFoodReq == null) {
            if (tradeOrderingListener != null) {
                tradeOrderingListener.onFailed(context.getString(R.string.order_error));
            }
            return;
        }
        // The number plate is applied only when the isFlapper setting is on, the text is non-empty
        // and the request has a TradeExtra. Otherwise numberPlateText keeps whatever it held
        // before.
        boolean isFlapper = GlobalFileStorage.getBooleanInfo("isFlapper");
        if (isFlapper && !TextUtils.isEmpty(numberPlateText) && orderingFastFoodReq.getTradeExtra() != null) {
            orderingFastFoodReq.getTradeExtra().setNumberPlate(numberPlateText);
            this.numberPlateText = numberPlateText;
        }
        startFastFoodOrderingRequest(orderingFastFoodReq);
    }

    public long getServerUpdateTime() {
        // Returns -1 when no order has been stored; buildBeiSaoPaymentPayReq passes this value on
        // unchanged.
        if (orderingFastFoodResp != null && orderingFastFoodResp.getTrades() != null && orderingFastFoodResp.getTrades().size() > 0) {
            return ((Trade) orderingFastFoodResp.getTrades().get(0)).getServerUpdateTime();
        }
        return -1;
    }

    public BigDecimal getTradeAmount() {
        // Server-side trade amount of the first trade, or zero before an order exists.
        if (orderingFastFoodResp != null && orderingFastFoodResp.getTrades() != null && orderingFastFoodResp.getTrades().size() > 0) {
            return ((Trade) orderingFastFoodResp.getTrades().get(0)).getTradeAmount();
        }
        return BigDecimal.ZERO;
    }


    /**
     * 格式化trade信息
     */
    public TradeInfo formatTradeInfo() {
        TradeInfo tradeInfo = null;

        // Returns null when no order has been stored, so callers must check before printing.
        if (orderingFastFoodResp != null) {
            tradeInfo = new TradeInfo();
            tradeInfo.trade = (Trade) orderingFastFoodResp.getTrades().get(0);
            // Changes the stored trade itself: UNPAID when the notCheckOnKiosk setting is on,
            // otherwise PAID.
            tradeInfo.trade.setTradePayStatus(GlobalFileStorage.getBooleanInfo("notCheckOnKiosk") ?
                    TradePayStatus.UNPAID : TradePayStatus.PAID);

            // Assumes the reply holds at least one TradeExtra, as it does with the first trade.
            tradeInfo.tradeExtra = (TradeExtra) orderingFastFoodResp.getTradeExtras().get(0);
            // A new ArrayList copies the rows, so a later clear() does not empty the list handed
            // to the printer.
            tradeInfo.tradeItems = new ArrayList<>(validDishFunctionData);
            tradeInfo.tradePrivileges = orderingFastFoodResp.getTradePrivileges();
            tradeInfo.loginCustomer = CustomerManager.getInstance().getLoginCustomer();
        }

        return tradeInfo;

    }

    /**
     * 格式化计费菜品 做法 等
     *
     * @param orderingFastFoodResp OrderingFastFoodResp
     */
    private void formatDishFunctionData(OrderingFastFoodResp orderingFastFoodResp) {
        // With no items the call returns early, leaving the rows untouched while the trade id and
        // reply stay set.
        if (orderingFastFoodResp.getTradeItems() == null) {
            Log.d("zjc", "something wrong?");
            return;
        }
        List<TradeItemProperty> tradeItemProperties = orderingFastFoodResp.getTradeItemProperties();
        // A missing property list is replaced by an empty one, so formatItems can loop without
        // null checks.
        if (tradeItemProperties == null) {
            tradeItemProperties = new ArrayList<>();
        }
        // Appends rather than replaces, which is why clear() must run between orders.
        dishFunctionData.addAll(formatItems(orderingFastFoodResp.getTradeItems(), tradeItemProperties));
        formatValidDishFunctionData(dishFunctionData);
    }

    /**
     * 尊享点餐
     *
     * @param orderingFastFoodReq OrderingFastFoodReq
     */
    private void startFastFoodOrderingRequest(OrderingFastFoodReq orderingFastFoodReq) {
        // The data layer only needs a context, so it is given the application context held by this
        // singleton.
        DinnerDalImpl dinnerDal = new DinnerDalImpl(new IOperates.ImplContext() {
            @Override
            public Context getContext() {
                return context;
            }
        });
        OnResponseListener<ResponseObject<OrderingFastFoodResp>> responseResponseListener = new OnResponseListener<ResponseObject<OrderingFastFoodResp>>() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response<ResponseObject<OrderingFastFoodResp>> response) {
                // Success requires a response, a body, an OK status and at least one trade. Every
                // other branch ends in onFailed or onDuplicatedOrdering.
                if (response != null) {
                    ResponseObject<OrderingFastFoodResp> orderingResp = response.get();
                    if (orderingResp != null) {
                        if (ResponseObject.isOk(orderingResp)) {
                            OrderingFastFoodResp orderingFastFoodResp = response.get().getContent();
                            if (orderingFastFoodResp != null && orderingFastFoodResp.getTrades() != null && orderingFastFoodResp.getTrades().size() > 0) {
                                // The trade id and reply are stored before the rows are built and
                                // before onSuccess, so the listener can read the totals and the
                                // trade id right away.
                                tradeId = ((Trade) orderingFastFoodResp.getTrades().get(0)).getId();
                                TradeManager.this.orderingFastFoodResp = orderingFastFoodResp;
                                formatDishFunctionData(orderingFastFoodResp);
                                if (tradeOrderingListener != null) {
                                    tradeOrderingListener.onSuccess();
                                }
                            } else {
                                if (tradeOrderingListener != null) {
                                    tradeOrderingListener.onFailed(context.getString(R.string.connect_server_error));
                                }
                            }
                        } else {
                            // 1103: 重复下单
                            if (orderingResp.getStatusCode() == 1103) {
                                if (tradeOrderingListener != null) {
                                    tradeOrderingListener.onDuplicatedOrdering();
                                }
                            } else {
                                if (tradeOrderingListener != null) {
                                    tradeOrderingListener.onFailed(orderingResp.getMessage());
                                }
                            }
                        }
                        // Logged for any reply with a body, including rejected ones.
                        Log.d("zjc", "fast food ordering请求成功");
                    } else {
                        if (tradeOrderingListener != null) {
                            tradeOrderingListener.onFailed(context.getString(R.string.connect_server_error));
                        }
                    }
                } else {
                    if (tradeOrderingListener != null) {
                        tradeOrderingListener.onFailed(context.getString(R.string.connect_server_error));
                    }
                }
            }

            @Override
            public void onFailed(int i, Response<ResponseObject<OrderingFastFoodResp>> response) {
                // Transport failure; nothing stored by an earlier order is changed.
                if (tradeOrderingListener != null) {
                    tradeOrderingListener.onFailed(context.getString(R.string.connect_network_error));
                }
                Log.d("zjc", "fast food ordering请求失败");
            }

            @Override
            public void onFinish(int i) {

            }
        };
        dinnerDal.fastFoodOrdering(orderingFastFoodReq, responseResponseListener);
    }

    /**
     * 创建团购支付请求
     */
    private PaymentRequest formatPaymentRequest(GetGroupTicketResp getGroupTicketResp, String tradeUuid, boolean isMeiTuan) {
        // The caller has already checked that waiter info is not null. userId must parse as a
        // decimal long, or Long.parseLong throws NumberFormatException.
        final UserInfo userInfo = UserInfo.getWaiterInfo();
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.setPaymentTime(getGroupTicketResp.getBuyDate());
        paymentRequest.setPaymentType(1);
        // Links the payment to the trade being created in the same call, through the shared uuid.
        paymentRequest.setRelateUuid(tradeUuid);
        paymentRequest.setUpdatorId(Long.parseLong(userInfo.userId));
        paymentRequest.setUpdatorName(userInfo.userName);
        paymentRequest.setServerUpdateTime(System.currentTimeMillis());
        paymentRequest.setTradePayForm(1);

        List<EveryPayment> everyPayments = new ArrayList<>();
        EveryPayment everyPayment = new EveryPayment();
        // Receivable, actual and shop-actual amounts are all the ticket price, with nothing
        // exempt; the market price is recorded as the pre-privilege amount. Example: market 50,
        // price 38 gives face 50 and useful 38.
        everyPayment.setReceivableAmount(getGroupTicketResp.getPrice());
        everyPayment.setExemptAmount(0F);
        everyPayment.setActualAmount(getGroupTicketResp.getPrice());
        everyPayment.setShopActualAmount(getGroupTicketResp.getPrice());
        everyPayment.setUuid(SystemUtil.genOnlyIdentifier());
        everyPayment.setClientCreateTime(System.currentTimeMillis());
        everyPayment.setClientUpdateTime(System.currentTimeMillis());
        everyPayment.setCreatorId(Long.parseLong(userInfo.userId));
        everyPayment.setCreatorName(userInfo.userName);
        everyPayment.setUpdatorId(Long.parseLong(userInfo.userId));
        everyPayment.setUpdatorName(userInfo.userName);
        everyPayment.setBeforePrivilegeAmount(getGroupTicketResp.getMarketPrice());
        everyPayment.setMemo(getGroupTicketResp.getRemark());

        List<PaymentItem> paymentItems = new ArrayList<>();
        PaymentItem paymentItem = new PaymentItem();
        // 美团券 / 其他团购券的支付方式id
        paymentItem.setPayModeId(isMeiTuan ? -24L : -26L);
        paymentItem.setPayModelGroup(6L);
        paymentItem.setFaceAmount(getGroupTicketResp.getMarketPrice());
        paymentItem.setUsefulAmount(getGroupTicketResp.getPrice());
        paymentItem.setChangeAmount(0F);
        // The ticket's serial number identifies which voucher was redeemed.
        paymentItem.setRelateId(getGroupTicketResp.getSerialNumber());
        paymentItem.setUuid(SystemUtil.genOnlyIdentifier());
        paymentItem.setClientCreateTime(System.currentTimeMillis());
        paymentItem.setClientUpdateTime(System.currentTimeMillis());
        paymentItem.setCreatorId(Long.parseLong(userInfo.userId));
        paymentItem.setCreatorName(userInfo.userName);
        paymentItem.setRefundWay(1);
        paymentItem.setPaySource(2);

        PaymentItemGroupon paymentItemGroupon = new PaymentItemGroupon();
        paymentItemGroupon.setGrouponId(getGroupTicketResp.getGrouponId());
        paymentItemGroupon.setDealTitle(getGroupTicketResp.getDealTitle());
        paymentItemGroupon.setMarketPrice(getGroupTicketResp.getMarketPrice());
        paymentItemGroupon.setPrice(getGroupTicketResp.getPrice());
        // Each call redeems one ticket, so the request always holds one payment with one item and
        // one groupon record.
        paymentItemGroupon.setUseCount(1);

        paymentItem.setPaymentItemGroupon(paymentItemGroupon);
        paymentItems.add(paymentItem);
        everyPayment.setPaymentItems(paymentItems);
        everyPayments.add(everyPayment);
        paymentRequest.setPayments(everyPayments);
        return paymentRequest;
    }

    public interface OnGroupTicketOrderingListener {
        public void onSuccess();

        public void onFailed(int errorCode, String content);
    }

    /**
     * 团购券下单
     */
    public void groupTicketOrdering(GetGroupTicketResp getGroupTicketResp, boolean isMeiTuan, final OnGroupTicketOrderingListener onGroupTicketOrderingListener) {
        // Error codes passed to onFailed are 0 when the request could not be built locally, 1 for
        // transport failure, 2 for an empty reply and 3 for a server rejection or a reply without
        // trades.
        String url = GlobalConstants.getGroupTicketOrderingURL();
        final UserInfo userInfo = UserInfo.getWaiterInfo();
        // Without a waiter, no payment can be attributed, so the call fails before any request is
        // built.
        if (userInfo == null) {
            if (onGroupTicketOrderingListener != null) {
                onGroupTicketOrderingListener.onFailed(0, null);
            }
            return;
        }

        // One uuid is shared by the trade request and the payment's relate uuid, so the server can
        // tie the payment to this trade.
        String tradeUuid = SystemUtil.genOnlyIdentifier();
        OrderingFastFoodReq orderingFastFoodReq = SelectedDishManager.getInstance().formatGroupOrderingReq(tradeUuid);
        if (orderingFastFoodReq == null) {
            if (onGroupTicketOrderingListener != null) {
                onGroupTicketOrderingListener.onFailed(0, null);
            }
            return;
        }
        PaymentRequest paymentRequest = formatPaymentRequest(getGroupTicketResp, tradeUuid, isMeiTuan);

        GroupTicketOrderReq groupTicketOrderReq = new GroupTicketOrderReq();
        groupTicketOrderReq.setTrade(orderingFastFoodReq);
        groupTicketOrderReq.setPayment(paymentRequest);

        String TAG = "groupTicketOrdering";
        // Unlike the fast-food path, this listener is captured directly rather than stored in a
        // field, so clear() does not detach it.
        OnResponseListener<ResponseObject<GroupTicketOrderResp>> onResponseListener = new OnResponseListener<ResponseObject<GroupTicketOrderResp>>() {
            @Override
            public void onStart(int i) {
            }

            @Override
            public void onSucceed(int i, Response<ResponseObject<GroupTicketOrderResp>> response) {
                if (null == response || null == response.get()) {
                    if (null != onGroupTicketOrderingListener) {
                        onGroupTicketOrderingListener.onFailed(2, null);
                    }
                    return;
                }

                if (ResponseObject.isOk(response.get())) {
                    GroupTicketOrderResp orderingResp = response.get().getContent();

                    if (orderingResp != null && orderingResp.getTrades() != null && orderingResp.getTrades().size() > 0) {
                        tradeId = ((Trade) orderingResp.getTrades().get(0)).getId();
                        // The group reply is copied into an OrderingFastFoodResp so the totals,
                        // formatTradeInfo and the payment builders work the same as after a
                        // fast-food order.
                        orderingFastFoodResp = new OrderingFastFoodResp();
                        orderingFastFoodResp.setTrades(orderingResp.getTrades());
                        orderingFastFoodResp.setTradeExtras(orderingResp.getTradeExtras());
                        orderingFastFoodResp.setTradeItems(orderingResp.getTradeItems());
                        orderingFastFoodResp.setTradeItemProperties(orderingResp.getTradeItemProperties());
                        orderingFastFoodResp.setTradePrivileges(orderingResp.getTradePrivileges());
                        formatDishFunctionData(orderingFastFoodResp);
                        if (null != onGroupTicketOrderingListener) {
                            onGroupTicketOrderingListener.onSuccess();
                        }
                    } else {
                        if (null != onGroupTicketOrderingListener) {
                            onGroupTicketOrderingListener.onFailed(3, context.getString(R.string.connect_server_error));
                        }
                    }
                } else {
                    if (null != onGroupTicketOrderingListener) {
                        // The server's own message is passed on together with code 3.
                        onGroupTicketOrderingListener.onFailed(3, response.get().getMessage());
                    }
                }
            }

            @Override
            public void onFailed(int i, Response<ResponseObject<GroupTicketOrderResp>> response) {
                if (null != onGroupTicketOrderingListener) {
                    onGroupTicketOrderingListener.onFailed(1, null);
                }
            }

            @Override
            public void onFinish(int i) {
            }
        };
        OpsRequest.createRequest(TAG, url, groupTicketOrderReq, OpsRequest.getResponseType(GroupTicketOrderResp.class), onResponseListener);
    }

    /**
     * 创建被扫码扣款请求
     *
     * @param paymode   扫码方式 微信 或 支付宝
     * @param authCode  扫码的数据
     */
    public PaymentPayReq buildBeiSaoPaymentPayReq(boolean paymode, String authCode) {

        PaymentPayReq paymentPayReq = new PaymentPayReq();
        TradeReq tradeReq = new TradeReq();
        // Before any order this sends "0" as the trade id and -1 as the update time, taken from
        // the getters' defaults.
        tradeReq.setTradeId(String.valueOf(getTradeId()));
        tradeReq.setServerUpdateTime(getServerUpdateTime());
        paymentPayReq.setTrade(tradeReq);

        Payment payment = new Payment();
        payment.setPaymentType(PaymentType.TRADE_SELL);//设置单据类型

        // Both receivable and actual amounts are the server's trade amount with no exemption, so
        // the cart-based getTradeRealityPrice is not used here.
        payment.setReceivableAmount(getTradeAmount());//应收
        payment.setExemptAmount(BigDecimal.ZERO);//优惠金额
        payment.setActualAmount(getTradeAmount());//实收

        payment.setUuid(SystemUtil.genOnlyIdentifier());//设置uuid
        payment.setIsPaid(null);


        paymentPayReq.setPayment(payment);

        com.eldalin.onkioskqsr.common.entity.beisao.PaymentItem paymentItem = new com.eldalin.onkioskqsr.common.entity.beisao.PaymentItem();//创建支付项
        if (paymode) {
            paymentItem.setPayModeId(-5L);//设置支付方式：微信
        } else {
            paymentItem.setPayModeId(-6L);//设置支付方式：支付宝
        }
        paymentItem.setPayModelGroup(PayModelGroup.ONLINE);

        // A null auth code is treated as empty. The code is trimmed, and one that is empty after
        // trimming is left off the item entirely.
        if (authCode == null) {
            authCode = "";
        }
        if (!TextUtils.isEmpty(authCode.trim())) {
            paymentItem.setAuthCode(authCode.trim());
        }

        paymentItem.setUuid(SystemUtil.genOnlyIdentifier());//设置uuid
        paymentItem.setPayType("3");
        List<com.eldalin.onkioskqsr.common.entity.beisao.PaymentItem> listPaymentItem = new ArrayList<>();
        listPaymentItem.add(paymentItem);
        payment.setPaymentItems(listPaymentItem);

        // Requires a logged-in waiter; unlike groupTicketOrdering, there is no null check before
        // its fields are read.
        UserInfo userInfo = UserInfo.getWaiterInfo();
        paymentPayReq.setOperateId(userInfo.userId);
        paymentPayReq.setOperateName(userInfo.userName);
        return paymentPayReq;
    }
}
