/*
 * Order line for a set meal. On top of the base dish fields it holds a list of single sub-items.
 * Its price is the sum of the sub-items' recalculated prices plus its own price, times its
 * quantity. It counts as the same order line as another combo only when the base fields match and
 * each sub-item has an equal counterpart with the same quantity. Table data is pushed down to
 * every sub-item. deepClone copies the whole tree through Java serialization.
 */
package com.eldalin.onkioskqsr.trade;

import android.text.TextUtils;

import com.eldalin.onkioskqsr.common.entity.DishSetmeal;
import com.eldalin.onkioskqsr.common.entity.DishSetmealGroup;
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.common.entity.TradeLabel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ComboTradeItem extends DishTradeItem {
	private List<SingleTradeItem> subItems;
    private List<DishSetmealGroup> setmealGroupList;
	/**
	 * Sentinel index returned by indexOfSubItem when no sub-item matches.
	 */
	private int notFound = -1;

	public ComboTradeItem() {
		subItems = new ArrayList<SingleTradeItem>();
	}

	/**
	 * Matches a sub-item's SKU uuid against the shop dish uuid and returns the first match.
	 */
	private int indexOfSubItem(DishShop dishShop) {
		int result = notFound;

		for (int i = 0; i < subItems.size(); i++) {
			SingleTradeItem singleItem = subItems.get(i);
			if (singleItem.getSkuUuid().equals(dishShop.getUuid())) {
				result = i;
				break;
			}
		}
		return result;
	}

    public int numberInSetmealGroup(int groupId) {
        int result = 1;
        return result;
    }

	public boolean addSubItem(DishShop dishShop, DishSetmeal dishSetmeal,
                          DishSetmealGroup setmealGroup) {
        boolean result;
	    int selectedNum = numberInSetmealGroup(setmealGroup.getId().intValue());
        int maxNum = setmealGroup.getOrderMax().intValue();
        result = selectedNum < maxNum;
        return result;
    }

    public List<DishSetmealGroup> getSetmealGroupList() {
        return setmealGroupList;
    }

    public void setSetmealGroupList(List<DishSetmealGroup> setmealGroupList) {
        this.setmealGroupList = setmealGroupList;
    }

    public boolean descSubItem(DishShop dishShop, DishSetmeal dishSetmeal, DishSetmealGroup setmealGroup) {
        return true;
	}

	public SingleTradeItem findSubItem(DishShop dishShop) {
		int index = indexOfSubItem(dishShop);

		// Returns null rather than an index when the dish is not among the sub-items.
		return (index == notFound) ? null : subItems.get(index);
	}

	/**
	 * Example: sub-items recalculating to 3 and 2, own price 10 and quantity 2 give (3 + 2 + 10) ×
	 * 2 = 30. Each sub-item also stores its own amount while it is summed.
	 */
	public BigDecimal recalcPrice() {
		BigDecimal result = BigDecimal.ZERO;
		for (SingleTradeItem singleItem : subItems) {
			result = result.add(singleItem.recalcPrice());
		}
		result = result.add(getPrice());
		result = result.multiply(getQuantity());

		setAmount(result);
		return result;
	}

	public String allMemoString() {
		StringBuilder result = new StringBuilder();
		String personalMemo = getTradeMemo();
		if (!TextUtils.isEmpty(personalMemo)) {
			result.append("备注:" + personalMemo);
		}
		return result.toString();
	}

	/**
	 * @param anObject
	 * @return
	 * @Description: 特殊商品比较方法，在父类比较基础上增加特色套餐子项比较;
	 */
	@Override
	public boolean compare(Object anObject) {
		boolean result = false;
		if (super.compare(anObject)) {
			// Both lists must have the same size before sub-items are paired.
			if (anObject != null && anObject instanceof ComboTradeItem) {
				ComboTradeItem otherItem = (ComboTradeItem) anObject;
				if (subItems.size() == otherItem.getSubItems().size()) {
					int existNum = 0;
					for (SingleTradeItem singleItem : subItems) {
						for (SingleTradeItem otherSubItem : otherItem.getSubItems()) {
							// A sub-item in the other list is not marked as used, so it can match
							// more than one of ours.
							if (singleItem.compare(otherSubItem) && singleItem.getQuantity().compareTo(otherSubItem.getQuantity()) == 0) {
								existNum++;
								break;
							}
						}
					}

					// Equal only if every one of our sub-items found a partner.
					if (existNum == subItems.size()) {
						result = true;
					}
				}
			}
		}

		return result;
	}

	public List<SingleTradeItem> getSubItems() {
		return subItems;
	}

	public void addSingleTradeItem(SingleTradeItem singleTradeItem) {
		this.subItems.add(singleTradeItem);
	}

	public void setSubItems(List<SingleTradeItem> subItems) {
		this.subItems = subItems;
	}

	/**
	 * 根据台位/预结单 信息 变更台位信息
	 * 
	 * @param tradeLabel
	 */
	public void changeTableData(TradeLabel tradeLabel) {
		// Sub-items get the same table, trade uuid and trade id as the combo line.
		super.changeTableData(tradeLabel);
		for (SingleTradeItem singleTradeItem : subItems) {
			singleTradeItem.changeTableData(tradeLabel);
		}
	}

	/**
	 * 深clone
	 * @return
	 * @throws Exception
	 */
	public Object deepClone() throws Exception{
		//将对象写到流里
		ByteArrayOutputStream bo=new ByteArrayOutputStream();
		ObjectOutputStream oo=new ObjectOutputStream(bo);
        // Every object reached from this item must be Serializable, or writeObject throws
        // NotSerializableException.
        oo.writeObject(this);
		//从流里读回来
		ByteArrayInputStream bi=new ByteArrayInputStream(bo.toByteArray());
		ObjectInputStream oi=new ObjectInputStream(bi);
		return oi.readObject();
	}
}
