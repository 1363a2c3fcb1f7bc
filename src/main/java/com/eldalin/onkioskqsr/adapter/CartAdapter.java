/*
 * Fills one cart page with cells for trade items, followed by a carry extra-charge cell and an
 * editable order-memo cell when free slots remain. CartPagerAdapter builds one of these per page
 * and passes in the slice of SelectedDishManager's items that belongs to that page. Tapping an
 * item cell opens a CartItemDialog whose mode is picked by checking the combo groups or the dish's
 * tastes, properties and memos. Tapping the memo cell opens an EditTextDialog that writes the memo
 * back to SelectedDishManager and redraws the cell. Prices and the memo are read from the
 * SelectedDishManager singleton whenever a cell is built.
 */
package com.eldalin.onkioskqsr.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.entity.DishProperty;
import com.eldalin.onkioskqsr.common.entity.DishSetmeal;
import com.eldalin.onkioskqsr.common.entity.DishSetmealGroup;
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.common.entity.enums.Bool;
import com.eldalin.onkioskqsr.common.entity.enums.DishType;
import com.eldalin.onkioskqsr.common.entity.enums.SaleType;
import com.eldalin.onkioskqsr.trade.ComboTradeItem;
import com.eldalin.onkioskqsr.trade.DishTradeItem;
import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.trade.SingleTradeItem;
import com.eldalin.onkioskqsr.ui.fragment.OrderFragment;
import com.eldalin.onkioskqsr.ui.view.CartItemDialog;
import com.eldalin.onkioskqsr.ui.view.EditTextDialog;
import com.eldalin.onkioskqsr.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CartAdapter {

    private OrderFragment orderFragment;
    private CartItemDialog dialog;
    /**
     * Holds only the trade item cells, in the same order as tradeItems, so a position means the
     * same entry in both lists; placeholder, extra-charge and memo cells are not added.
     */
    private List<View> itemViews = new ArrayList<>();
    private List<DishTradeItem> tradeItems;

    public CartAdapter(OrderFragment orderFragment, List<DishTradeItem> tradeItems, boolean isShowExtraCharge, boolean isShowTradeMemo, View onePageView) {

        this.orderFragment = orderFragment;
        this.tradeItems = tradeItems;

        init((ViewGroup) onePageView, isShowExtraCharge, isShowTradeMemo);
    }

    /**
     * Walks each row of the page and adds three weighted cells to each row. Item cells come first.
     * The first free slot gets the extra charge if requested, the next free slot gets the memo,
     * and any slots left over get empty Views so every row keeps three equal cells.
     */
    private void init(ViewGroup onePageView, boolean isShowExtraCharge, boolean isShowTradeMemo) {

        int viewGroupChildCount = onePageView.getChildCount();
        for (int i = 0; i < viewGroupChildCount; i++) {
            ViewGroup childViewGroup = (ViewGroup) onePageView.getChildAt(i);
            for (int j = 0; j < 3; j++) {
                View item;

                // Slot index within the page. When the page has three rows, index = i * 3 + j, so
                // row 1, slot 2 gives 5 and the slots run 0 to 8.
                int index = i * viewGroupChildCount + j;
                if (index > tradeItems.size() - 1) {
                    if (isShowExtraCharge) {
                        item = LayoutInflater.from(orderFragment.getActivity()).inflate(R.layout.item_cart, null);
                        setCarryExtraChargeItem(item);
                        // The flags are cleared once used so that each extra cell appears at most
                        // once per page.
                        isShowExtraCharge = false;
                    } else if (isShowTradeMemo) {
                        item = LayoutInflater.from(orderFragment.getActivity()).inflate(R.layout.item_trade_memo, null);
                        setTradeMemoItem(item);
                        isShowTradeMemo = false;
                    } else {
                        item = new View(orderFragment.getActivity());
                    }

                } else {
                    item = LayoutInflater.from(orderFragment.getActivity()).inflate(R.layout.item_cart, null);
                    setViewContent(item, index);
                    itemViews.add(item);
                }

                // Height 0 with weight 1 splits each row's height equally among its three cells;
                // every cell after the first gets a top margin as a gap.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                params.weight = 1;
                if (j != 0) {
                    params.topMargin = (int) orderFragment.getResources().getDimension(R.dimen.px20);
                }
                childViewGroup.addView(item, params);
            }
        }
    }

    /**
     * Any dialog still open is dismissed first, so at most one detail dialog belongs to this
     * adapter. The clicked cell view is passed so the dialog can use it as its anchor.
     */
    private void showCartDetail(final int position) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CartItemDialog(orderFragment);
        dialog.setContentView(R.layout.dialog_cart_item_detail);
        DishTradeItem tradeItem = tradeItems.get(position);
        // 1: combo detail, 2: single dish detail, -1: no detail
        int showType;
        if (shouldShowComboDetail(tradeItem)) {
            showType = 1;
        } else if (shouldShowDishDetail(tradeItem)) {
            showType = 2;
        } else {
            showType = -1;
        }

        dialog.show(itemViews.get(position), tradeItem, showType, null);
    }

    /**
     * True when any group of the combo has at least one dish and the increase units of its dishes
     * with combo type 1 or 2 add up to less than the group's orderMax. For example, orderMax 3 and
     * two such dishes of unit 1 give 2 < 3, so the combo detail is shown.
     */
    private boolean shouldShowComboDetail(DishTradeItem tradeItem) {
        if (tradeItem instanceof ComboTradeItem) {
            ComboTradeItem comboTradeItem = (ComboTradeItem) tradeItem;
            List<DishSetmealGroup> groups = comboTradeItem.getSetmealGroupList();
            if (groups == null || groups.size() == 0) {
                return false;
            } else {
                for (DishSetmealGroup group : groups) {
                    int dishSelect = 0;
                    BigDecimal AllSelEdCount = BigDecimal.ZERO;
                    BigDecimal orderMax = group.getOrderMax();
                    List<DishShop> dishShops = group.getDishShopList();
                    if (dishShops != null) {
                        for (int i = 0; i < dishShops.size(); i++) {
                            // Assumes the group's set meal list lines up with its dish list by
                            // index; the set meal entry sets the dish's combo type before the type
                            // is read.
                            DishSetmeal dishSetmeal = (DishSetmeal) group.getSetMeales().get(i);
                            DishShop dishShop = dishShops.get(i);
                            dishShop.setComboType(dishSetmeal);
                            if (dishShop.getComboType() == 1 || dishShop.getComboType() == 2) {
                                AllSelEdCount = AllSelEdCount.add(dishShop.getDishIncreaseUnit());
                                if (dishShop.getComboType() == 1) {
                                    dishSelect++;
                                }
                            }
                        }
                        if(dishShops.size() != 0 && AllSelEdCount.compareTo(orderMax) < 0){
                            return true;
                        }
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * A single dish gets a detail dialog if it has standards (type 3) or if any tastes/recipes,
     * extra properties or memos exist for its brand dish id. The lookups run in that order and
     * stop at the first that finds something.
     */
    private boolean shouldShowDishDetail(DishTradeItem tradeItem) {
        if (tradeItem instanceof SingleTradeItem) {
            SingleTradeItem singleTradeItem = (SingleTradeItem) tradeItem;
            DishShop dishShop = singleTradeItem.getDishShop();
            if (dishShop != null) {
                if (getDishShopType(dishShop) == 3) {
                    return true;
                } else {
                    List<Object> tastesAndRecipes = DishShop.dishShopTastesRecipesGroup(dishShop.getBrandDishId());
                    if (tastesAndRecipes != null && !tastesAndRecipes.isEmpty()) {
                        return true;
                    } else {
                        Map<String, Object> addProperties = DishShop.dishExtraPropertiesGroup(dishShop.getBrandDishId());
                        if(addProperties != null && !addProperties.isEmpty()){
                            return true;
                        }else {
                            List<DishProperty> dishMemos = DishShop.dishShopMemosGroup(dishShop.getBrandDishId());
                            if (dishMemos != null && !dishMemos.isEmpty()) {
                                return true;
                            }
                        }
                    }
                }
            }

        }

        return false;
    }

    /**
     * Fills an item_cart cell with the carry extra-charge total. The count is hidden and the
     * modify view is made invisible, which keeps its space so the layout matches item cells.
     */
    private void setCarryExtraChargeItem(View view) {
        view.findViewById(R.id.count).setVisibility(View.GONE);
        view.findViewById(R.id.modify).setVisibility(View.INVISIBLE);
        TextView price = (TextView) view.findViewById(R.id.price);
        BigDecimal carryExtraChargePrice = SelectedDishManager.getInstance().getTotalCarryExtraCharge();
        price.setText(orderFragment.getString(R.string.money_unit)
                + Utils.setBigDecimalScale(carryExtraChargePrice).toString());

        ((TextView) view.findViewById(R.id.name)).setText(R.string.carry_extra_charge_name);
    }

    /**
     * An empty or null memo shows the hint on the memo background and hides the content. A
     * non-empty memo is formatted into the content view on the normal cart cell background, and
     * the modify view is shown.
     */
    private void showTradeMemoView(View parent, String tradeMemo) {
        TextView contentView = (TextView) parent.findViewById(R.id.trade_memo_content);
        View hintView = parent.findViewById(R.id.trade_memo_hint);
        View modifyView = parent.findViewById(R.id.modify);
        if (TextUtils.isEmpty(tradeMemo)) {
            parent.setBackgroundResource(R.drawable.memo_item_background);
            hintView.setVisibility(View.VISIBLE);
            modifyView.setVisibility(View.INVISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            parent.setBackgroundResource(R.drawable.cart_item_background);
            hintView.setVisibility(View.GONE);
            modifyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(String.format(orderFragment.getString(R.string.trade_memo_content), tradeMemo));
        }
    }

    /**
     * The view is captured as final so the confirm callback can redraw this same cell after the
     * memo is saved.
     */
    private void setTradeMemoItem(final View view) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Activity context = orderFragment.getActivity();
                EditTextDialog tradeMemoDialog = new EditTextDialog(context);

                tradeMemoDialog.setTitle(context.getString(R.string.trade_memo));
                tradeMemoDialog.setContent(SelectedDishManager.getInstance().getTradeMemo());
                tradeMemoDialog.setContentHint(context.getString(R.string.trade_memo_hint));
                tradeMemoDialog.setConfirmButton(context.getString(R.string.confirm),
                        new EditTextDialog.OnInputConfirmListener() {
                            @Override
                            public void onInputConfirm(String content) {
                                DinnerApplication.sendUmengEventData("Zhengdanbeizhu");
                                SelectedDishManager.getInstance().setTradeMemo(content);
                                showTradeMemoView(view, content);
                            }
                        });
                tradeMemoDialog.setSimulateTouchable(true);
                tradeMemoDialog.show();
            }
        });

        // Draws the current memo once straight away; after that the confirm callback keeps the
        // cell up to date.
        showTradeMemoView(view, SelectedDishManager.getInstance().getTradeMemo());
    }

    private void setViewContent(View view, final int position) {

        DishTradeItem dishTradeItem = tradeItems.get(position);

        TextView count = (TextView) view.findViewById(R.id.count);
        // intValue truncates the quantity, so 1.5 appears as "1x".
        count.setText(dishTradeItem.getQuantity().intValue() + "x");

        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(formatName(dishTradeItem.getDisplayName()));

        TextView price = (TextView) view.findViewById(R.id.price);
        BigDecimal privilegePrice = SelectedDishManager.getInstance().getPrivilegePrice(dishTradeItem);
        BigDecimal srcPrice = dishTradeItem.recalcPrice();
        // With a positive member privilege the shown price is recalcPrice minus the privilege,
        // floored at zero. For example, a price of 10 with a privilege of 12 shows 0, and a
        // privilege of 3 shows 7.
        if (privilegePrice.compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal memberPrice = srcPrice.subtract(privilegePrice);
            if (memberPrice.compareTo(BigDecimal.ZERO) < 0)
                memberPrice = BigDecimal.ZERO;
            price.setText(orderFragment.getString(R.string.money_unit) + Utils.setBigDecimalScale(memberPrice).toString());

        } else {
            price.setText(orderFragment.getString(R.string.money_unit) + Utils.setBigDecimalScale(srcPrice).toString());
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCartDetail(position);
            }
        });

    }

    /**
     * Null becomes an empty string; names longer than 10 characters are cut to their first 10, so
     * the name fits in the cell.
     */
    private String formatName(String dishName) {
        if (dishName == null) {
            dishName = "";
        } else if (dishName.length() > 10) {
            dishName = dishName.substring(0, 10);
        }
        return dishName;
    }

    // 4: combo, 2: weighing, 3: with standard, 1: normal, 5: other
    private int getDishShopType(DishShop dishShop) {
        // Weighing is checked before standards, so a weighing single dish that also has standards
        // returns 2, not 3.
        return dishShop.getType() == DishType.COMBO ? 4 : dishShop.getType() == DishType.SINGLE ?
                dishShop.getSaleType() == SaleType.WEIGHING ? 2 : dishShop.getHasStandard() == Bool.YES ? 3 : 1 : 5;
    }

}
