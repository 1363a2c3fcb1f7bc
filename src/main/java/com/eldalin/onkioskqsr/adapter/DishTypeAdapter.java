/*
 * Shows the dish categories from DishCache as a list, where the select flag on each DishBrandType
 * sets the row background. select clears every flag before setting one, so it leaves at most one
 * category marked. Tapping a row selects it and asks OrderFragment to move its pager to that
 * category. setCurrentItem lets the pager move the selection back here by uuid.
 */
package com.eldalin.onkioskqsr.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.DishCache;
import com.eldalin.onkioskqsr.common.entity.DishBrandType;
import com.eldalin.onkioskqsr.ui.fragment.OrderFragment;

import java.util.ArrayList;
import java.util.List;

public class DishTypeAdapter extends BaseAdapter {
	private List<DishBrandType> dishBrandTypes = new ArrayList<DishBrandType>();
	private OrderFragment orderFragment;
	
	public DishTypeAdapter(OrderFragment orderFragment) {
		this.orderFragment = orderFragment;
		// Copies the cached list, but the DishBrandType objects and their select flags are shared
		// with the cache.
		dishBrandTypes.addAll(DishCache.getInstance().getDishBrandTypeCache());
		// Marks the first category. On an empty list select ignores position 0.
		select(0);
	}

	@Override
	public int getCount() {
		return dishBrandTypes.size();
	}

	@Override
	public DishBrandType getItem(int position) {
		return dishBrandTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(orderFragment.getActivity(), R.layout.item_dish_type, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final DishBrandType dishBrandType = dishBrandTypes.get(position);
		viewHolder.fillData(dishBrandType);
		// The listener is set again on every bind, so a recycled row selects its current position
		// and category.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(position);
				orderFragment.selectViewPagerByTypeList(dishBrandType);
			}
		});
		return convertView;
	}
	
	public class ViewHolder {
		public TextView name;
		
		public ViewHolder(View root) {
			name = (TextView) root.findViewById(R.id.name);
		}

		public void fillData(DishBrandType dishBrandType) {
			if (dishBrandType.isSelect()) {
				name.setBackgroundResource(R.color.dish_type_select);
			} else {
				name.setBackgroundResource(R.color.color_white);
			}
			name.setText(dishBrandType.getName());
		}
	}
	
	public void select(int position) {
		// -1, which getCurrentItem returns when nothing is selected, and positions past the end
		// are ignored, leaving the selection unchanged.
		if (position != -1 && position < dishBrandTypes.size()) {
			clearAllSelect();
			dishBrandTypes.get(position).setSelect(true);
			notifyDataSetChanged();
		}
	}

	public void setCurrentItem(DishBrandType currentDishBrandType) {
		for(int i = 0; i < dishBrandTypes.size(); i++) {
			DishBrandType dishBrandType = dishBrandTypes.get(i);
			// Matching is by uuid rather than by object. A uuid that is not in the list leaves the
			// selection as it is.
			if (dishBrandType.getUuid().equals(currentDishBrandType.getUuid())) {
				select(i);
				break;
			}
		}
	}
	
	public int getCurrentItem() {
		for(int i = 0; i < dishBrandTypes.size(); i++) {
			DishBrandType dishBrandType = dishBrandTypes.get(i);
			if (dishBrandType.isSelect()) {
				return i;
			}
		}
		// -1 means no category is marked, which happens only when the list is empty or flags were
		// cleared without a new select.
		return -1;
	}
	
	public DishBrandType getCurrentType() {
		for(int i = 0; i < dishBrandTypes.size(); i++) {
			DishBrandType dishBrandType = dishBrandTypes.get(i);
			if (dishBrandType.isSelect()) {
				return dishBrandType;
			}
		}
		return null;
	}
	
	public void clearAllSelect() {
		for (DishBrandType dishBrandType : dishBrandTypes) {
			dishBrandType.setSelect(false);
		}
	}
}
