/*
 * Lists the candidate dishes of one set-meal group and lets the user select, deselect and change
 * quantities within the group's order maximum. For each row, getSubDishShopMode works out one of
 * five modes (0 to 4). The view holder uses that mode to choose the flag, the hint and which
 * quantity controls to show. Click handlers change either the group's selection list or a dish's
 * quantity, then call onRefresh. onRefresh reloads the rows and tells the select row, the group
 * adapter and the fragment to refresh price and cart state.
 */
package com.eldalin.onkioskqsr.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.DishCache;
import com.eldalin.onkioskqsr.common.entity.DishBrandMedia;
import com.eldalin.onkioskqsr.common.entity.DishSetmealGroup;
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.common.entity.enums.ClearStatus;
import com.eldalin.onkioskqsr.ui.fragment.ComboDetailFragment;
import com.eldalin.onkioskqsr.ui.view.SoldOutRoundImageView;
import com.eldalin.onkioskqsr.util.PicassoUtils;
import com.eldalin.onkioskqsr.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComboSubDishAdapter extends BaseAdapter{
	private ComboDetailFragment comboDetailFragment;
	private DishSetmealGroup group;
	private ComboSelectAdapter selectAdapter;
	private ComboGroupAdapter groupAdapter;
	/**
	 * Rows currently shown. The list is cleared and refilled from the group on every onRefresh.
	 */
	private List<DishShop> subDishShops = new ArrayList<DishShop>();

	public ComboSubDishAdapter(ComboDetailFragment comboDetailFragment, 
			ComboSelectAdapter selectAdapter, ComboGroupAdapter groupAdapter,
			DishSetmealGroup group){
		this.group = group;
		this.selectAdapter = selectAdapter;
		this.groupAdapter = groupAdapter;
		this.comboDetailFragment = comboDetailFragment;
		// Fills the rows for first display. false is passed on to refreshAddCart because nothing
		// has been modified yet.
		onRefresh(false);
	}
	
	@Override
    public int getCount() { 
		return subDishShops.size();
	}

	@Override
    public DishShop  getItem(int position) {
		return subDishShops.get(position);
	}

	@Override
    public long getItemId(int position) {
		return position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// View recycling: a holder is created and stored in the tag only when a row is first
		// inflated, and is then reused for later rows.
		if (convertView == null) {
			convertView = View.inflate(comboDetailFragment.getActivity(), R.layout.item_combo_subdish, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.fillData(getItem(position));
		return convertView;
	}
	
	
	/**
	 * Holds one row's views and binds a DishShop to them. Listeners are set again on every bind,
	 * so a recycled row always acts on the dish it currently shows.
	 */
	public class ViewHolder {
		public SoldOutRoundImageView imageView;
		public FrameLayout flagLayout;
		public ImageView flagView;
		public TextView flagTextView;
		public TextView nameView;
		public TextView priceView;
		public TextView modifyHint;
		public ImageView addView;
		public TextView quantityView;
		public ImageView reduceView;

        		
		public ViewHolder(View convertView) {
			imageView = (SoldOutRoundImageView) convertView.findViewById(R.id.image);
			flagLayout = (FrameLayout) convertView.findViewById(R.id.flag_layout);
			flagView = (ImageView) convertView.findViewById(R.id.flag);
			flagTextView = (TextView) convertView.findViewById(R.id.flag_text);
			nameView = (TextView) convertView.findViewById(R.id.name);
			priceView = (TextView) convertView.findViewById(R.id.price);
			modifyHint = (TextView) convertView.findViewById(R.id.modify_quantity_hint);
			addView = (ImageView) convertView.findViewById(R.id.add);
			quantityView = (TextView) convertView.findViewById(R.id.quantity);
			reduceView = (ImageView) convertView.findViewById(R.id.reduce);
		}
		
		public void fillData(final DishShop dishShop) {
			// The mode is computed once per bind and captured by the flag listener, so a tap acts
			// on the state that was drawn. After onRefresh the rows are rebound with fresh modes.
			final int mode = getSubDishShopMode(dishShop);
			initImage(dishShop);
			nameView.setText(dishShop.getName());
			initPrice(dishShop);
			initFlag(dishShop, mode);
			initQuantity(dishShop, mode);
			flagLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickFlag(dishShop, mode);
				}
			});
			reduceView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickReduce(dishShop);
				}
			});
			addView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickAdd(dishShop);
				}
			});
		}
		
		private void initImage(DishShop dishShop) {
			// The sold-out and out-of-time markers are drawn by the image view itself.
			imageView.setSoldOut(dishShop.getClearStatus() == ClearStatus.CLEAR); 
			imageView.setOutOfTime(!dishShop.isBetweenValidTime()); 
			DishBrandMedia dishBrandMedia = DishCache.getInstance().getDishMediaCache(dishShop.getBrandDishId(), true);
            if (dishBrandMedia != null) {
                PicassoUtils.loadUrlImageView(comboDetailFragment.getActivity(), dishBrandMedia.getFileUrl(), imageView);
            }else{
                PicassoUtils.loadLocalImageView(comboDetailFragment.getActivity(), R.drawable.def_cover, imageView);
            }
		}
		
		private void initPrice(DishShop dishShop) {
			// The sign of the change price picks the label. Negative shows the sub string with the
			// negated amount, zero hides the label, and positive shows the add string with the
			// amount. For example, -2 is shown as sub with 2.
			int result = dishShop.getChangePrice().compareTo(BigDecimal.ZERO);
			if (result < 0) {
				priceView.setVisibility(View.VISIBLE);
				priceView.setText(String.format(comboDetailFragment.getActivity()
						.getString(R.string.combo_replace_price), 
						comboDetailFragment.getActivity().getString(R.string.sub), Utils.setBigDecimalScale(dishShop.getChangePrice().negate()).toPlainString()));
			} else if (result == 0) {
				priceView.setVisibility(View.GONE);
			} else {
				priceView.setVisibility(View.VISIBLE);
				priceView.setText(String.format(comboDetailFragment.getActivity().getString(R.string.combo_replace_price), 
						comboDetailFragment.getActivity().getString(R.string.add), Utils.setBigDecimalScale(dishShop.getChangePrice()).toPlainString()));
			}
		}
		
		private void initFlag(DishShop dishShop, int mode) {
			// Modes 0 and 1 show flagLayout's first child and a hint on whether the quantity can
			// be changed. Modes 2 to 4 show the second child as a check icon with text. The child
			// order in item_combo_subdish must match these indexes.
			if (mode == 0) {//选中，不可改数
				flagLayout.getChildAt(0).setVisibility(View.VISIBLE);
				flagLayout.getChildAt(1).setVisibility(View.GONE);
				modifyHint.setText(R.string.can_not_modify_quantity);
			} else if (mode == 1) {//选中，可改数
				flagLayout.getChildAt(0).setVisibility(View.VISIBLE);
				flagLayout.getChildAt(1).setVisibility(View.GONE);
				modifyHint.setText(R.string.can_modify_quantity);
			} else if (mode == 2) {//已选
				flagLayout.getChildAt(0).setVisibility(View.GONE);
				flagLayout.getChildAt(1).setVisibility(View.VISIBLE);
				flagView.setImageResource(R.drawable.check_on);
				flagTextView.setTextColor(Color.parseColor("#3a2d28"));
				flagTextView.setText(R.string.has_select);
			} else if (mode == 3) {//未选,可选
				flagLayout.getChildAt(0).setVisibility(View.GONE);
				flagLayout.getChildAt(1).setVisibility(View.VISIBLE);
				flagView.setImageResource(R.drawable.check_off);
				flagTextView.setTextColor(Color.parseColor("#cccccc"));
				flagTextView.setText(R.string.no_select);
			} else if (mode == 4) {//未选,不可选
				flagLayout.getChildAt(0).setVisibility(View.GONE);
				flagLayout.getChildAt(1).setVisibility(View.VISIBLE);
				flagView.setImageResource(R.drawable.check_off);
				flagTextView.setTextColor(Color.parseColor("#cccccc"));
				flagTextView.setText(R.string.cannot_select);
			}
		}
		
		private void clickFlag(DishShop dishShop, int mode) {
			// Every click handler checks the fragment's canClick first and ignores the tap when it
			// returns false.
			if (!comboDetailFragment.canClick()) {
				return;
			}
			// 菜品未沽清并且在有效时间段
			if (dishShop.getClearStatus() == ClearStatus.CLEAR || !dishShop.isBetweenValidTime()) {
				return;
			}

			// Only modes 2 and 3 react. Modes 0 and 1, which are also selected, cannot be
			// deselected here. Every selection entry with this dish's id is removed.
			if (mode == 2) {// 取消选中
				Iterator<DishShop> iterator = group.getSelectDishShopList().iterator();
				while (iterator.hasNext()) {
					DishShop selectDishShop = iterator.next(); 
					if (dishShop.getId().equals(selectDishShop.getId())) {
						iterator.remove();
					}
				}
				onRefresh(true);
			} else if (mode == 3) {// 选中该菜品
				// A newly selected dish starts at its increase unit, and the same DishShop object
				// is added to the group's selection list.
				dishShop.setQuantity(dishShop.getDishIncreaseUnit());
				group.getSelectDishShopList().add(dishShop);
				onRefresh(true);
			}
		}
		
		private void initQuantity(final DishShop dishShop, int mode) {
			// Add, quantity and reduce controls are shown only for selected dishes (modes 0 to 2).
			if (mode == 0 || mode == 1 || mode == 2) {//选中或已选
				addView.setVisibility(View.VISIBLE);
				quantityView.setVisibility(View.VISIBLE);
				reduceView.setVisibility(View.VISIBLE);
				quantityView.setText(Utils.setBigDecimalScale2(dishShop.getQuantity()));
				initReduceBtn(dishShop);
				initAddBtn(dishShop);
			} else if (mode == 3 || mode == 4) {//可选或者不可选
				addView.setVisibility(View.GONE);
				quantityView.setVisibility(View.GONE);
				reduceView.setVisibility(View.GONE);
			}
		}
		
		private void initReduceBtn(DishShop dishShop) {
			int comboType = dishShop.getComboType();
			// Reduce is drawn enabled when one step down still leaves at least the increase unit.
			// It is also enabled for combo types other than 1 and 2, where going below the unit
			// removes the dish. For example, quantity 2, step 1 and unit 1 give 1 >= 1, so it is
			// enabled.
			BigDecimal dispatchAfterCount = dishShop.getQuantity().subtract(dishShop.getStepNum());
			if (dispatchAfterCount.compareTo(dishShop.getDishIncreaseUnit()) >= 0) {
				reduceView.setImageResource(R.drawable.sel_cart_reduce);
			} else if (comboType != 2 && comboType != 1) {
				reduceView.setImageResource(R.drawable.sel_cart_reduce);
			} else {
				reduceView.setImageResource(R.drawable.reduce_unable);
			}
		}
		
		private void initAddBtn(DishShop dishShop) {
			int comboType = dishShop.getComboType();
			// Types 1, 3 and 5 can never add. Types 2, 4 and 6 can add while the group's selected
			// count plus one step stays within orderMax. For example, selCount 2, step 1 and max 3
			// give 3 <= 3, so add is enabled.
			switch (comboType) {
				case 1:
				case 3:
				case 5:
					addView.setImageResource(R.drawable.add_unable);
					break;
				case 2:
				case 4:
				case 6:
					BigDecimal dispatchAfterCount = dishShop.getStepNum(); 
					BigDecimal selCount = group.getSelCount();
					BigDecimal oderMax = group.getOrderMax();
					if (dispatchAfterCount.add(selCount).compareTo(oderMax) > 0) {
						addView.setImageResource(R.drawable.add_unable);
					} else {
						addView.setImageResource(R.drawable.sel_cart_add);
					}
					break;
			}
		}
		
		private void clickAdd(DishShop dishShop){
		    if (!comboDetailFragment.canClick()) {
	            return;
	        }
            int comboType = dishShop.getComboType();
            switch (comboType) {
                case 1:
                case 3:
                case 5:
                    break;
                case 2:
                case 4:
                case 6:
                    BigDecimal dispatchAfterCount = dishShop.getStepNum();
                    BigDecimal selCount = group.getSelCount(); 
                    BigDecimal orderMax = group.getOrderMax();
                    // Uses the same limit test as initAddBtn, so the drawn button state and the
                    // click behaviour agree. Types 1, 3 and 5 ignore the tap.
                    if (dispatchAfterCount.add(selCount).compareTo(orderMax) <= 0 ) {
                        dishShop.setQuantity(dishShop.getQuantity().add(dispatchAfterCount));
                        onRefresh(true);
                    }
                    break;
            }
        }
		
		private void clickReduce(DishShop dishShop){
            if (!comboDetailFragment.canClick()) {
                return;
            }
            int comboType = dishShop.getComboType();
            BigDecimal dispatchAfterCount = dishShop.getQuantity().subtract(dishShop.getStepNum());
            // Mirrors initReduceBtn. If the increase unit is still met, the quantity drops by one
            // step. Otherwise, types other than 1 and 2 drop only the first matching entry from
            // the selection. Types 1 and 2 do nothing.
            if (dispatchAfterCount.compareTo(dishShop.getDishIncreaseUnit()) >= 0) {
                dishShop.setQuantity(dishShop.getQuantity().subtract(dishShop.getStepNum()));
                onRefresh(true);
            } else if (comboType != 2 && comboType != 1) {
                Iterator<DishShop> iterator = group.getSelectDishShopList().iterator();
                while (iterator.hasNext()) {
                    DishShop selectDishShop = iterator.next(); 
                    if (selectDishShop.getId().equals(dishShop.getId())) {
                        iterator.remove();
                        break;
                    }
                }
                onRefresh(true);
            }
        }
		
	}
	
	/**
	 * 刷新所有数据，包括套餐详情和已选分区
	 */
	private void onRefresh(boolean isModify) {
		// Reloads the rows from the group, then refreshes this list, the select row, the group
		// adapter, and the fragment's price and cart state. isModify goes only to refreshAddCart.
		subDishShops.clear();
		subDishShops.addAll(getGroupDishShops(group));
		notifyDataSetChanged();
		selectAdapter.notifyDataSetChanged();
		groupAdapter.notifyDataSetChanged();
		comboDetailFragment.refreshPrice();
		comboDetailFragment.refreshAddCart(isModify);
	}
	
	private List<DishShop> getGroupDishShops(DishSetmealGroup group) {
		// Copies the group's dish list into a new list. The DishShop objects are shared, so
		// quantity changes made on rows change the group's own dishes.
		List<DishShop> dishShops = group.getDishShopList();
		List<DishShop> result = new ArrayList<DishShop>();
		for (DishShop dishShop : dishShops) {
			result.add(dishShop);
		}
		return result;
	}
	
	/**
	 * Returns 4 for a sold-out or out-of-time dish. A dish whose id is in the selection returns 0
	 * for combo type 1, 1 for type 2 and 2 for any other type. An unselected dish returns 4 when
	 * adding one increase unit would pass orderMax, and 3 otherwise. For example, selCount 3, unit
	 * 1 and max 3 give 4 > 3, so the result is 4.
	 */
	private int getSubDishShopMode(DishShop subDishShop){
        boolean soldOut = subDishShop.getClearStatus() == ClearStatus.CLEAR;
        boolean betweenValidTime = subDishShop.isBetweenValidTime();
        if (soldOut || !betweenValidTime) {// 未选,不可选
            return 4;
        }
        boolean isSelect = false;
        for (DishShop selectDishShop : group.getSelectDishShopList()) {
            if (selectDishShop.getId().equals(subDishShop.getId())) {
                isSelect = true;
                break;
            }
        }
        if (isSelect) {
            if (subDishShop.getComboType() == 1) {
                return 0;// 选中，不可改数
            }else if (subDishShop.getComboType() == 2) {
                return 1;// 选中，可改数
            } else {
                return 2;// 已选
            }
        }
        BigDecimal selCount = group.getSelCount();
        BigDecimal increaseUnit = subDishShop.getDishIncreaseUnit();
        BigDecimal max = group.getOrderMax();
        if (selCount.add(increaseUnit).compareTo(max)>0) {
            return 4;// 未选,不可选
        }
        return 3;// 未选,可选
    }
}
