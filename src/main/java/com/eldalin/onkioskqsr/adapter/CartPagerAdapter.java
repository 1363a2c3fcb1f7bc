/*
 * ViewPager adapter that splits the cart into pages of COUNT_ONE_PAGE cells and builds each page
 * with a CartAdapter. A non-empty cart needs one extra cell for the order memo and, when carrying,
 * one more for the carry extra charge; getCount and instantiateItem both count these extra cells
 * so that the last page holds whatever is left over. All item data comes from the
 * SelectedDishManager singleton.
 */
package com.eldalin.onkioskqsr.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.ui.fragment.OrderFragment;

public class CartPagerAdapter extends PagerAdapter {

    private OrderFragment orderFragment;
    private SelectedDishManager selectedDishManager;
    /**
     * Number of cells on one page; CartAdapter's layout fills this many slots.
     */
    public static final int COUNT_ONE_PAGE = 9;

    public CartPagerAdapter(OrderFragment orderFragment) {
        this.orderFragment = orderFragment;
        selectedDishManager = SelectedDishManager.getInstance();
    }


    @Override
    public int getCount() {
        // Adds the memo cell, plus the extra-charge cell when carrying, to the item count, then
        // rounds up to whole pages. For example, 8 items with carry gives 10 cells and 2 pages; an
        // empty cart gives 0 pages.
        int count = selectedDishManager.getSelectedItems().size();
        if (count > 0) {
            if (selectedDishManager.isCarry()) {
                ++count;
            }
            ++count;
        }

        if (count % COUNT_ONE_PAGE == 0) {
            return count / COUNT_ONE_PAGE;
        } else {
            return count / COUNT_ONE_PAGE + 1;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View onePageView = View.inflate(orderFragment.getActivity(), R.layout.layout_cart, null);

        int start;
        int end;
        boolean isShowExtraCharge = false;

        // needLoadSize is the number of cells still to place from this page onward. With carry, a
        // value of 1 leaves only the memo for this page, and 2 leaves the extra charge plus the
        // memo, so the item slice is empty. For example, 9 items with carry fill page 0
        // completely, and page 1 has needLoadSize 2.
        if (selectedDishManager.isCarry()) {
            int allSelectedSize = selectedDishManager.getSelectedItems().size() + 2;
            int needLoadSize = allSelectedSize - COUNT_ONE_PAGE * position;
            if (needLoadSize == 1) {
                start = 0;
                end = 0;
            } else if (needLoadSize == 2) {
                start = 0;
                end = 0;
                isShowExtraCharge = true;
            } else {
                start = COUNT_ONE_PAGE * position;
                end = COUNT_ONE_PAGE * (position + 1);
                if (end > selectedDishManager.getSelectedItems().size()) {
                    end = selectedDishManager.getSelectedItems().size();
                }
                // Requested even for full pages; CartAdapter shows the extra charge only when a
                // slot is free after the items. For example, 8 items put it at slot 8, and the
                // memo moves on to the next page.
                isShowExtraCharge = true;
            }
        } else {
            int allSelectedSize = selectedDishManager.getSelectedItems().size() + 1;
            int needLoadSize = allSelectedSize - COUNT_ONE_PAGE * position;
            if (needLoadSize == 1) {
                start = 0;
                end = 0;
            } else {
                start = COUNT_ONE_PAGE * position;
                end = COUNT_ONE_PAGE * (position + 1);
                if (end > selectedDishManager.getSelectedItems().size()) {
                    end = selectedDishManager.getSelectedItems().size();
                }
            }
        }

        // The memo is always requested, and CartAdapter places it only when a slot is still free
        // on the page.
        new CartAdapter(orderFragment,
                selectedDishManager.getSelectedItems().subList(start, end), isShowExtraCharge, true, onePageView);
        container.addView(onePageView);
        return onePageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * POSITION_NONE makes ViewPager destroy and rebuild every page on notifyDataSetChanged, so
     * cart changes redraw all pages.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
