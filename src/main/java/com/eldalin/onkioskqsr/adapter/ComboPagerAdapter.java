/*
 * Builds one ViewPager page per set-meal group. Each page is a ListView inflated from the
 * fragment's activity and backed by a ComboSubDishAdapter for that group. Every page gets the same
 * select and group adapters, so an edit on any page refreshes both. Pages are added to and removed
 * from the container directly, and the page view itself is returned as the page's key object.
 */
package com.eldalin.onkioskqsr.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.entity.DishSetmealGroup;
import com.eldalin.onkioskqsr.ui.fragment.ComboDetailFragment;

import java.util.List;

public class ComboPagerAdapter extends PagerAdapter{
	private ComboDetailFragment comboDetailFragment;
	private ComboSelectAdapter selectAdapter;
	private ComboGroupAdapter groupAdapter;
	private List<DishSetmealGroup> mDishSetmealGroups;
	
	public ComboPagerAdapter(ComboDetailFragment comboDetailFragment,
                             ComboSelectAdapter selectAdapter, ComboGroupAdapter groupAdapter,
                             List<DishSetmealGroup> mDishSetmealGroups){
		this.comboDetailFragment = comboDetailFragment;
		this.selectAdapter = selectAdapter;
		this.groupAdapter = groupAdapter;
		this.mDishSetmealGroups = mDishSetmealGroups;
	}
	
	@Override
    public int getCount() {
		return mDishSetmealGroups.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
	    // instantiateItem returns the ListView itself as the key, so an identity check is enough
	    // to match a page to its view.
	    return view == object;
    }

    @Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ListView listView = (ListView) View.inflate(comboDetailFragment.getActivity(),
		        R.layout.layout_combo_subdish, null);
		listView.setAdapter(new ComboSubDishAdapter(comboDetailFragment, selectAdapter, 
				groupAdapter,mDishSetmealGroups.get(position)));
		container.addView(listView);
		return listView;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every notifyDataSetChanged destroy and re-create all pages, so each
		// group's list is rebuilt from current data rather than reused.
		return PagerAdapter.POSITION_NONE;
	}
}
