/*
 * Floating popup that sits over a cart row and lets the customer change that row's quantity or
 * open its detail page. show sizes and places the window from the tapped row, fills an enlarged
 * copy of the row plus an icon, a name, a quantity and minus and plus buttons, and then shows the
 * dialog. Quantity changes go through the SelectedDishManager singleton, which is told to refresh
 * other views before this dialog redraws its own row copy and plays a 3x zoom on the new count.
 * setContentView must be called before show, because show reads every view from the inflated
 * container.
 */
package com.eldalin.onkioskqsr.ui.view;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.DishCache;
import com.eldalin.onkioskqsr.common.entity.DishBrandMedia;
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.common.entity.enums.Bool;
import com.eldalin.onkioskqsr.common.entity.enums.DishType;
import com.eldalin.onkioskqsr.common.entity.enums.SaleType;
import com.eldalin.onkioskqsr.trade.ComboTradeItem;
import com.eldalin.onkioskqsr.trade.DishTradeItem;
import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.trade.SingleTradeItem;
import com.eldalin.onkioskqsr.ui.fragment.ComboDetailFragment;
import com.eldalin.onkioskqsr.ui.fragment.DishDetailFragment;
import com.eldalin.onkioskqsr.ui.fragment.OrderFragment;
import com.eldalin.onkioskqsr.util.Utils;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * @Title 购物车item Dialog
 */
public class CartItemDialog extends Dialog {
    /**
     * Owner used for the activity, resources and strings, and passed on to the detail fragments.
     */
    private OrderFragment orderFragment;
    /**
     * Root inflated in setContentView; while it is null, show skips all setup and only calls
     * super.show.
     */
    private View container;

    /**
     * Callbacks fired after every minus or plus tap, whether or not the item was still found in
     * the cart.
     */
    public interface OnButtonClickListener {
        void onReduce();

        void onAdd();
    }

    public CartItemDialog(OrderFragment orderFragment) {
        super(orderFragment.getActivity(), R.style.mainDialogTheme);
        this.orderFragment = orderFragment;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The root is kept so show and showQuantityAnim can look up views and read the container's
        // window position.
        container = LayoutInflater.from(orderFragment.getActivity()).inflate(layoutResID,
                null);
        super.setContentView(container);
    }

    public void show(final View itemView, final DishTradeItem tradeItem,
                     final int showDetailMode, final OnButtonClickListener listener) {
        // Mode 1 is used for a combo item and mode 2 for a single dish; any value above 0 shows
        // the detail tip and makes the icon tappable.
        boolean hasDetail = showDetailMode > 0;
        Window mWindow = this.getWindow();
        Utils.setWindowArrtibutes(mWindow);
        // With LEFT and TOP gravity, lp.x and lp.y below are offsets from the top-left corner, so
        // the dialog can be placed at the row's window coordinates.
        mWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        if (container != null && itemView != null && tradeItem != null) {
            // 设置Dialog的位置、尺寸
            int[] startLocation = new int[2];
            itemView.getLocationInWindow(startLocation);
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            final View cartItemView = container.findViewById(R.id.cart_item);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cartItemView
                    .getLayoutParams();
            // The row copy gets the tapped row's exact height so it lines up over the original
            // row.
            params.height = itemView.getHeight();
            cartItemView.setLayoutParams(params);
            initCartItem(cartItemView, tradeItem);
            final TextView animView = (TextView) container.findViewById(R.id.animView);
            lp.width = itemView.getWidth();
            if (hasDetail) {
                // Height is the row width scaled by 430/350 (390/350 without detail), plus the row
                // height and the px5 dimension: a 350 pixel wide, 100 pixel high row with px5 = 5
                // gives 430 + 100 + 5 = 535.
                lp.height = (int) (itemView.getWidth() * 430f / 350f + itemView.getHeight() + orderFragment.getActivity().getResources().getDimension(R.dimen.px5));
            } else {
                lp.height = (int) (itemView.getWidth() * 390f / 350f + itemView.getHeight() + orderFragment.getActivity().getResources().getDimension(R.dimen.px5));
            }
            lp.x = startLocation[0];
            // Puts the dialog's bottom edge on the row's bottom edge: with the row at y = 800 and
            // lp.height = 535, y = 800 - 535 + 100 = 365, so the dialog ends at 900, the bottom of
            // the row.
            lp.y = startLocation[1] - lp.height + itemView.getHeight();
            mWindow.setAttributes(lp);

            // 设置Dialog内容（图片、访问详情、 减号、数量、 加号、）
            ImageView icon = (ImageView) container.findViewById(R.id.icon);
            TextView name = (TextView) container.findViewById(R.id.name);
            final TextView quantity = (TextView) container.findViewById(R.id.quantity);
            ImageView reduce = (ImageView) container.findViewById(R.id.reduce);
            ImageView add = (ImageView) container.findViewById(R.id.add);

            FrameLayout tipLayout = (FrameLayout) container.findViewById(R.id.tip_layout);
            // The tip layout holds two alternative children: child 1 is shown only when a detail
            // page can be opened, child 0 only when it cannot.
            if (hasDetail) {
                tipLayout.getChildAt(0).setVisibility(View.GONE);
                tipLayout.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                tipLayout.getChildAt(0).setVisibility(View.VISIBLE);
                tipLayout.getChildAt(1).setVisibility(View.GONE);
            }

            //菜品照片
            DishCache dishCache = DishCache.getInstance();
            // Cached media is looked up by brand dish id; without it the default cover is loaded
            // instead.
            DishBrandMedia dishBrandMedia = dishCache.getDishMediaCache(tradeItem.getBrandDishId(), true);
            if (dishBrandMedia != null){
                Picasso.with(orderFragment.getActivity()).load(dishBrandMedia.getFileUrl())
                        .placeholder(R.drawable.loading_cover).error(R.drawable.def_cover).into(icon);
            }else {
                Picasso.with(orderFragment.getActivity()).load(R.drawable.def_cover).into(icon);
            }

            if (hasDetail) {
                icon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the detail fragment opens, so the two are
                        // not shown at once.
                        CartItemDialog.this.dismiss();
                        if (showDetailMode == 1) {// 套餐访问详情
                            // The casts rely on the caller passing mode 1 only with a
                            // ComboTradeItem and mode 2 only with a SingleTradeItem; a mismatch
                            // throws ClassCastException.
                            showComboDetail((ComboTradeItem) tradeItem);
                        } else if (showDetailMode == 2) {// 商品访问详情
                            showDishDetail((SingleTradeItem) tradeItem);
                        }
                    }
                });
            }
            name.setText(tradeItem.getDisplayName());
            quantity.setText(tradeItem.getQuantity().intValue() + "");
            // 删减数量
            reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DinnerApplication.sendUmengEventData("Gouwuchexiugaifenshu");
                    SelectedDishManager selectedDishManager = SelectedDishManager.getInstance();
                    int indexTradeItem = selectedDishManager.indexOfSameDishTradeItem(tradeItem, selectedDishManager.getSelectedItems());
                    // A row that is no longer in the cart is ignored by the minus button, but the
                    // listener below still fires.
                    if (indexTradeItem != -1) {
                        selectedDishManager.descNumOfTradeItem(tradeItem, false);
                        // The manager is notified first so other views refresh, then the item is
                        // looked up again to tell a remaining row from a removed one.
                        selectedDishManager.sendNotifyUI();
                        // If the decrement removed the row from the selected items there is
                        // nothing left to show, so the dialog closes.
                        if (selectedDishManager.indexOfSameDishTradeItem(tradeItem, selectedDishManager.getSelectedItems()) == -1) {
                            // 数量减为0，则关闭dialog
                            CartItemDialog.this.dismiss();
                        } else {
                            quantity.setText(tradeItem.getQuantity().intValue() + "");
                            initCartItem(cartItemView, tradeItem);
                            showQuantityAnim(animView, tradeItem, cartItemView);
                        }
                    }

                    if (listener != null) {
                        listener.onReduce();
                    }
                }
            });
            // 增加数量
            add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DinnerApplication.sendUmengEventData("Gouwuchexiugaifenshu");
                    SelectedDishManager selectedDishManager = SelectedDishManager.getInstance();
                    int indexTradeItem = selectedDishManager.indexOfSameDishTradeItem(tradeItem, selectedDishManager.getSelectedItems());
                    // An item still in the cart is simply incremented.
                    if (indexTradeItem != -1) {
                        selectedDishManager.addNumOfTradeItem(tradeItem);
                    } else {
                        // A removed item is reset to zero, incremented and then put back into the
                        // cart, so it restarts from the incremented count rather than from its old
                        // quantity.
                        tradeItem.setQuantity(BigDecimal.ZERO);
                        selectedDishManager.addNumOfTradeItem(tradeItem);
                        selectedDishManager.addOrEditTradeItem(tradeItem);
                    }
                    // Other views are refreshed through the manager before this dialog's quantity
                    // label, row copy and zoom animation are updated.
                    selectedDishManager.sendNotifyUI();
                    quantity.setText(tradeItem.getQuantity().intValue() + "");
                    initCartItem(cartItemView, tradeItem);
                    showQuantityAnim(animView, tradeItem, cartItemView);

                    if (listener != null) {
                        listener.onAdd();
                    }
                }
            });
        }

        super.show();
    }

    private void showComboDetail(ComboTradeItem comboTradeItem) {
        ComboDetailFragment comboDetailFragment = new ComboDetailFragment();
        comboDetailFragment.setOrderFragment(orderFragment);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_combo_items", comboTradeItem);
        comboDetailFragment.setArguments(bundle);
        comboDetailFragment.show(orderFragment.getActivity().getSupportFragmentManager(),
                ComboDetailFragment.NAME);
    }

    private void showDishDetail(SingleTradeItem singleTradeItem) {
        DishShop dishShop = singleTradeItem.getDishShop();
        DishDetailFragment fragment = new DishDetailFragment();
        fragment.setOrderFragment(orderFragment);
        fragment.setDishShop(dishShop);
        fragment.setOriginalTradeItem(singleTradeItem);
        // The dish's trade items go to the fragment as a Serializable; the cast requires the
        // returned list to be serializable at runtime.
        List<DishTradeItem> DishTradeItems = DishShop.getDishTradeItems(dishShop);
        Bundle bundle = new Bundle();
        bundle.putSerializable("DISH_TRADE_ITEM", (Serializable) DishTradeItems);
        // is_standard is true only for type 3: a single, non-weighed dish whose getHasStandard is
        // YES.
        bundle.putBoolean("is_standard", getDishShopType(dishShop) == 3);
        fragment.setArguments(bundle);
        fragment.show(orderFragment.getActivity().getSupportFragmentManager(),
                DishDetailFragment.NAME);
    }

    /**
     * Maps a dish to a numeric kind: 4 for a combo; for a single dish 2 when sold by weighing, 3
     * when getHasStandard is YES, else 1; any other type stays 5. Only 3 is checked in this class.
     */
    private int getDishShopType(DishShop dishShop) {
        int type = 5;

        if (dishShop.getType() == DishType.COMBO) {
            type = 4;
        } else if (dishShop.getType() == DishType.SINGLE) {
            if (dishShop.getSaleType() == SaleType.WEIGHING) {
                type = 2;
            } else {
                if (dishShop.getHasStandard() == Bool.YES) {
                    type = 3;
                } else {
                    type = 1;
                }
            }
        }

        return type;

    }

    private void initCartItem(View view, DishTradeItem tradeItem) {
        View containerView = view.findViewById(R.id.container);
        TextView count = (TextView) view.findViewById(R.id.count);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView price = (TextView) view.findViewById(R.id.price);
        ImageView modify = (ImageView) view.findViewById(R.id.modify);

        // The row copy is always given the pressed style, with white text and a white modify icon,
        // so it stands out over the row beneath.
        containerView.setBackgroundResource(R.drawable.shape_round_line_press);
        modify.setImageResource(R.drawable.cart_modify_white);
        count.setTextColor(Color.WHITE);
        name.setTextColor(Color.WHITE);
        price.setTextColor(Color.WHITE);

        count.setText(tradeItem.getQuantity().intValue() + "x");
        name.setText(tradeItem.getDisplayName());
        // A positive privilege price is taken off recalcPrice and the result is floored at zero;
        // otherwise recalcPrice is shown as it is.
        BigDecimal privilegePrice = SelectedDishManager.getInstance()
                .getPrivilegePrice(tradeItem);
        BigDecimal srcPrice = tradeItem.recalcPrice();
        if (privilegePrice.compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal memberPrice = srcPrice.subtract(privilegePrice);
            // Example: a price of 12.00 with a 15.00 privilege would come to -3.00 and is shown as
            // 0.
            if (memberPrice.compareTo(BigDecimal.ZERO) < 0) {
                memberPrice = BigDecimal.ZERO;
            }

            price.setText(orderFragment.getString(R.string.money_unit) + Utils.setBigDecimalScale(memberPrice).toString());
        } else {
            price.setText(orderFragment.getString(R.string.money_unit) + Utils.setBigDecimalScale(srcPrice).toString());
        }
    }

    private void showQuantityAnim(TextView animView, DishTradeItem tradeItem, View itemView) {
        int[] parentLocation = new int[2];
        // Both positions are in window coordinates, so their difference is the count label's
        // offset inside the container; the anim view's params must be RelativeLayout params for
        // these margins to apply.
        container.getLocationInWindow(parentLocation);
        int[] startLocation = new int[2];
        TextView countView = (TextView) itemView.findViewById(R.id.count);
        countView.getLocationInWindow(startLocation);

        animView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animView.getLayoutParams();
        params.leftMargin = startLocation[0] - parentLocation[0];
        params.topMargin = startLocation[1] - parentLocation[1];
        animView.setLayoutParams(params);
        // The overlay shows the new count in the same form as the row, for example "3x".
        animView.setText(tradeItem.getQuantity().intValue() + "x");

        // Triples the overlay in size and shrinks it back, 200 ms each way.
        startZoomInAnim(animView, 3);
    }

    /**
     * 放大动画
     */
    private void startZoomInAnim(final View animView, final int multiple) {
        // Scales from 1 to multiple on both axes around the view's centre (pivot 0.5, 0.5 relative
        // to itself).
        ScaleAnimation zoomIn = new ScaleAnimation(1.0f, multiple * 1.0f, 1.0f, multiple * 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        zoomIn.setDuration(200);
        // fillAfter keeps the view at full size until the zoom-out replaces this animation.
        zoomIn.setFillAfter(true);
        zoomIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Chaining in onAnimationEnd starts the zoom-out just as the zoom-in ends, for 400
                // ms in total.
                startZoomOutAnim(animView, multiple);
            }
        });
        animView.startAnimation(zoomIn);
    }

    /**
     * 缩小动画
     */
    private void startZoomOutAnim(final View animView, int multiple) {
        ScaleAnimation zoomOut = new ScaleAnimation(multiple * 1.0f, 1.0f, multiple * 1.0f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        zoomOut.setDuration(200);
        zoomOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Hiding the overlay at the end leaves only the updated count in the row.
                animView.setVisibility(View.GONE);
            }
        });
        animView.startAnimation(zoomOut);
    }

}
