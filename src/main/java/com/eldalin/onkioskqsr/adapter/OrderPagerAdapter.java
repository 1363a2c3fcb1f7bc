/*
 * Splits the cached dishes of each brand type into pages of at most twelve and serves each page to
 * a ViewPager as a grid of four rows by three dish item views. The constructor builds the flat
 * page list once from DishCache, in type order, so a page's index is also its pager position.
 * instantiateItem builds a fresh grid and hands it, with that page's dishes, to OrderListAdapter.
 * setCurrentItem and getCurrentType map between a brand type and a pager position.
 */
package com.eldalin.onkioskqsr.adapter;

import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.DishCache;
import com.eldalin.onkioskqsr.common.entity.DishBrandType;
import com.eldalin.onkioskqsr.common.entity.DishPage;
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.ui.fragment.OrderFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderPagerAdapter extends PagerAdapter {
    /**
     * Dishes per page; it matches the 4 x 3 = 12 cells that initLayout builds for each page.
     */
    private static final int COUNT_ONE_PAGE = 12;
    /**
     * Set at construction and passed on to OrderListAdapter; it is not the container parameter of
     * instantiateItem, which receives the page views.
     */
    private ViewGroup container;
    private OrderFragment orderFragment;
    private View cartLayout;

    /**
     * Pages of all types in one list; pages of one type sit next to each other, with inner page 0
     * first.
     */
    private List<DishPage> dishPages = new ArrayList<>();

    public OrderPagerAdapter(OrderFragment orderFragment, ViewGroup container, View cartLayout) {
        this.orderFragment = orderFragment;
        this.container = container;
        this.cartLayout = cartLayout;

        DishCache dishCache = DishCache.getInstance();
        List<DishBrandType> types = dishCache.getDishBrandTypeCache();
        // Global page counter that keeps counting across types, so each page's setPage value
        // equals its index in dishPages.
        int index = 0;
        for (DishBrandType type : types) {
            List<DishShop> dishShops = dishCache.getDishShopCache(type);
            // Types with a null or empty dish list get no page, so setCurrentItem cannot reach
            // them.
            if (null == dishShops || dishShops.size() <= 0) {
                continue;
            }
            int all = 0;
            // Ceiling division: 24 dishes give 24/12 = 2 pages, and 25 dishes give 25/12 + 1 = 3
            // pages.
            if (dishShops.size() % COUNT_ONE_PAGE == 0) {
                all = dishShops.size() / COUNT_ONE_PAGE;
            } else {
                all = dishShops.size() / COUNT_ONE_PAGE + 1;
            }

            for (int i = 0; i < all; i++) {
                DishPage dishPage = new DishPage();
                dishPage.setDishBrandType(type);
                dishPage.setInnerPage(i);
                dishPage.setPage(index++);
                // Page i covers dishes from i*12 up to (i+1)*12, cut off at the list size; for 25
                // dishes, page 2 is subList(24, 25) and holds one dish.
                int start = i * COUNT_ONE_PAGE;
                int end = (i + 1) * COUNT_ONE_PAGE;
                if (end > dishShops.size()) {
                    end = dishShops.size();
                }
                // subList returns a view backed by the cached list, not a copy.
                dishPage.setDishShops(dishShops.subList(start, end));
                dishPages.add(dishPage);
            }
        }
    }

    @Override
    public int getCount() {
        return dishPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new grid is built on every instantiation; the page's dishes and the grid are passed
        // together to OrderListAdapter.
        View view = initLayout();
        OrderListAdapter adapter = new OrderListAdapter(orderFragment, dishPages.get(position).getDishShops(), view,
                this.container, cartLayout);
        // The view goes into the pager's own container, and the view itself is returned as the
        // page key that isViewFromObject compares by identity.
        container.addView(view);
        return view;
    }

    /**
     * Builds a vertical layout with px80 horizontal and px10 vertical padding, holding four rows;
     * each row holds three inflated item_order_dish views.
     */
    private View initLayout() {
        LinearLayout containerLayout = new LinearLayout(orderFragment.getActivity());
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        Resources res = orderFragment.getResources();
        containerLayout.setPadding((int) res.getDimension(R.dimen.px80), (int) res.getDimension(R.dimen.px10),
                (int) res.getDimension(R.dimen.px80), (int) res.getDimension(R.dimen.px10));
        for (int i = 0; i < 4; i++) {
            LinearLayout layout = new LinearLayout(orderFragment.getActivity());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            // A height of 0 with weight 1 makes the four rows share the height equally.
            LinearLayout.LayoutParams originParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            originParams.weight = 1 ;
            // Only rows after the first get the px30 top margin, so the space appears only between
            // rows.
            if (0 != i) {
                originParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, 0);
                originParams.weight = 1;
                originParams.setMargins(0, (int) res.getDimension(R.dimen.px30), 0, 0);
            }
            for (int j = 0; j < 3; j++) {
                View view = View.inflate(orderFragment.getActivity(), R.layout.item_order_dish, null);
                // A width of 0 with weight 1 splits the row width evenly; columns after the first
                // get a px80 left margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                if (0 != j) {
                    params.setMargins((int) res.getDimension(R.dimen.px80), 0, 0, 0);
                }
                layout.addView(view, params);
            }
            containerLayout.addView(layout, originParams);
        }
        return containerLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Matches types by uuid and jumps, without animation, to the first page of the type's block;
     * if no page has that type, nothing happens.
     */
    public void setCurrentItem(DishBrandType type) {
        for (int i = 0; i < dishPages.size(); i++) {
            if (dishPages.get(i).getDishBrandType().getUuid().equals(type.getUuid())) {
                orderFragment.getDishViewPager().setCurrentItem(i, false);
                return;
            }
        }
    }

    public DishBrandType getCurrentType(int currentItem) {
        // Positions past the last page give null.
        if (currentItem >= dishPages.size()) {
            return null;
        }
        return dishPages.get(currentItem).getDishBrandType();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and re-create every page
        // the pager holds.
        return POSITION_NONE;
    }
}
