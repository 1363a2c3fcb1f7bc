/*
 * Draws the dishes selected in all set-meal groups as a row of cards inside selectLayout. It is a
 * plain class rather than an Android adapter, and it builds its views by hand. The constructor
 * draws the row once. After any change to a group's selection list, callers must call
 * notifyDataSetChanged, which flattens the selections in group order and re-creates every card.
 */
package com.eldalin.onkioskqsr.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.DishCache;
import com.eldalin.onkioskqsr.common.entity.DishBrandMedia;
import com.eldalin.onkioskqsr.common.entity.DishSetmealGroup;
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.ui.view.CircleImageView;
import com.eldalin.onkioskqsr.util.PicassoUtils;
import com.eldalin.onkioskqsr.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ComboSelectAdapter {
	private Context context;
	private LinearLayout selectLayout;
	private HorizontalScrollView selectScroll;
	private int dialogWidth;
	private List<DishSetmealGroup> mDishSetmealGroups;
	
	public ComboSelectAdapter(Context context,LinearLayout selectLayout, HorizontalScrollView selectScroll,
	        int dialogWidth, List<DishSetmealGroup> mDishSetmealGroups){
		this.context = context;
		this.selectLayout = selectLayout;
		this.selectScroll = selectScroll;
		this.dialogWidth = dialogWidth;
		this.mDishSetmealGroups = mDishSetmealGroups;
		// Draws the initial row so the layout is filled before any selection changes.
		notifyDataSetChanged();
	}
	
	public void notifyDataSetChanged() {
		// Collects every selection first, then rebuilds all cards from that list. No card is
		// updated in place.
		List<DishShop> dishShops = formatSelect();
		createItems(dishShops);
	}
	
	/**
	 * 格式化选择
	 */
	private List<DishShop> formatSelect() {
		List<DishShop> results = new ArrayList<DishShop>();
		// A null group list, or a group whose selection list is null, adds nothing. With no
		// selections at all the row is simply left empty.
		if (mDishSetmealGroups != null) {
			for (DishSetmealGroup group : mDishSetmealGroups) {
				List<DishShop> oneGroupSelect = group.getSelectDishShopList();
				if (oneGroupSelect != null) {
					results.addAll(oneGroupSelect);
				}
			}
		}
		return results;
	}


	private void createItems(List<DishShop> dishShops) {
		// Old cards are removed first; without this, every refresh would append a second copy of
		// each card.
		selectLayout.removeAllViews();

		// 间距20，即是px20
		Resources resources = context.getResources();

		for (DishShop dishShop : dishShops) {
			View view = View.inflate(context, R.layout.item_combo_select, null);
			CircleImageView imageView = (CircleImageView) view.findViewById(R.id.image);
			TextView nameView = (TextView) view.findViewById(R.id.name);
			TextView quantity = (TextView) view.findViewById(R.id.quantity);

            // The picture comes from the cached media entry for the brand dish. When there is no
            // entry, the default cover drawable is shown.
            DishBrandMedia dishBrandMedia = DishCache.getInstance().getDishMediaCache(dishShop.getBrandDishId(), true);
            if (dishBrandMedia != null) {
                PicassoUtils.loadUrlImageView(context, dishBrandMedia.getFileUrl(), imageView);
            }else{
                PicassoUtils.loadLocalImageView(context, R.drawable.def_cover, imageView);
            }
			nameView.setText(dishShop.getName());
			quantity.setText(String.format(context.getString(R.string.combo_select_quantity),
					Utils.setBigDecimalScale2(dishShop.getQuantity())));

			// Each card is two ninths of the width left after subtracting px60 and four px20 gaps
			// from dialogWidth. For example, if px60 and px20 resolve to 60 and 20 and dialogWidth
			// is 960, the width is (960 - 60 - 80) / 9 * 2 = 182.2, which the int cast truncates
			// to 182.
			int width = (int) ((dialogWidth - resources.getDimension(R.dimen.px60) - resources
			        .getDimension(R.dimen.px20) * 4) / 9 * 2);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
			        LinearLayout.LayoutParams.WRAP_CONTENT);
			// The px20 right margin is one of the gaps allowed for in the width formula above.
			params.rightMargin = (int) resources.getDimension(R.dimen.px20);
			selectLayout.addView(view, params);
		}
	}
}
