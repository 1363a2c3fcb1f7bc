/*
 * Keeps the kiosk's shopping cart as a single shared instance and turns it into a fast-food order
 * request. Cart changes go through addOrEditTradeItem, addNumOfTradeItem, descNumOfTradeItem and
 * removeTradeItem, which act on the shared selectedItems list and move focusItemIndex. Prices come
 * from the items' recalcPrice, the member specials held in DishCache and a box charge per carried
 * item. At checkout, formatFastFoodOrderingReq or formatGroupOrderingReq fill in the header and
 * amounts. They then drop zero-quantity items and expand each cart entry into trade items, feed
 * items, properties, privileges and customer records. Any exception during that build makes them
 * return null instead of a partial request.
 */
package com.eldalin.onkioskqsr.trade;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.DishCache;
import com.eldalin.onkioskqsr.common.GlobalFileStorage;
import com.eldalin.onkioskqsr.common.MemberSpecial;
import com.eldalin.onkioskqsr.common.entity.DishBrandType;
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.common.entity.ExtraCharge;
import com.eldalin.onkioskqsr.common.entity.TradeCustomerItem;
import com.eldalin.onkioskqsr.common.entity.TradeExtra;
import com.eldalin.onkioskqsr.common.entity.TradeItem;
import com.eldalin.onkioskqsr.common.entity.TradeItemProperty;
import com.eldalin.onkioskqsr.common.entity.UserInfo;
import com.eldalin.onkioskqsr.common.entity.enums.BusinessType;
import com.eldalin.onkioskqsr.common.entity.enums.ClearStatus;
import com.eldalin.onkioskqsr.common.entity.enums.DeliveryType;
import com.eldalin.onkioskqsr.common.entity.enums.DishFreeFlag;
import com.eldalin.onkioskqsr.common.entity.enums.DomainType;
import com.eldalin.onkioskqsr.common.entity.enums.GuestPrinted;
import com.eldalin.onkioskqsr.common.entity.enums.IssueStatus;
import com.eldalin.onkioskqsr.common.entity.enums.PrepareDishFlag;
import com.eldalin.onkioskqsr.common.entity.enums.PrivilegeType;
import com.eldalin.onkioskqsr.common.entity.enums.SaleType;
import com.eldalin.onkioskqsr.common.entity.enums.TradePayForm;
import com.eldalin.onkioskqsr.common.entity.enums.TradePayStatus;
import com.eldalin.onkioskqsr.common.entity.enums.TradeStatus;
import com.eldalin.onkioskqsr.common.entity.enums.TradeType;
import com.eldalin.onkioskqsr.common.entity.reqandresp.OrderingFastFoodReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.TradePrivilegeReq;
import com.eldalin.onkioskqsr.customer.Customer;
import com.eldalin.onkioskqsr.customer.CustomerManager;
import com.eldalin.onkioskqsr.util.EnumTypes;
import com.eldalin.onkioskqsr.util.SystemUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SelectedDishManager {

	private static SelectedDishManager mInstance;
	/**
	 * Sentinel returned by the index lookups when no entry matches; callers compare against it
	 * with != or >.
	 */
	private int notFound = -1;

	/**
	 * Returns the live list itself, so changes made by the caller change the cart directly.
	 */
	public List<DishTradeItem> getSelectedItems() {
		return selectedItems;
	}

	// 订单备注
	private String tradeMemo;


    public void setDeliveryType(DeliveryType deliveryType){
        this.deliveryType = deliveryType;
    }
    public void setTradeMemo(String tradeMemo){
        this.tradeMemo = tradeMemo;
    }
    public String getTradeMemo(){
        return this.tradeMemo;
    }

    /**
     * Only CARRY counts as carry-out; the default HERE and any other delivery type add no box
     * charge.
     */
    public boolean isCarry(){
        return this.deliveryType == DeliveryType.CARRY;
    }

    /**
     * 返回结算的时候需要收取的盒费
     */
    public BigDecimal getTotalCarryExtraCharge(){
        // Box counts are summed first and priced once at the end with the cached box charge.
        BigDecimal boxTotalCount = BigDecimal.ZERO;
        for(DishTradeItem item:selectedItems){
            if(item instanceof SingleTradeItem){
                SingleTradeItem currItem = (SingleTradeItem)item;
                // Boxes for a single item are quantity × bixQty / dishQty, rounded up to a whole
                // box. For example, quantity 3, bixQty 1 and dishQty 2 give 1.5, which rounds up
                // to 2.
                BigDecimal boxCount = currItem.getQuantity().multiply(BigDecimal.valueOf(currItem.getDishShop().getBixQty())).divide(currItem.getDishShop().getDishQty(), 0,
                        BigDecimal.ROUND_UP);
                boxTotalCount = boxTotalCount.add(boxCount);
            }else if(item instanceof ComboTradeItem){
                ComboTradeItem currItem = (ComboTradeItem)item;
                // For a combo, the boxes of one combo are the rounded sum over its sub items, then
                // multiplied by the combo quantity.
                BigDecimal oneComboItemBoxCount = BigDecimal.ZERO;
                for(SingleTradeItem subItem:currItem.getSubItems()){
                    BigDecimal oneSubItemBoxCount = subItem.getQuantity().multiply(BigDecimal.valueOf(subItem.getDishShop().getBixQty())).divide(subItem.getDishShop().getDishQty(), 0,
                            BigDecimal.ROUND_UP);
                    oneComboItemBoxCount = oneComboItemBoxCount.add(oneSubItemBoxCount);
                }
                boxTotalCount = boxTotalCount.add(currItem.getQuantity().multiply(oneComboItemBoxCount));
            }

        }

        ExtraCharge boxExtraCharge = DishCache.getInstance().getBoxExtraCharge();
        BigDecimal result = BigDecimal.ZERO;

        try
        {
            // The charge content is parsed as a number. With content 1.5 and 2 boxes the result is
            // 3. If the content cannot be parsed, the catch below leaves the result at zero.
            result = boxTotalCount.multiply(BigDecimal.valueOf(Double.valueOf(boxExtraCharge.getContent())));
        }
        catch (NumberFormatException ex)
        {

        }
        return result;
    }

	/**
	 * Shared cart contents, in display order; the focus index and every lookup below refer to
	 * positions in this list.
	 */
	private List<DishTradeItem> selectedItems = new ArrayList<DishTradeItem>();

    /**
     * Drives isCarry, and with it the box charge in getSaleAmount and the carry privilege.
     * setDeliveryType changes it, and clear does not reset it.
     */
    private DeliveryType deliveryType = DeliveryType.HERE;

	/**
	 * Index of the cart row to highlight; -1 means none. Removing the first row also leaves it at
	 * -1.
	 */
	private int focusItemIndex = -1;

	/**
	 * Lazily creates the single instance, with a second null check inside the class lock so that
	 * only one instance is built.
	 */
	public static SelectedDishManager getInstance() {
		if (mInstance == null) {
			synchronized (SelectedDishManager.class) {
				if (mInstance == null) {
					mInstance = new SelectedDishManager();
				}
			}
		}
		return mInstance;
	}

	private SelectedDishManager() {
	}

	/**
	 * Empties the items only; the memo, focus index and delivery type stay as they are, unlike in
	 * clear.
	 */
	public void initData() {
		this.selectedItems.clear();
	}
	/**
	 * Sends an app-wide broadcast so cart views can refresh. Only removeTradeItem sends it; the
	 * other cart changes leave it to the caller.
	 */
	public void sendNotifyUI(){
		DinnerApplication.getInstance().sendBroadcast(new Intent("com.eldalin.onkioskfsr.action.SHOPPING_CART_DATA_CHANGE"));
	}
	public int getFocusItemIndex() {
		return focusItemIndex;
	}

	public void clear() {
		selectedItems.clear();
		tradeMemo = null;
		focusItemIndex = -1;
	}

	/**
	 * Each weighed item counts as one piece whatever its weight, and other quantities are cut to
	 * whole numbers. For example, two plain dishes plus a 0.75 weighed item give 3.
	 */
	public int totalNumOfCart() {
		int num = 0;
		for (TradeItem item : selectedItems) {
			if (item.getSaleType() == SaleType.WEIGHING) {
				num++;
			} else {
				num += item.getQuantity().intValue();
			}
		}
		return num;
	}

	/**
	 * Counts cart pieces whose SKU uuid matches any dish of the given type. Weighed items count as
	 * one, as in totalNumOfCart.
	 */
	public int numOfDishInDishType(DishBrandType dishType) {
		int num = 0;
		if (selectedItems.isEmpty()) {
			return num;
		}
		List<DishShop> dishList = dishType.dishShops();
		if (dishList == null || dishList.isEmpty()) {
			return num;
		}
		for (TradeItem item : selectedItems) {
			for (DishShop dish : dishList) {
				if (dish.getUuid().equals(item.getSkuUuid())) {
					if (item.getSaleType() == SaleType.WEIGHING) {
						num++;
					} else {
						num += item.getQuantity().intValue();
					}
				}
			}
		}

		return num;
	}

	/**
	 * Free items are skipped; each other item adds its own recalcPrice. Box charges and member
	 * privileges are not included here.
	 */
	public BigDecimal totalPriceOfCart() {
		BigDecimal price = BigDecimal.ZERO;
		for (DishTradeItem item : selectedItems) {
			if(!item.isFree()){
				price = price.add(item.recalcPrice());
			}
		}
		return price;
	}

	public void addOrEditTradeItem(DishTradeItem tradeItem) {
		addOrEditTradeItem(tradeItem, selectedItems);
	}

	public void removeTradeItem(DishTradeItem tradeItem) {
		removeTradeItem(tradeItem, selectedItems);
		sendNotifyUI();
	}

	public void addNumOfTradeItem(DishTradeItem tradeItem) {
		addNumOfTradeItem(tradeItem, selectedItems);
		// The focus follows the same entry by uuid after its quantity changes.
		focusItemIndex = indexOfSameItem(tradeItem, selectedItems);
	}

	public void descNumOfTradeItem(DishTradeItem tradeItem) {
		descNumOfTradeItem(tradeItem, false);
	}

	/**
	 * When allowZero is set, an item that drops below its minimum stays in the cart at zero.
	 * clearZeroQuantityTradeItems removes it later.
	 */
	public void descNumOfTradeItem(DishTradeItem tradeItem, boolean allowZero) {
		descNumOfTradeItem(tradeItem, selectedItems, allowZero);
		int index = indexOfSameItem(tradeItem, selectedItems);
		// The focus moves only if the item is still in the list; a removed item keeps the focus
		// that removeTradeItem set.
		if(index > notFound){
			focusItemIndex = index;
		}
	}
	public void clearZeroQuantityTradeItems(){
		// Removes through the iterator so the list can shrink during the walk without a
		// ConcurrentModificationException.
		Iterator<DishTradeItem> iterator = selectedItems.iterator();
		while (iterator.hasNext()) {
			DishTradeItem item = iterator.next();
			if (item.getQuantity().floatValue() <= 0) {
				iterator.remove();
			}
		}
	}
	/**
	 * True as soon as one non-weighed item has a quantity above 1. Weighed items never count,
	 * whatever their weight.
	 */
	public boolean isExistMultiQuantityDish(){
		boolean result = true;
		for(DishTradeItem item : selectedItems){
			if(item.getQuantity().compareTo(BigDecimal.ONE) == 1
					&& item.getSaleType() != SaleType.WEIGHING){
				//重量商品要看成一份
				return result;
			}
		}
		result = false;
		return result;
	}

	/**
	 * Matches the dish itself and every entry in its standard list, so all variants of one dish
	 * are returned together.
	 */
	public List<DishTradeItem> tradeItemsOfDishShop(DishShop dishShop) {
		List<DishTradeItem> list = new ArrayList<DishTradeItem>();
		List<String> uuidList = new ArrayList<String>();
		uuidList.add(dishShop.getUuid());
		List<DishShop> standardList = dishShop.getStandardList();
		if (standardList != null && !standardList.isEmpty()) {
			for (DishShop standard : standardList) {
				uuidList.add(standard.getUuid());
			}
		}
		for (DishTradeItem item : selectedItems) {
			if (uuidList.contains(item.getSkuUuid())) {
				list.add(item);
			}
		}
		return list;
	}
	public List<DishTradeItem> tradeItemsOfSelectItems(List<String> dishShopUuids) {
		List<DishTradeItem> list = new ArrayList<DishTradeItem>();
		for (DishTradeItem item : selectedItems) {
			if (dishShopUuids.contains(item.getSkuUuid())) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Adds raw quantities, so weighed items add their weight here, unlike in totalNumOfCart.
	 */
	public BigDecimal totalQuantityOfDishShop(List<String> dishShopUuids) {
		BigDecimal tmp = BigDecimal.ZERO;
		for (DishTradeItem item : selectedItems) {
			if (dishShopUuids.contains(item.getSkuUuid())) {
				tmp = tmp.add(item.getQuantity());
			}
		}
		return tmp;
	}

	public void addOrEditTradeItem(DishTradeItem tradeItem, List<DishTradeItem> selectedItems) {
		// 数量小于起售单位时移除该菜品
		if(tradeItem.getQuantity().compareTo(tradeItem.getDishIncreaseUnit()) < 0){
			removeTradeItem(tradeItem, selectedItems);
		}else{
			// An entry with the same uuid is the one being edited; it is replaced in place so its
			// position is kept.
			int index = indexOfSameItem(tradeItem, selectedItems);
			if (index != notFound) {// 修改老的点菜信息
				selectedItems.remove(index);
				selectedItems.add(index, tradeItem);
			}
			// A merge target is another entry that compare() treats as equal but that has a
			// different uuid. The edited item's quantity is folded into it.
			int mergeIndex = indexOfCanMergedItem(tradeItem, selectedItems);
			if (mergeIndex != notFound) {
				TradeItem oldItem = selectedItems.get(mergeIndex);
				oldItem.setQuantity(oldItem.getQuantity().add(tradeItem.getQuantity()));
				// Quantities are capped at 999 whenever they reach 1000 or more.
				if( oldItem.getQuantity().floatValue() >= 1000){
					oldItem.setQuantity(new BigDecimal(999));
				}
				if (index != notFound) {// 修改老的点菜信息
					selectedItems.remove(index);
				}
				// Removing the replaced entry shifts later rows up by one. For example, with the
				// edited entry at 1 and the merge target at 3, the target ends up at 2.
				focusItemIndex = (index != notFound && index < mergeIndex) ? mergeIndex - 1 : mergeIndex;
			} else {
				if (index != notFound) {// 修改老的点菜信息
					focusItemIndex = index;
				} else {
					// A new item goes right after the first run of rows with the same SKU. With
					// rows A, A, B, a new A is inserted at 2, giving A, A, A, B.
					index = lastIndexOfSameSku(tradeItem, selectedItems);
					if (index != notFound && !selectedItems.get(index).getSkuUuid().equals(tradeItem.getSkuUuid())) {
						selectedItems.add(index, tradeItem);
						focusItemIndex = index;
					} else {
						selectedItems.add(tradeItem);
						focusItemIndex = selectedItems.size() - 1;
					}
				}
			}
			// Caps the passed item too, even when its quantity was merged into another entry.
			if(tradeItem.getQuantity().floatValue() >= 1000 ){
				tradeItem.setQuantity(new BigDecimal(999));
			}
		}
	}

	public void addNumOfTradeItem(DishTradeItem tradeItem, List<DishTradeItem> selectedItems) {
		// A zero or negative quantity jumps straight to the start-selling unit; otherwise the
		// quantity grows by the step. For example, 998 plus a step of 5 gives 1003, which is
		// capped to 999.
		if (tradeItem.getQuantity().floatValue() <= 0.0f) {
			tradeItem.setQuantity(tradeItem.getDishIncreaseUnit());
		} else {
			tradeItem.setQuantity(tradeItem.getQuantity().add(tradeItem.getStepNum()));
		}
		if( tradeItem.getQuantity().floatValue() >= 1000){
			tradeItem.setQuantity(new BigDecimal(999));
		}
	}

	public void descNumOfTradeItem(DishTradeItem tradeItem, List<DishTradeItem> selectedItems,boolean allowZero) {
		// Already at or below the start-selling unit, one more decrease zeroes or removes the item
		// instead of subtracting.
		if (tradeItem.getQuantity().compareTo(tradeItem.getDishIncreaseUnit()) <= 0) {
			if (allowZero) {
				tradeItem.setQuantity(BigDecimal.ZERO);
			} else {
				removeTradeItem(tradeItem, selectedItems);
			}
		} else {
			// For example, with unit 2 and step 1, quantity 3 becomes 2 and stays. A later
			// decrease then removes the item or sets it to zero.
			tradeItem.setQuantity(tradeItem.getQuantity().subtract(tradeItem.getStepNum()));
			if (tradeItem.getQuantity().compareTo(tradeItem.getDishIncreaseUnit()) < 0) {
				if (allowZero) {
					tradeItem.setQuantity(BigDecimal.ZERO);
				} else {
					removeTradeItem(tradeItem, selectedItems);
				}
			}
		}
	}

	public void removeTradeItem(DishTradeItem tradeItem, List<DishTradeItem> selectedItems) {
		int index = indexOfSameItem(tradeItem, selectedItems);
		if (index != notFound) {
			// After removal the focus moves to the row above the removed one.
			selectedItems.remove(selectedItems.get(index));
			focusItemIndex = index - 1;
		}
	}

	/**
	 * Identity here is the uuid; compare() is not used, unlike in the next two lookups.
	 */
	public int indexOfSameItem(TradeItem item, List<DishTradeItem> selectedItems) {
		int size = selectedItems.size();
		for (int i = 0; i < size; i++) {
			DishTradeItem theItem = selectedItems.get(i);
			if (theItem.getUuid().equals(item.getUuid())) {
				return i;
			}
		}
		return notFound;
	}

	/**
	 * 使用compare方法来比较DishTradeItem是否相同
	 */
	public int indexOfSameDishTradeItem(TradeItem item, List<DishTradeItem> selectedItems) {
		int size = selectedItems.size();
		for (int i = 0; i < size; i++) {
			DishTradeItem theItem = selectedItems.get(i);
			if (theItem.compare(item)) {
				return i;
			}
		}
		return notFound;
	}

	/**
	 * 查找可与之合并的其他菜品
	 */
	public int indexOfCanMergedItem(TradeItem item, List<DishTradeItem> selectedItems) {
		for (int i = 0; i < selectedItems.size(); i++) {
			DishTradeItem theItem = selectedItems.get(i);
			if (! theItem.getUuid().equals(item.getUuid()) && theItem.compare(item)) {
				return i;
			}
		}
		return notFound;
	}

	/**
	 * Returns the position just after the first run of rows with the item's SKU. It returns the
	 * last row of that run if the run reaches the end, and notFound if no row matches. Later runs
	 * of the same SKU are not looked at.
	 */
	public int lastIndexOfSameSku(TradeItem item, List<DishTradeItem> selectedItems) {
		int index = notFound;
		boolean found = false;
		for (int i = 0; i < selectedItems.size(); i++) {
			TradeItem obj = selectedItems.get(i);
			boolean sameSku = obj.getSkuUuid().equals(item.getSkuUuid());
			if (sameSku) {
				found = true;
				index = i;
			} else if (found) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 创建速食订单
	 */
	public OrderingFastFoodReq formatFastFoodOrderingReq() {

		// Gives a 15-digit timestamp that becomes the middle part of the trade number.
		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmssSSS");
		OrderingFastFoodReq orderingReq = new OrderingFastFoodReq();
		UserInfo waiterInfo = UserInfo.getWaiterInfo();
		try {
			orderingReq.setDomainType(DomainType.RESTAURANT);
			orderingReq.setBusinessType(BusinessType.SNACK);
			orderingReq.setTradeType(TradeType.SELL);
			orderingReq.setTradeStatus(TradeStatus.CONFIRMED);
			orderingReq.setTradePayStatus(TradePayStatus.UNPAID);
			orderingReq.setTradePayForm(TradePayForm.OFFLINE);
            orderingReq.setDeliveryType(deliveryType);
			orderingReq.setTradeTime(System.currentTimeMillis());
			orderingReq.setClientCreateTime(System.currentTimeMillis());
			orderingReq.setClientUpdateTime(System.currentTimeMillis());
			// The waiter's userId must parse as a long; if it does not, the catch below makes the
			// whole method return null.
			orderingReq.setCreatorId(Long.parseLong(waiterInfo.userId));
			orderingReq.setCreatorName(waiterInfo.userName);
			orderingReq.setUpdatorId(Long.parseLong(waiterInfo.userId));
			orderingReq.setUpdatorName(waiterInfo.userName);
			// The trade number is the source prefix, then the timestamp, then the shop's
			// commercial id.
			orderingReq.setTradeNo(getOrderSourcePrefix() + df.format(new Date())
					+ DinnerApplication.getInstance().getShopCommercialId());

			// 如果是会员，则获取优惠信息
			orderingReq.setPrivilegeAmount(computePrivilegeAmountItemSum().negate());
			// The sale amount includes the box charge when the order is carried out.
			orderingReq.setSaleAmount(getSaleAmount());

			// 交易总金额为：产品原销售金额加上 优惠的金额
			orderingReq.setTradeAmount(orderingReq.getSaleAmount().add(orderingReq.getPrivilegeAmount()));
			orderingReq.setTradeMemo(tradeMemo);
			orderingReq.setSource(19);
			orderingReq.setSourceChild(191);
			// The uuid must be set before the trade extra, items and privileges are built, because
			// each of them copies it as its trade uuid.
			orderingReq.setUuid(SystemUtil.genOnlyIdentifier());

			createTradeExtra(orderingReq);

			// 将订单数量为0的商品清除
			clearZeroQuantityTradeItems();
			// Counted after zero-quantity rows are dropped, so it matches the rows turned into
			// trade items.
			orderingReq.setSkuKindCount(selectedItems.size() + "");

			createTradeItemsAndProperties(orderingReq);

			
			createTradePrivilegeAndCustomer(orderingReq);


		} catch (Exception ex) {
			// Any failure while building is logged with its message and turned into a null result.
			// Callers must check for null.
			if (ex != null && !TextUtils.isEmpty(ex.getMessage())) {
				Log.i(getClass().getSimpleName(), ex.getMessage());
			}
			return null;
		}
		return orderingReq;
	}
	/**
	 * 创建团购券速食订单
	 */
	public OrderingFastFoodReq formatGroupOrderingReq(String uuid) {

		SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmssSSS");
		OrderingFastFoodReq orderingReq = new OrderingFastFoodReq();
		UserInfo waiterInfo = UserInfo.getWaiterInfo();
		try {
			orderingReq.setDomainType(DomainType.RESTAURANT);
			orderingReq.setBusinessType(BusinessType.SNACK);
			orderingReq.setTradeType(TradeType.SELL);
			orderingReq.setTradeStatus(TradeStatus.CONFIRMED);
			orderingReq.setTradePayStatus(TradePayStatus.UNPAID);
			orderingReq.setTradePayForm(TradePayForm.OFFLINE);

            //这里处理外卖和堂吃，默认为堂吃
            switch (GlobalFileStorage.getStringInfo("delivery")) {

                case "carry_only":
                    //外卖
                    orderingReq.setDeliveryType(DeliveryType.CARRY);
                    break;
                case "here_only":
                default:
                    //堂吃
                    orderingReq.setDeliveryType(DeliveryType.HERE);
                    break;
            }

			orderingReq.setTradeTime(System.currentTimeMillis());
			orderingReq.setClientCreateTime(System.currentTimeMillis());
			orderingReq.setClientUpdateTime(System.currentTimeMillis());
			orderingReq.setCreatorId(Long.parseLong(waiterInfo.userId));
			orderingReq.setCreatorName(waiterInfo.userName);
			orderingReq.setUpdatorId(Long.parseLong(waiterInfo.userId));
			orderingReq.setUpdatorName(waiterInfo.userName);
			orderingReq.setTradeNo(getOrderSourcePrefix() + df.format(new Date())
					+ DinnerApplication.getInstance().getShopCommercialId());

			// 如果是会员，则获取优惠信息
			orderingReq.setPrivilegeAmount(computePrivilegeAmountItemSum().negate());
			orderingReq.setSaleAmount(getSaleAmount());

			// 交易总金额为：产品原销售金额加上 优惠的金额
			orderingReq.setTradeAmount(orderingReq.getSaleAmount().add(orderingReq.getPrivilegeAmount()));
			orderingReq.setTradeMemo(tradeMemo);
			orderingReq.setSource(19);
			orderingReq.setSourceChild(191);
			// Uses the caller's uuid instead of generating one, so the request carries the
			// identifier the caller supplied.
			orderingReq.setUuid(uuid);

			createTradeExtra(orderingReq);

			// 将订单数量为0的商品清除
			clearZeroQuantityTradeItems();
			orderingReq.setSkuKindCount(selectedItems.size() + "");

			createTradeItemsAndProperties(orderingReq);

			
			createTradePrivilegeAndCustomer(orderingReq);


		} catch (Exception ex) {
			if (ex != null && !TextUtils.isEmpty(ex.getMessage())) {
				Log.i(getClass().getSimpleName(), ex.getMessage());
			}
			return null;
		}
		return orderingReq;
	}

	private void createTradePrivilegeAndCustomer(OrderingFastFoodReq orderingReq) {
		// 生成会员优惠、外带额外收费及会员信息
		List<TradePrivilegeReq> privilegeList = new ArrayList<TradePrivilegeReq>();
		// Member privileges and the customer record are added only for members. The carry charge
		// below is added for any customer.
		if(CustomerManager.getInstance().isMember()) {
			List<TradePrivilegeReq> tprList = formatPrivilegesList(orderingReq);
			if (tprList != null) {
				privilegeList.addAll(tprList);
			}
			// 添加会员顾客信息
			List<TradeCustomerItem> customList = formatCustomList(orderingReq);
			if (customList != null && customList.size() > 0) {
				orderingReq.setTradeCustomers(customList);
			}
		}
        // The box charge travels as an EXTRA_CHARGE privilege with a positive amount, next to the
        // member discounts.
        if(isCarry()){
            TradePrivilegeReq carryPrivilege = formatCarryExtraCharge(orderingReq);
            privilegeList.add(carryPrivilege);
        }
		// The privilege list is attached only when it has at least one entry; otherwise the
		// request keeps its existing value.
		if(privilegeList.size() > 0 ) {
			orderingReq.setTradePrivileges(privilegeList);
		}
	}

    private TradePrivilegeReq formatCarryExtraCharge(OrderingFastFoodReq orderingReq){
        TradePrivilegeReq req = new TradePrivilegeReq();
        ExtraCharge boxExtraCharge = DishCache.getInstance().getBoxExtraCharge();
        // The charge is recomputed from the current cart, so it matches the amount added in
        // getSaleAmount.
        BigDecimal carryExtraChargeAmount = getTotalCarryExtraCharge();
        req.setPrivilegeAmount(carryExtraChargeAmount);
        req.setTradeUuid(orderingReq.getUuid());
        req.setUuid(SystemUtil.genOnlyIdentifier());
        req.setPrivilegeType(PrivilegeType.EXTRA_CHARGE);
        req.setPrivilegeValue(carryExtraChargeAmount.floatValue());
        req.setStatusFlag(1);
        req.setPrivilegeName(boxExtraCharge.getName());
        req.setPromoId(boxExtraCharge.getId());
        req.setClientCreateTime(System.currentTimeMillis());
        return req;


    }

	private List<TradeCustomerItem> formatCustomList(OrderingFastFoodReq orderingReq) {
		List<TradeCustomerItem> list = new ArrayList<TradeCustomerItem>();
		Customer customer = CustomerManager.getInstance().getLoginCustomer();
		TradeCustomerItem tradeCustomerItem = new TradeCustomerItem(orderingReq, customer);
		list.add(tradeCustomerItem);
		return list;
	}

	private List<TradePrivilegeReq> formatPrivilegesList(OrderingFastFoodReq orderingReq) {
		List<TradePrivilegeReq> datas = new ArrayList<TradePrivilegeReq>();

		// Items without a member saving are skipped. Those with one get their privilege amount and
		// trade uuid written onto the cart entry itself.
		for (DishTradeItem selectedItem : selectedItems) {
			MemberSpecial memberSpecial = getMemberSpecial(selectedItem);

			BigDecimal privilegePrice = getPrivilegePriceByLocalItem(memberSpecial, selectedItem);
            if(privilegePrice.doubleValue()==0){
                continue;
            }
			selectedItem.setPrivilegeAmount(privilegePrice);
			selectedItem.setTradeUuid(orderingReq.getUuid());
			TradePrivilegeReq privilegeReq = new TradePrivilegeReq();
			privilegeReq.createMemberReq(selectedItem, getMemberSpecial(selectedItem));
			datas.add(privilegeReq);
		}

		return datas;
	}

	/**
	 * The cart's dish total plus the box charge when the order is carried out, before any member
	 * discount.
	 */
	public BigDecimal getSaleAmount() {
		BigDecimal dishPrice = totalPriceOfCart();
        BigDecimal extraCharge = BigDecimal.ZERO;
        if(isCarry()){
            extraCharge = getTotalCarryExtraCharge();
        }
		return dishPrice.add(extraCharge);

	}

	/**
	 * 按遍历计算订单的会员优惠总金额
	 */
	public BigDecimal computePrivilegeAmountItemSum() {
		BigDecimal price = BigDecimal.ZERO;
		// The sum is made only for members. A non-member or an empty cart gives zero.
		if(CustomerManager.getInstance().isMember()) {
			for (DishTradeItem selectedItem : selectedItems) {
				MemberSpecial memberSpecial = getMemberSpecial(selectedItem);
				BigDecimal privilegePrice = getPrivilegePriceByLocalItem(memberSpecial, selectedItem);
				price = price.add(privilegePrice);
			}
		}
		// Returns the absolute value, converted through double, so callers always get a
		// non-negative number and negate it themselves.
		double absPrice = Math.abs(price.doubleValue());
		Log.i("txg", "优惠总金额："+absPrice);
		return BigDecimal.valueOf(absPrice);
	}

    /**
     * 根据专享价计算菜品的优惠金额
     */
	public BigDecimal getPrivilegePriceByLocalItem(MemberSpecial memberSpecial, TradeItem item) {
		// The saving is (market price − price from toPrivilegesPrice) × quantity. For example,
		// price 10, special price 8 and quantity 3 give 6. A missing special or a zero price gives
		// zero.
		if (memberSpecial != null) {
			BigDecimal markePrice = item.getPrice();
			if (markePrice.doubleValue() != 0) {
				// 得到本地专享价格
				BigDecimal temp = memberSpecial.toPrivilegesPrice(markePrice);
				BigDecimal privilegePrice = markePrice.subtract(temp);
				if (privilegePrice.doubleValue() != 0) {
					BigDecimal decimal = BigDecimal.ONE;
					BigDecimal quantity = item.getQuantity();
					// 需要将优惠金额乘以数量
					return privilegePrice.multiply(quantity);
				}
			}
		}
		return new BigDecimal(0);
	}

	public BigDecimal getPrivilegePrice(TradeItem dishTradeItem) {
		// Unlike the member checks elsewhere, this overload only requires a logged-in customer
		// before looking up a special.
		if (CustomerManager.getInstance().isLogin()) {
			MemberSpecial memberSpecial = getMemberSpecial(dishTradeItem);
			if (memberSpecial != null) {
				BigDecimal privilegePrice = getPrivilegePriceByLocalItem(memberSpecial, dishTradeItem);
				return privilegePrice;
			}
		}
		return BigDecimal.ZERO;
	}

	public BigDecimal getPrivilegePrice(TradeItem dishTradeItem, Customer loginCustomer) {
		if (loginCustomer != null) {
			MemberSpecial memberSpecial = getMemberSpecial(dishTradeItem, loginCustomer);
			if (memberSpecial != null) {
				BigDecimal privilegePrice = getPrivilegePriceByLocalItem(memberSpecial, dishTradeItem);
				return privilegePrice;
			}
		}
		return BigDecimal.ZERO;
	}

	/**
	 * 从专享表里获取对应的品类优惠信息
	 */
	public MemberSpecial getMemberSpecial(TradeItem item) {
		// The cache maps a SKU uuid to its specials. The first one whose level equals the
		// logged-in customer's level value wins.
		HashMap<String, List<MemberSpecial>> cacheMemberSpecial = DishCache.getInstance().getCacheMemberSpecial();
		Customer customer = CustomerManager.getInstance().getLoginCustomer();
		String skuUuid = item.getSkuUuid();
		// 判断本地专享价中是否有改类目商品的优惠
		if (CustomerManager.getInstance().isMember()) {
			if (cacheMemberSpecial.containsKey(skuUuid)) {
				List<MemberSpecial> list = cacheMemberSpecial.get(skuUuid);
				for (MemberSpecial special : list) {
					int level = special.getLevel();
					// 按会员等级过滤
					if (customer.getLevel().value().intValue() == level) {
						return special;
					}
				}
			}
		}

		return null;
	}
	public boolean isMember(Customer loginCustomer){
		// Counts as a member only when the customer is non-null and has a level.
		return loginCustomer != null && loginCustomer.getLevel() != null;
	}
	/**
	 * Same lookup as the overload above, but for the given customer instead of the logged-in one.
	 */
	public MemberSpecial getMemberSpecial(TradeItem item,Customer loginCustomer) {
		HashMap<String, List<MemberSpecial>> cacheMemberSpecial = DishCache.getInstance().getCacheMemberSpecial();
		String skuUuid = item.getSkuUuid();
		// 判断本地专享价中是否有改类目商品的优惠
		if (isMember(loginCustomer)) {
			if (cacheMemberSpecial.containsKey(skuUuid)) {
				List<MemberSpecial> list = cacheMemberSpecial.get(skuUuid);
				for (MemberSpecial special : list) {
					int level = special.getLevel();
					// 按会员等级过滤
					if (loginCustomer.getLevel().value().intValue() == level) {
						return special;
					}
				}
			}
		}

		return null;
	}

	public void createTradeExtra(OrderingFastFoodReq orderingReq) {
		TradeExtra tradeExtra = new TradeExtra();
		// Links the extra record to the order through its uuid and copies the creator, so it must
		// run after both are set on the request.
		tradeExtra.setTradeUuid(orderingReq.getUuid());
		tradeExtra.setUuid(SystemUtil.genOnlyIdentifier());
		tradeExtra.setClientCreateTime(System.currentTimeMillis());
		tradeExtra.setCreatorId(orderingReq.getCreatorId());
		tradeExtra.setCreatorName(orderingReq.getCreatorName());
		orderingReq.setTradeExtra(tradeExtra);

	}

	/**
	 * 创建交易项和交易项属性
	 */
	public void createTradeItemsAndProperties(OrderingFastFoodReq orderingReq) {
		List<TradeItem> items = new ArrayList<TradeItem>();
		Gson gson = EnumTypes.gsonBuilder().create();
		List<TradeItemProperty> properties = new ArrayList<TradeItemProperty>();
		// Sort numbers start at 501 for the first cart row and go up by one per row.
		int i = 500;
		for (DishTradeItem item : selectedItems) {
			i++;
			// These fields are written onto the cart entries themselves, before each entry is
			// copied through Gson.
			item.setSort(i);
			item.setTradeUuid(orderingReq.getUuid());
			item.setGuestPrinted(GuestPrinted.UNPRINT);
			item.setPrepareFlag(PrepareDishFlag.NO);
			item.setTradeMemo("");
			item.setIsFree(DishFreeFlag.NO);
			if (item instanceof SingleTradeItem) {
				// Feed items and properties are built before the amounts because they set
				// feedsAmount and propertyAmount on the copy. For example, quantity 2 at price 10
				// with feeds 3 and properties 1 gives an amount of 20 and an actual amount of 24.
				item = gson.fromJson(gson.toJson(item), SingleTradeItem.class);
				items.addAll(addfress((SingleTradeItem)item,orderingReq));
				properties.addAll(addProperty((SingleTradeItem)item));
				item.setAmount(item.getQuantity().multiply(item.getPrice()));
				item.setActualAmount(item.getAmount().add(item.getFeedsAmount().add(item.getPropertyAmount())));
				// Each single item's feed items come before the item itself in the list.
				items.add(createTradeItem(item));
			} else if (item instanceof ComboTradeItem) {
				List<SingleTradeItem> sons = ((ComboTradeItem)item).getSubItems();
				BigDecimal sonActualAmount = BigDecimal.ZERO;
				for (SingleTradeItem sonItem : sons) {
					SingleTradeItem sonItem1 = gson.fromJson(gson.toJson(sonItem), SingleTradeItem.class);
					sonItem1.setTradeUuid(orderingReq.getUuid());
					// Sub-item quantities are multiplied by the combo count. A sub item of
					// quantity 1 in a combo of quantity 2 becomes 2.
					sonItem1.setQuantity(sonItem1.getQuantity().multiply(item.getQuantity()));
					items.addAll(addfress(sonItem1,true,item.getQuantity(),orderingReq));
					properties.addAll(addProperty(sonItem1));
					sonItem1.setAmount(sonItem1.getPrice().multiply(sonItem1.getQuantity()));
					sonItem1.setActualAmount(sonItem1.getAmount().add(sonItem1.getPropertyAmount().add(sonItem1.getFeedsAmount())));
					sonActualAmount = sonActualAmount.add(sonItem1.getActualAmount());
					sonItem1.setClientCreateTime(System.currentTimeMillis());
					// Links each sub item to its combo row through the combo's uuid.
					sonItem1.setParentUuid(item.getUuid());
					items.add(sonItem1);
				}
				item.setAmount(item.getQuantity().multiply(item.getPrice()));
				// The combo's actual amount is its own price × quantity plus the actual amounts of
				// all its sub items.
				item.setActualAmount(item.getAmount().add(sonActualAmount));
				item.setPropertyAmount(BigDecimal.ZERO);
				items.add(createTradeItem(item));
			}
		}
		orderingReq.setTradeItemProperties(properties);
		orderingReq.setTradeItems(items);
    }

	/**
	 * Copies the item through a JSON round trip into a plain TradeItem. The uuid and the total
	 * quantity are then set from the source item.
	 */
	public TradeItem createTradeItem(DishTradeItem item) {
		Gson gson = EnumTypes.gsonBuilder().create();
		UserInfo waiterInfo = UserInfo.getWaiterInfo();
		TradeItem tradeItem = gson.fromJson(gson.toJson(item), TradeItem.class);
		if( tradeItem instanceof SingleTradeItem ){
			((SingleTradeItem) tradeItem).setItemProperties(null);
			((SingleTradeItem) tradeItem).setFeedItems(null);
		}
		if( tradeItem instanceof ComboTradeItem ){
			((ComboTradeItem) tradeItem).setSubItems(null);
		}
		tradeItem.setIssueStatus(IssueStatus.UNDISPOSED);
		tradeItem.setCreatorId(Long.parseLong(waiterInfo.userId));
		tradeItem.setCreatorName(waiterInfo.userName);
		tradeItem.setClientCreateTime(System.currentTimeMillis());
		tradeItem.setUuid(item.getUuid());
		tradeItem.setTotalQuantity(item.getQuantity());
        return tradeItem;
    }

	public TradeItemProperty createTradeItemProperty(TradeItemProperty item) {

		// A plain Gson copy, without the enum-aware builder used for trade items.
		Gson gson = new Gson();
		TradeItemProperty tradeItemProperty = gson.fromJson(gson.toJson(item), TradeItemProperty.class);
		return tradeItemProperty;
	}

	public List<TradeItem> addfress(SingleTradeItem item,OrderingFastFoodReq orderingReq){
		return addfress(item,false,BigDecimal.ONE,orderingReq);
	}
	/**
	 * Copies each feed item and scales its quantity. Weighed items inside a combo use baseCount,
	 * the combo quantity; all others use the item's quantitiyOfCalcFeed. For example, a feed of 1
	 * at price 2 in a combo of 3 gives 3 units and an amount of 6.
	 */
	public List<TradeItem> addfress(SingleTradeItem item,boolean iscombo,BigDecimal baseCount,OrderingFastFoodReq orderingReq){
		Gson gson = EnumTypes.gsonBuilder().create();
		List<TradeItem> fress = new ArrayList<TradeItem>();
		List<DishTradeItem> fros = item.getFeedItems();
		BigDecimal amount = BigDecimal.ZERO;
		for(DishTradeItem fre : fros){
			DishTradeItem fre1 = gson.fromJson(gson.toJson(fre), DishTradeItem.class);
			if(iscombo){
				if(item.getSaleType().equals(SaleType.WEIGHING)){
					fre1.setQuantity(fre1.getQuantity().multiply(baseCount));
				}else {
					fre1.setQuantity(fre1.getQuantity().multiply(item.quantitiyOfCalcFeed()));
				}
			}else{
				fre1.setQuantity(fre1.getQuantity().multiply(item.quantitiyOfCalcFeed()));
			}
			fre1.setAmount(fre1.getQuantity().multiply(fre1.getPrice()));
			fre1.setActualAmount(fre1.getAmount());
            fre1.setPropertyAmount(BigDecimal.ZERO);
			fre1.setTradeUuid(orderingReq.getUuid());
			fress.add(createTradeItem(fre1));
			amount = amount.add(fre1.getAmount());
		}
		// The sum of the feed amounts is written onto the item, where its actual amount later uses
		// it.
		item.setFeedsAmount(amount);
		return fress;
	}

	/**
	 * Each property's quantity is multiplied by the item quantity, and its amount is quantity ×
	 * price. For example, 1 unit at 0.5 on an item of 4 gives 2. The sum becomes the item's
	 * propertyAmount.
	 */
	public List<TradeItemProperty> addProperty(SingleTradeItem item){
		UserInfo waiterInfo = UserInfo.getWaiterInfo();
		Gson gson = new Gson();
		List<TradeItemProperty> pros = new ArrayList<TradeItemProperty>();
		List<DishTradeItemProperty> fpros = item.getItemProperties();
	    BigDecimal amount = BigDecimal.ZERO;
		for(TradeItemProperty pro : fpros){
			TradeItemProperty pro1 = gson.fromJson(gson.toJson(pro), TradeItemProperty.class);
			pro1.setCreatorId(Long.parseLong(waiterInfo.userId));
			pro1.setCreatorName(waiterInfo.userName);
			pro1.setClientCreateTime(System.currentTimeMillis());
			pro1.setQuantity(pro1.getQuantity().multiply(item.getQuantity()));
			pro1.setAmount(pro1.getQuantity().multiply(pro1.getPrice()));
			pros.add(createTradeItemProperty(pro1));
			amount = amount.add(pro1.getAmount());
		}
		item.setPropertyAmount(amount);
		return pros;
	}
	/**
	 * Fixed prefix that starts every trade number built in the two request methods.
	 */
	public String getOrderSourcePrefix(){
		return "108";
	}

    /**
     * 返回当前已点菜品中状态为clear的菜
     */
    public List<DishTradeItem> checkDishClearStatus(){
		// Collects the brand dish ids of all cart rows, then asks for the matching dishes whose
		// status is CLEAR.
		List<DishTradeItem> list = new ArrayList<DishTradeItem>();
        List<Long> idList = new ArrayList<Long>();
        for(DishTradeItem item : selectedItems){
            idList.add(item.getBrandDishId());
        }
        List<DishShop> dishShopList = DishShop.dishShopByBrandDishIdAndClearStatus(idList, ClearStatus.CLEAR);
        if(dishShopList != null&&dishShopList.size() >0){
			Log.d("checkDishClearStatus:", "list size:" + dishShopList.size());
            for(DishShop shop:dishShopList){
				// Builds new trade items from the matching dishes rather than returning the cart
				// rows themselves.
				DishTradeItem item = shop.formatTradeItem();
				list.add(item);
            }
        }
        return list;
    }
}
