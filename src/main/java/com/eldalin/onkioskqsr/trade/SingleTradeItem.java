/*
 * Models one dish line with its chosen properties and recipes (itemProperties) and its add-on
 * dishes (feedItems, each a DishTradeItem linked back through its parent uuid and id). The add,
 * decrease and delete methods find entries by uuid through two index lookups that share the
 * notFound sentinel. recalcPrice combines properties, add-ons, quantity and base price into the
 * line amount, and recalcPrivilegePrice does the same with a price passed in. compare matches
 * lines by price and by their add-ons and properties in any order. allMemoString turns the same
 * lists into a printable summary.
 */
package com.eldalin.onkioskqsr.trade;

import android.text.TextUtils;

import com.eldalin.onkioskqsr.common.entity.DishProperty;
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.common.entity.TradeItem;
import com.eldalin.onkioskqsr.common.entity.TradeItemProperty;
import com.eldalin.onkioskqsr.common.entity.TradeLabel;
import com.eldalin.onkioskqsr.common.entity.enums.PropertyKind;
import com.eldalin.onkioskqsr.common.entity.enums.SaleType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SingleTradeItem extends DishTradeItem {

	// feeds:DishTradeItem itemProperties:DishTradeItemProperty
	private List<DishTradeItem> feedItems = new ArrayList<DishTradeItem>();
	/**
	 * Chosen properties, recipes and memos of this dish; their prices are added into the line
	 * price.
	 */
	private List<DishTradeItemProperty> itemProperties = new ArrayList<DishTradeItemProperty>();
	/**
	 * Map from strings to sets of integers, reached only through its getter and setter in this
	 * class.
	 */
	private Map<String, Set<Integer>> selMap = new HashMap<String, Set<Integer>>();
	
	// 菜单属性
	private DishShop dishShop;

	public SingleTradeItem() {
		super();
		this.feedItems = new ArrayList<DishTradeItem>();
		this.itemProperties = new ArrayList<DishTradeItemProperty>();
		
	}

	public Map<String, Set<Integer>> getSelMap() {
		return selMap;
	}

	public void setSelMap(Map<String, Set<Integer>> selMap) {
		this.selMap = selMap;
	}

	public List<DishTradeItem> getFeedItems() {
		return feedItems;
	}

	/**
	 * Sentinel returned by both index lookups when no entry matches.
	 */
	private int notFound = -1;

	/**
	 * Linear search for the first property whose propertyUuid equals the dish property's uuid. The
	 * uuid must be non-null, because equals is called on it.
	 */
	private int indexOfDishProperty(DishProperty dishProperty) {
		int index = 0;
		for (; index < itemProperties.size(); index++) {
			DishTradeItemProperty dishTradeItemProperty = itemProperties.get(index);
			if (dishProperty.getUuid().equals(dishTradeItemProperty.getPropertyUuid())) {
				return index;
			}
		}
		return notFound;
	}

	/**
	 * 功能描述:通过菜品uuid获取加料的序标
	 * 
	 * @param dishShop
	 * @return
	 */
	private int indexOfFeed(DishShop dishShop) {
		// Feeds are matched by sku uuid, so each feed's sku uuid must be non-null.
		int index = 0;
		for (; index < feedItems.size(); index++) {
			DishTradeItem feed = feedItems.get(index);
			if (feed.getSkuUuid().equals(dishShop.getUuid())) {
				return index;
			}
		}

		return notFound;
	}
	
	/**
	 * Removes only the first property with this type id, then stops.
	 */
	public void removeTasteRecipe(long propertyTypeId) {
		for (int i = 0; i < itemProperties.size(); i++) {
			DishTradeItemProperty dishTradeItemProperty = itemProperties.get(i);
			if (dishTradeItemProperty.getPropertyTypeId() == propertyTypeId) {
				itemProperties.remove(i);
				break;
			}
		}
	}

	public void setFeedItems(List<DishTradeItem> feedItems) {
		this.feedItems = feedItems;
	}

	public List<DishTradeItemProperty> getItemProperties() {
		return itemProperties;
	}

	public void setItemProperties(List<DishTradeItemProperty> itemProperties) {
		this.itemProperties = itemProperties;
	}

	/**
	 * 是否已经选择了配方属性
	 * 
	 * @param dishProperty
	 * @return
	 */
	public boolean isCheckedDishProperty(DishProperty dishProperty) {
		return indexOfDishProperty(dishProperty) != notFound;
	}

	/**
	 * A feed counts as checked only if it is in the list and its quantity is above zero.
	 */
	public boolean isCheckedFeed(DishShop dishShop) {
		int index = indexOfFeed(dishShop);
		if (index != notFound) {
			TradeItem item = feedItems.get(index);
			if (item.getQuantity().doubleValue() > 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * For PROPERTY and STANDARD kinds, an existing entry of the same type id is removed first, so
	 * picking a new option replaces the old one. Other kinds are appended next to what is there. A
	 * null type id is stored as 0.
	 */
	public void addDishProperty(DishProperty dishProperty) {
		PropertyKind kind = dishProperty.getPropertyKind();
		long propertyTypeId = dishProperty.getPropertyTypeId() == null ? 0L : dishProperty.getPropertyTypeId().longValue();
		if (PropertyKind.PROPERTY == kind || PropertyKind.STANDARD == kind) {
			removeTasteRecipe(propertyTypeId);
		}
		DishTradeItemProperty itemProperty = dishProperty.formatTradeItemProperty();
		itemProperty.setTradeItemUuid(getUuid());
		itemProperty.setTradeItemId(getId());
		itemProperty.setPropertyTypeId(propertyTypeId);
		itemProperties.add(itemProperty);
	}
	

	/**
	 * Removes the first property with the same uuid; nothing happens if it is not present.
	 */
	public void descDishProperty(DishProperty dishProperty) {
		// 属性或配方都需要确认是否有已存在的先
		int index = indexOfDishProperty(dishProperty);
		if (index != notFound) {
			itemProperties.remove(index);
		}
	}

	/**
	 * A new add-on is built from the dish and linked to this line through parent uuid and id. An
	 * existing one gains 1 and is capped at 999: 999 + 1 = 1000, which is set back to 999.
	 */
	public void addFeed(DishShop dishShop) {
		DishTradeItem item = findFeed(dishShop);
		// add
		if (item == null) {
			item = dishShop.formatTradeItem();
			item.setParentUuid(getUuid());
			item.setParentId(getId());
			feedItems.add(item);
		} else {
			// exists
			item.setQuantity(item.getQuantity().add(BigDecimal.ONE));
		}
		//加料数量加到最大999
		if(item.getQuantity().intValue()>=1000){
			item.setQuantity(new BigDecimal(999));
		}
	}

	public void descFeed(DishShop dishShop) {
		DishTradeItem item = findFeed(dishShop);
		if (item != null) {
			// The add-on is removed once its quantity is at or below the dish's increase unit;
			// otherwise it drops by exactly 1. With unit 1, quantity 1 removes it and quantity 3
			// becomes 2.
			if(item.getQuantity().compareTo(item.getDishIncreaseUnit())<=0){
				//删除
				feedItems.remove(item);
			}else{
				item.setQuantity(item.getQuantity().subtract(BigDecimal.ONE));
			}
		
		}
		
	}
	/**
	 * Removes the add-on whatever its quantity.
	 */
	public void delFeed(DishShop dishShop) {
		DishTradeItem item = findFeed(dishShop);
		if (item != null) {
			//删除
			feedItems.remove(item);
		}
		
	}

	public DishTradeItem findFeed(DishShop dishShop) {
		int index = indexOfFeed(dishShop);
		return index != notFound ? feedItems.get(index) : null;
	}

	/**
	 * 计算价格
     * @return
     */
	@Override
	public BigDecimal recalcPrice() {
		BigDecimal price = BigDecimal.ZERO;
		for (TradeItemProperty itemProperty : itemProperties) {
			BigDecimal tmp = itemProperty.getPrice().multiply(itemProperty.getQuantity());
			itemProperty.setAmount(tmp);
			price = price.add(tmp);
		}

		if (getSaleType() == SaleType.WEIGHING) {
			price = price.multiply(this.getQuantity());
		}
		for (DishTradeItem item : feedItems) {
			price = price.add(item.recalcPrice());
		}

		price = price.multiply(quantitiyOfCalcFeed());

		price = price.add(getPrice().multiply(this.getQuantity()));
		this.setAmount(price);
		return price;
	}


	/**
	 *
	 * @param dishPrice 单菜原价或时价
     * @return
     */
	public BigDecimal recalcPrivilegePrice(BigDecimal dishPrice) {
		BigDecimal price = BigDecimal.ZERO;
		for (TradeItemProperty itemProperty : itemProperties) {
			BigDecimal tmp = itemProperty.getPrice().multiply(itemProperty.getQuantity());
			itemProperty.setAmount(tmp);
			price = price.add(tmp);
		}

		if (getSaleType() == SaleType.WEIGHING) {
			price = price.multiply(this.getQuantity());
		}
		for (DishTradeItem item : feedItems) {
			price = price.add(item.recalcPrice());
		}

		price = price.multiply(quantitiyOfCalcFeed());

		price = price.add(dishPrice.multiply(this.getQuantity()));
		return price;
	}

	/**
	 * A weighed dish returns 1 because its weight has already scaled the property sum; any other
	 * dish returns its count.
	 */
	public BigDecimal quantitiyOfCalcFeed() {
		if (getSaleType() == SaleType.WEIGHING) {
			return BigDecimal.ONE;
		} else {
			return this.getQuantity();
		}
	}

	@Override
	public String allMemoString() {
		StringBuilder sb = new StringBuilder();
		List<TradeItemProperty> customMemos = new ArrayList<TradeItemProperty>();
		List<TradeItemProperty> customProperties = new ArrayList<TradeItemProperty>();

			if (itemProperties.size() > 0) {
				//解析trade
				for (TradeItemProperty property : itemProperties) {
					if (property.getPropertyType().equals(PropertyKind.MEMO)) {
						customMemos.add(property);
					} else if(property.getPropertyType().equals(PropertyKind.STANDARD)){
					} else {
						customProperties.add(property);
					}
				}

				if (customProperties.size() > 0) {
					sb.append("做法:");
					for (TradeItemProperty property : customProperties) {
						sb.append(property.getPropertyName() + " ");
					}
					// Drops the trailing space after the last name.
					sb.deleteCharAt(sb.length() - 1);
				}
			}

		//解析feed
		if (feedItems.size() > 0) {
			if (sb.length() > 0) {
				sb.append(";  ");
			}
			sb.append("加料:");
			for (TradeItem item : feedItems) {
				sb.append(item.getSkuName() + "x" + item.getQuantity().intValue() + " ");
			}
			sb.deleteCharAt(sb.length() - 1);
		}

		//解析备注
		if (customMemos.size() > 0) {
			if (sb.length() > 0) {
				sb.append(";  ");
			}
			sb.append("备注:");
			for (TradeItemProperty property : customMemos) {
				sb.append(property.getPropertyName() + " ");
			}
			if (!TextUtils.isEmpty(getTradeMemo())){
				sb.append(getTradeMemo());
			}

		} else {
			// With no memo properties, the trade memo alone still makes a 备注 section.
			if (!TextUtils.isEmpty(getTradeMemo())) {
				if (sb.length() > 0) {
					sb.append(";  ");
				}
				sb.append("备注:" + getTradeMemo() + " ");
			}
		}

		return sb.toString();
	}
	
	@Override
	public boolean compare(Object obj) {
		// The superclass check runs first, so its rules apply before price, add-ons and properties
		// are compared.
		if (!super.compare(obj)) {
			return false;
		}
		if(obj==null){
			return false;
		}
		if(!(obj instanceof SingleTradeItem)){
			return false;
		}
		
		SingleTradeItem otherFeed = (SingleTradeItem) obj;
		if (otherFeed.getPrice().compareTo(this.getPrice()) != 0) {
			return false;
		}
		// feed比较
		if (feedItems.size() != otherFeed.feedItems.size()) {
			return false;
		}
		// Every own add-on must compare equal to some add-on of the other line, and the sizes must
		// match, so order does not matter.
		int existNum = 0;
		for (DishTradeItem selfItem : feedItems) {
			for (DishTradeItem otherItem : otherFeed.feedItems) {
				if (selfItem.compare(otherItem)) {
					existNum += 1;
					break;
				}
			}
		}
		if (existNum != feedItems.size()) {
			return false;
		}

		if (itemProperties.size() != otherFeed.itemProperties.size()) {
			return false;
		}
		// 属性、配方比对
		existNum = 0;
		for (DishTradeItemProperty selfProp : itemProperties) {
			for (DishTradeItemProperty otherProp : otherFeed.itemProperties) {
				if (selfProp.compare(otherProp)) {
					existNum += 1;
					break;
				}
			}
		}
		if (existNum != itemProperties.size()) {
			return false;
		}
		return true;
	}

	/**
	 * Applies the table data to the line and then to each add-on, so add-ons follow their parent.
	 */
	@Override
	public void changeTableData(TradeLabel tradeLabel) {
		super.changeTableData(tradeLabel);
		for (DishTradeItem dishTradeItem : feedItems) {
			dishTradeItem.changeTableData(tradeLabel);
		}
	}

	/**
	 * True for a trade memo with non-blank text, or for any property of kind MEMO.
	 */
	public boolean hasMemo() {
		if (!TextUtils.isEmpty(this.getTradeMemo())
				&& this.getTradeMemo().trim().length() > 0) {
			return true;
		}
		for(DishTradeItemProperty property : this.itemProperties) {
			if (property.getPropertyType() == PropertyKind.MEMO)
				return true;
		}
		return false;
	}
	
	public void setDishShop(DishShop dishShop){
		this.dishShop=dishShop;
	}
	public DishShop getDishShop(){
		return dishShop;
	}
	
}
