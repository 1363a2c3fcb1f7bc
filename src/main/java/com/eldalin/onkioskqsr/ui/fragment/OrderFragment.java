/*
 * Runs the kiosk ordering screen: a slide-out drawer lists dish categories, the main area pages
 * through dishes and the cart, and buttons clear the cart, log a customer in or out, or place the
 * order. onCreateView registers four broadcast receivers and then builds the drawer, menu and
 * content views; onDestroyView unregisters the same four and drops pending handler work, so the
 * two must stay paired. Cart state lives in SelectedDishManager and the logged-in customer in
 * CustomerManager, and the receivers, dialogs and activity results all end by calling
 * changeCartStatus or changeMemberInfo to redraw from those singletons. An idle countdown dialog
 * clears both singletons and finishes the activity.
 */
package com.eldalin.onkioskqsr.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.adapter.CartPagerAdapter;
import com.eldalin.onkioskqsr.adapter.DishTypeAdapter;
import com.eldalin.onkioskqsr.adapter.OrderPagerAdapter;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.DishCache;
import com.eldalin.onkioskqsr.common.GlobalConstants;
import com.eldalin.onkioskqsr.common.GlobalFileStorage;
import com.eldalin.onkioskqsr.common.entity.DishBrandType;
import com.eldalin.onkioskqsr.customer.Customer;
import com.eldalin.onkioskqsr.customer.CustomerManager;
import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.trade.TradeManager;
import com.eldalin.onkioskqsr.ui.PayActivity;
import com.eldalin.onkioskqsr.ui.PaySuccessActivity;
import com.eldalin.onkioskqsr.ui.view.LoadDialog;
import com.eldalin.onkioskqsr.ui.view.PhoneLoginDialog;
import com.eldalin.onkioskqsr.ui.view.TakeFoodDialog;
import com.eldalin.onkioskqsr.ui.view.TimeOutRelativeLayout;
import com.eldalin.onkioskqsr.ui.view.TimeoutProgressView;
import com.eldalin.onkioskqsr.ui.view.ViewPagerIndicator;
import com.eldalin.onkioskqsr.ui.view.WXLoginDialog;
import com.eldalin.onkioskqsr.ui.view.menudrawer.MenuDrawer;
import com.eldalin.onkioskqsr.util.SystemUtil;
import com.eldalin.onkioskqsr.util.ToastUtils;
import com.eldalin.onkioskqsr.util.Utils;

/**
 * 菜单点餐Fragment
 */
public class OrderFragment extends UmengFragment {
    /**
     * Created detached and returned from onCreateView as the fragment's whole view; holds the
     * category list as its menu and the dish and cart layout as its content.
     */
    private MenuDrawer menuDrawer;
    /**
     * Shown over the content while the drawer is anywhere but closed; its background darkens as
     * the drawer slides open.
     */
    private View coverView;
    private View toggleMenuView;
    private ViewPager dishViewPager;
    private ViewPagerIndicator indicator;
    private DishTypeAdapter typeAdapter;
    private TextView clearCartView;
    private ImageView loginEntranceView;
    private TextView newOrderView;
    private ListView typeListView;
    private View cartLayout;
    private ViewPager cartViewPager;
    private TextView cartEmptyView;
    private TextView cartPriceView;
    private CartPagerAdapter cartPagerAdapter;
    private OrderPagerAdapter dishPagerAdapter;
    private BroadcastReceiver wxLoginSuccessReceiver;
    private WXLoginDialog wxLoginDialog;
    private BroadcastReceiver cartDataChangeReceiver;
    private BroadcastReceiver customerReceiver;
    private TextView tipView;
    private TextView memberInfoView;
    private BroadcastReceiver timeOutReceiver;
    /**
     * Posts the delayed revert of the tip text to its default; cleared before each new post so
     * only the latest category-name tip is timed.
     */
    private Handler changTipHandler = new Handler();
    /**
     * Drives the one-second ticks of the idle countdown dialog; cleared on cancel and in
     * onDestroyView.
     */
    private Handler countDownHandler = new Handler();
    /**
     * Created non-cancelable in initCartLayout and shown only while a direct order request is in
     * flight.
     */
    private LoadDialog progressDialog;
    private TextView pageCodeView;
    /**
     * Page the dish pager showed before the latest selection; onPageSelected compares it with the
     * new page to decide whether the category changed.
     */
    private int lastPage = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Receivers are registered before the views exist, but they are delivered on the main
        // thread, so none can run until this method has returned and the views are built.
        initRegisterReceiver();
        return initMenuDrawer();
    }

    private void initRegisterReceiver() {
        initShoppingCartReceiver();
        initTimeoutReceiver();
        initWXLoginSuccessReceiver();
        initCustomerReceiver();
    }

    /**
     * Any customer login or logout redraws both pagers, the member banner and the cart, since
     * shown content and price can depend on who is logged in.
     */
    private void initCustomerReceiver() {
        customerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (dishPagerAdapter != null) {
                    dishPagerAdapter.notifyDataSetChanged();
                }
                if (cartPagerAdapter != null) {
                    cartPagerAdapter.notifyDataSetChanged();
                }
                changeMemberInfo();
                changeCartStatus(SelectedDishManager.getInstance().getSelectedItems().size() == 0);
            }
        };
        getActivity().registerReceiver(customerReceiver, new IntentFilter("com.eldalin.onkioskfsr.action.CUSTOMER_LOGIN_LOGOUT"));
    }

    /**
     * Reacts only when the extra equals exactly 45*1000, 30*1000 or 15*1000; any other value,
     * including the default 0, does nothing.
     */
    private void initTimeoutReceiver() {
        timeOutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long second = intent.getLongExtra("key_time_second", 0);
                // At 45000 the countdown dialog opens; at 30000 a non-empty cart shows tip 5; at
                // 15000 the tip is 4 with items in the cart, else 2 if any categories exist.
                if (second == 45 * 1000) {
                    Log.i(TimeOutRelativeLayout.TimeOutCheck.class.getSimpleName(), "second45");
                    showCountDownDialog();
                } else if (second == 30 * 1000) {
                    Log.i(TimeOutRelativeLayout.TimeOutCheck.class.getSimpleName(), "second30");
                    if (cartPagerAdapter.getCount() > 0) {
                        changeTipView(5);
                    }
                } else if (second == 15 * 1000) {
                    Log.i(TimeOutRelativeLayout.TimeOutCheck.class.getSimpleName(), "second15");
                    if (cartPagerAdapter.getCount() > 0) {
                        changeTipView(4);
                    } else if (typeAdapter.getCount() > 0) {
                        changeTipView(2);
                    }
                }
            }
        };
        getActivity().registerReceiver(timeOutReceiver, new IntentFilter("com.eldalin.onkioskqsr.time.out"));
    }

    /**
     * Each cart-change broadcast redraws the cart from the selected-item count, so the buttons and
     * price follow edits made elsewhere.
     */
    private void initShoppingCartReceiver() {
        cartDataChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changeCartStatus(SelectedDishManager.getInstance().getSelectedItems().size() == 0);
            }
        };
        getActivity().registerReceiver(cartDataChangeReceiver, new IntentFilter("com.eldalin.onkioskfsr.action.SHOPPING_CART_DATA_CHANGE"));
    }

    /**
     * The broadcast is handled only while the WeChat login dialog is showing; with no dialog open
     * it is ignored, so no toast appears.
     */
    private void initWXLoginSuccessReceiver() {
        wxLoginSuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (wxLoginDialog != null && wxLoginDialog.isShowing()) {
                    wxLoginDialog.dismiss();
                    DinnerApplication.sendUmengEventData("Weixinsaomadneglu");
                    boolean loginResult = intent.getBooleanExtra("loginResult", false);
                    if (loginResult) {
                        ToastUtils.showToast(R.string.customer_login_success);
                    } else {
                        ToastUtils.showToast(R.string.customer_login_failed);
                    }
                }
            }
        };
        getActivity().registerReceiver(wxLoginSuccessReceiver, new IntentFilter("com.eldalin.onkioskfsr.action.WX_LOGIN_SUCCESS"));
    }

    /**
     * Builds a dialog with no buttons that counts down and, if not touched, resets the kiosk
     * through onFinishWhenCountDown.
     */
    private void showCountDownDialog() {
        final View customView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_no_button, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.mainDialogTheme);
        Utils.setWindowArrtibutes(dialog.getWindow());
        dialog.setContentView(customView);
        final TimeoutProgressView progressView = (TimeoutProgressView) customView.findViewById(R.id.progressView);
        final TextView secondView = (TextView) customView.findViewById(R.id.secondView);
        progressView.start(16);
        // The tag holds the seconds left. Each tick decrements it first, so 15 shows 14, 13 … 0,
        // and the sixteenth tick reaches -1 and finishes, about 16 seconds in all, matching
        // progressView.start(16).
        customView.setTag(15);
        countDownHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = (int) customView.getTag();
                customView.setTag(--count);
                if (count < 0) {
                    onFinishWhenCountDown(dialog);
                } else {
                    secondView.setText(String.format(getString(R.string.timeout_tip3), count));
                    countDownHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);

        // Cancel covers both a tap on the dialog and the timeout path: it stops the progress view
        // and the ticks, then sends the simulated-touch broadcast.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressView.end();
                countDownHandler.removeCallbacksAndMessages(null);
                Context context = getActivity();
                if (context != null) {
                    context.sendBroadcast(new Intent("action_on_simulate_touch"));
                }
            }
        });
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // The ticks were posted above, so they keep running even when this check skips showing the
        // dialog.
        if (!getActivity().isFinishing() && isAdded()) {
            dialog.show();
        }
    }

    /**
     * dialog.cancel() runs the cancel listener first, which stops the ticks and sends the touch
     * broadcast, before the cart and customer are cleared and the activity finishes with
     * RESULT_STAY.
     */
    private void onFinishWhenCountDown(Dialog dialog) {
        DinnerApplication.sendUmengEventData("Chaoshizidongfanhui_diandanye");
        dialog.cancel();
        // 清空购物车
        SelectedDishManager.getInstance().clear();
        changeCartStatus(SelectedDishManager.getInstance().getSelectedItems().size() == 0);
        // 清空登录的用户
        CustomerManager.getInstance().clear();
        getActivity().setResult(GlobalConstants.RESULT_STAY);
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        // Unregisters exactly the four receivers registered in initRegisterReceiver; adding a
        // receiver there needs a matching line here.
        getActivity().unregisterReceiver(cartDataChangeReceiver);
        getActivity().unregisterReceiver(timeOutReceiver);
        getActivity().unregisterReceiver(wxLoginSuccessReceiver);
        getActivity().unregisterReceiver(customerReceiver);
        // Drops pending tip reverts and countdown ticks so no runnable touches views after they
        // are destroyed.
        changTipHandler.removeCallbacksAndMessages(null);
        countDownHandler.removeCallbacksAndMessages(null);
        // 清除adapter
        dishViewPager.setAdapter(null);
        dishPagerAdapter = null;

        typeListView.setAdapter(null);
        typeAdapter = null;
        super.onDestroyView();
    }

    /**
     * Order matters here: initMenuView creates typeAdapter before initContentView builds the dish
     * pager, whose page listener calls selectTypeListByViewPager on that adapter.
     */
    private View initMenuDrawer() {
        menuDrawer = MenuDrawer.noAttach(getActivity());
        menuDrawer.setDropShadowEnabled(false);
        menuDrawer.setDrawOverlay(false);
        View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_order_menu, null);
        menuDrawer.setMenuView(menuView);
        initMenuView(menuView);
        // Menu width is a third of the first value returned by SystemUtil.getScreenSize.
        menuDrawer.setMenuSize(SystemUtil.getScreenSize(getActivity())[0] / 3);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_order_content, null);
        initContentView(contentView);
        menuDrawer.setContentView(contentView);
        menuDrawer.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {
            @Override
            public void onDrawerStateChange(int oldState, int newState) {
                // The cover stays visible in every state except fully closed; the toggle button is
                // hidden only when the drawer is fully open.
                if (newState == MenuDrawer.STATE_CLOSED) {
                    coverView.setVisibility(View.GONE);
                    toggleMenuView.setVisibility(View.VISIBLE);
                } else if (newState == MenuDrawer.STATE_CLOSING) {
                    coverView.setVisibility(View.VISIBLE);
                    toggleMenuView.setVisibility(View.VISIBLE);
                } else if (newState == MenuDrawer.STATE_OPENING) {
                    coverView.setVisibility(View.VISIBLE);
                    toggleMenuView.setVisibility(View.VISIBLE);
                } else if (newState == MenuDrawer.STATE_OPEN) {
                    coverView.setVisibility(View.VISIBLE);
                    toggleMenuView.setVisibility(View.GONE);
                } else {
                    coverView.setVisibility(View.VISIBLE);
                    toggleMenuView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDrawerSlide(float openRatio, int offsetPixels) {
                // Both follow the open ratio: at 0.5 the cover alpha is 38 and the toggle alpha
                // 0.5.
                coverView.setBackgroundColor(ColorUtil.get(openRatio));
                toggleMenuView.setAlpha(1 - openRatio);
            }
        });
        return menuDrawer;
    }

    /**
     * 按比例创建半透明黑色，超出范围时返回白色
     */
    public static class ColorUtil {
        private static int start = 0;
        private static int end = 76;

        /**
         * Alpha rises linearly from start to end: ratio 0 gives 0, ratio 0.5 gives 38, ratio 1
         * gives 76. A ratio giving alpha outside 0..255, such as -0.1 (alpha -7) or 4 (alpha 304),
         * returns opaque white instead.
         */
        public static int get(float radio) {
            int alpha = (int) (start + (end - start) * radio);
            return alpha >= 0 && alpha <= 255 ? Color.argb(alpha, 0, 0, 0) : Color.WHITE;
        }
    }

    private void initMenuView(View menuView) {
        typeListView = (ListView) menuView.findViewById(R.id.type_listview);
        typeAdapter = new DishTypeAdapter(this);
        typeListView.setAdapter(typeAdapter);
    }

    /**
     * The cart is built first because initDishLayout passes cartLayout into OrderPagerAdapter;
     * swapping the order would hand it null.
     */
    private void initContentView(View contentView) {
        initCartLayout(contentView);
        initDishLayout(contentView);
        initOthers(contentView);
    }

    private void initOthers(View contentView) {
        toggleMenuView = contentView.findViewById(R.id.toggle_menu);
        toggleMenuView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After toggling, the category list scrolls to the adapter's current category,
                // unless the adapter reports INVALID_POSITION.
                menuDrawer.toggleMenu();
                int current = typeAdapter.getCurrentItem();
                if (current != ListView.INVALID_POSITION) {
                    typeListView.setSelection(current);
                }
                DinnerApplication.sendUmengEventData("Dianjifenlei");
            }
        });
        coverView = contentView.findViewById(R.id.cover);
        tipView = (TextView) contentView.findViewById(R.id.tip);
        changeTipView(1);
        memberInfoView = (TextView) contentView.findViewById(R.id.member_info);
        changeMemberInfo();
    }

    /**
     * Logged-in members see level, name and balance; logged-in non-members see only the name
     * string; with no login the banner is hidden.
     */
    private void changeMemberInfo() {
        if (CustomerManager.getInstance().isLogin()) {
            memberInfoView.setVisibility(View.VISIBLE);
            Customer customer = CustomerManager.getInstance().getLoginCustomer();
            if (CustomerManager.getInstance().isMember()) {
                String name = formatMemberNameString(customer);
                String remainValue = formatMemberRemainValueString(customer);
                memberInfoView.setText(String.format(getString(R.string.member_info),
                        customer.getLevel().value(), name, remainValue));
            } else {
                memberInfoView.setText(String.format(getString(R.string.customer_info),
                        formatMemberNameString(customer)));
            }
        } else {
            memberInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Prefers the customer name and falls back to the mobile number, each prefixed with the colon
     * string; returns an empty string for a null customer or when both are empty.
     */
    private String formatMemberNameString(Customer customer) {
        if (customer != null) {
            String name = customer.getCustomerName();
            if (!TextUtils.isEmpty(name)) {
                return getString(R.string.colon) + name;
            } else {
                String phone = customer.getMobile();
                if (!TextUtils.isEmpty(phone)) {
                    return getString(R.string.colon) + phone;
                }
            }
        }
        return "";
    }

    /**
     * Returns an empty string when the customer or its balance is null, so the member format still
     * gets three arguments.
     */
    private String formatMemberRemainValueString(Customer customer) {
        if (customer != null && customer.getRemainValue() != null) {
            return String.format(getString(R.string.member_remain_value),
                    Utils.setBigDecimalScale2(customer.getRemainValue()));
        }
        return "";
    }

    /**
     * Does nothing once the fragment is detached. An empty cart disables both buttons, hides pager
     * and price and shows the empty text; otherwise it enables them, refreshes the pager and
     * price, and pages to the focused item.
     */
    public void changeCartStatus(boolean empty) {
        if (getActivity() == null) {
            return;
        }
        if (empty) {
            cartViewPager.setVisibility(View.GONE);
            cartEmptyView.setVisibility(View.VISIBLE);
            cartPriceView.setVisibility(View.GONE);
            // Disabling the clear and order buttons keeps dialogs and orders from starting on an
            // empty cart; the order click also rechecks the item count.
            clearCartView.setClickable(false);
            newOrderView.setClickable(false);
            clearCartView.setBackgroundResource(R.drawable.shape_round_yellow_disable);
            newOrderView.setBackgroundResource(R.drawable.shape_round_red_disable);
            clearCartView.setTextColor(Color.parseColor("#756c69"));
        } else {
            cartViewPager.setVisibility(View.VISIBLE);
            cartEmptyView.setVisibility(View.GONE);
            cartPriceView.setVisibility(View.VISIBLE);
            clearCartView.setClickable(true);
            newOrderView.setClickable(true);
            clearCartView.setBackgroundResource(R.drawable.sel_btn_yellow);
            newOrderView.setBackgroundResource(R.drawable.sel_btn_red);
            clearCartView.setTextColor(Color.parseColor("#3a2d28"));
            if (cartPagerAdapter != null) {
                cartPagerAdapter.notifyDataSetChanged();
            }
            // 每页显示9个已选菜品
            cartViewPager.setCurrentItem(SelectedDishManager.getInstance().getFocusItemIndex() / 9, true);
            cartPriceView.setText(String.format(getString(R.string.order_price), Utils.setBigDecimalScale(TradeManager.getInstance().getTradeRealityPrice()).floatValue()));
        }
    }

    /**
     * Non-cancelable, so only confirm or cancel closes it; confirm calls logout(null).
     */
    private void showLogoutConfirmDialog() {
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_two_buttons, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.mainDialogTheme);
        dialog.setContentView(customView);
        Utils.setWindowArrtibutes(dialog.getWindow());
        TextView content = (TextView) customView.findViewById(R.id.dialog_content);
        content.setText(R.string.logout_confirm);
        customView.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CustomerManager.getInstance().logout(null);
            }
        });
        customView.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Confirm clears every selected dish and redraws the cart, which then shows the empty state.
     */
    private void showClearCartDialog() {
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_two_buttons, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.mainDialogTheme);
        dialog.setContentView(customView);
        Utils.setWindowArrtibutes(dialog.getWindow());
        TextView content = (TextView) customView.findViewById(R.id.dialog_content);
        content.setText(R.string.order_clear_cart_tip);
        customView.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SelectedDishManager.getInstance().clear();
                changeCartStatus(SelectedDishManager.getInstance().getSelectedItems().size() == 0);
            }
        });
        customView.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Index 6 shows the current category's name and leaves the text unchanged when there is no
     * category or adapter. Any other index outside 1..5 falls back to 1, so 0 or 7 both load
     * order_tip1, resolved by name through getIdentifier.
     */
    public void changeTipView(int index) {
        if (getActivity() == null) {
            return;
        }
        if (index == 6) {
            if (typeAdapter != null) {
                DishBrandType type = typeAdapter.getCurrentType();
                if (type != null) {
                    tipView.setText(type.getName());
                }
            }
        } else {
            if (index < 1 || index > 5) {
                index = 1;
            }
            int strId = getResources().getIdentifier("order_tip" + index, "string", getActivity().getPackageName());
            tipView.setText(strId);
        }
    }

    /**
     * Request 1003 is the one orderFinish uses for PayActivity. A cancelled payment resets the tip
     * and redraws the cart; ORDER_FINISH clears the cart first.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_CANCELED) {
                changeTipView(1);
                changeCartStatus(SelectedDishManager.getInstance().getSelectedItems().size() == 0);
            } else if (resultCode == GlobalConstants.ORDER_FINISH) {
                SelectedDishManager.getInstance().clear();
                changeCartStatus(SelectedDishManager.getInstance().getSelectedItems().size() == 0);
            }
        }
    }

    /**
     * Sets up the dish pager, its indicator and the page counter, and links page changes to the
     * category list and tip text.
     */
    private void initDishLayout(View contentView) {
        dishViewPager = (ViewPager) contentView.findViewById(R.id.dish_viewPager);
        dishPagerAdapter = new OrderPagerAdapter(this, (ViewGroup) contentView, cartLayout);
        dishViewPager.setAdapter(dishPagerAdapter);
        indicator = (ViewPagerIndicator) contentView.findViewById(R.id.indicator);
        indicator.setViewPager(dishViewPager);
        pageCodeView = (TextView) contentView.findViewById(R.id.page_code);
        setPageCode();
        dishViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTypeListByViewPager(dishPagerAdapter.getCurrentType(position));
                setPageCode();
                // The tip zooms only when the new page belongs to a different category (different
                // UUID) from the previous page; the same page, the same category or any exception
                // while reading the types shows the name without zoom.
                if (lastPage != position) {
                    try {
                        DishBrandType last = dishPagerAdapter.getCurrentType(lastPage);
                        DishBrandType current = dishPagerAdapter.getCurrentType(position);
                        if (last.getUuid().equals(current.getUuid())) {
                            changeTipViewWhenPageChange(false);
                        } else {
                            changeTipViewWhenPageChange(true);
                        }
                    } catch (Exception e) {
                        Log.e(OrderFragment.class.getSimpleName(), "onPageSelected unknow error");
                        changeTipViewWhenPageChange(false);
                    }
                } else {
                    changeTipViewWhenPageChange(false);
                }
                // Updated after the comparison so the next selection compares against this page.
                lastPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Shows the current category name, optionally zooms it, and after 3000 ms puts back the
     * default tip if the fragment is still added. Clearing first means a quick page change
     * restarts the 3 s window.
     */
    private void changeTipViewWhenPageChange(boolean zoomIn) {
        changTipHandler.removeCallbacksAndMessages(null);
        changeTipView(6);
        if (zoomIn) {
            startZoomInAnim(tipView, 1.5f);
        }
        changTipHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    changeTipView(1);
                }
            }
        }, 3000);
    }

    /**
     * Scales the view around its centre from 1 to multiple in 200 ms; fillAfter holds the enlarged
     * size until the end listener starts the matching shrink back to 1.
     */
    private void startZoomInAnim(final View animView, final float multiple) {
        ScaleAnimation anim = new ScaleAnimation(1, multiple, 1, multiple,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(200);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startZoomOutAnim(animView, multiple);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animView.startAnimation(anim);
    }

    private void startZoomOutAnim(final View animView, final float multiple) {
        ScaleAnimation anim = new ScaleAnimation(multiple, 1, multiple, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(200);
        animView.startAnimation(anim);
    }

    /**
     * Shows a 1-based page number: with item 0 current and 4 pages, the arguments are 1 and 4.
     */
    private void setPageCode() {
        pageCodeView.setText(String.format(getString(R.string.page_code), dishViewPager.getCurrentItem() + 1, dishPagerAdapter.getCount()));
    }

    /**
     * All cart views and the three buttons are bound before the final changeCartStatus, which uses
     * them.
     */
    private void initCartLayout(View contentView) {
        progressDialog = new LoadDialog(getActivity());
        progressDialog.setText(R.string.please_wait);
        progressDialog.setCancelable(false);
        cartLayout = contentView.findViewById(R.id.cart_layout);
        cartViewPager = (ViewPager) contentView.findViewById(R.id.cart_viewPager);
        cartPagerAdapter = new CartPagerAdapter(this);
        cartViewPager.setAdapter(cartPagerAdapter);
        cartEmptyView = (TextView) contentView.findViewById(R.id.cart_empty);
        cartPriceView = (TextView) contentView.findViewById(R.id.cart_price);
        newOrderView = (TextView) contentView.findViewById(R.id.new_order);
        newOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SelectedDishManager.getInstance().getSelectedItems().size() > 0) {
                    DinnerApplication.sendUmengEventData("Querenxiadan");
                    // With the isFlapper flag set, the order waits for TakeFoodDialog to return
                    // its text; otherwise it goes ahead with null text.
                    boolean isFlapper = GlobalFileStorage.getBooleanInfo("isFlapper");
                    if (isFlapper) {
                        TakeFoodDialog.DialogDismissListener listener = new TakeFoodDialog.DialogDismissListener() {
                            @Override
                            public void onNumberPlateTextInput(String text) {
                                orderFinish(text);
                            }
                        };
                        TakeFoodDialog takeFoodDialog = new TakeFoodDialog(getActivity(), listener);
                        takeFoodDialog.show();
                    } else {
                        orderFinish(null);
                    }
                }
                // Runs on every click, including an empty cart.
                Utils.restrictClick(newOrderView);
            }
        });
        clearCartView = (TextView) contentView.findViewById(R.id.clear_cart);
        clearCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DinnerApplication.sendUmengEventData("Qingkonggouwuche");
                showClearCartDialog();
                Utils.restrictClick(clearCartView);
            }
        });
        loginEntranceView = (ImageView) contentView.findViewById(R.id.login_entrance);
        // The login button appears only when CustomerManager reports customers enabled; its click
        // logs out a logged-in customer after confirmation, or else opens WeChat login.
        if (CustomerManager.getInstance().isAllCustomerEnable()) {
            loginEntranceView.setVisibility(View.VISIBLE);
            loginEntranceView.setImageResource(R.drawable.member_login);
        } else {
            loginEntranceView.setVisibility(View.GONE);
        }
        loginEntranceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomerManager.getInstance().isLogin()) {
                    showLogoutConfirmDialog();
                } else {
                    showCustomerWXLoginDialog();
                }
                Utils.restrictClick(loginEntranceView);
            }
        });
        changeCartStatus(SelectedDishManager.getInstance().getSelectedItems().size() == 0);
    }

    /**
     * With the notCheckOnKiosk flag set, the order is sent from here; otherwise PayActivity gets
     * the text and request code 1003, which onActivityResult handles.
     */
    private void orderFinish(String text) {
        boolean notCheckOnKiosk = GlobalFileStorage.getBooleanInfo("notCheckOnKiosk");
        if (notCheckOnKiosk) {
            sentOrderFastFoodRequest(text);
        } else {
            Intent intent = new Intent(getActivity(), PayActivity.class);
            intent.putExtra("text", text);
            getActivity().startActivityForResult(intent, 1003);
        }
    }

    /**
     * Shows the progress dialog, then asks TradeManager to place the order with the given text.
     * Every callback dismisses the dialog only while the fragment has an activity; success opens
     * PaySuccessActivity with the trade's real price under request 1004.
     */
    private void sentOrderFastFoodRequest(String text) {
        TradeManager.TradeOrderingListener listener = new TradeManager.TradeOrderingListener() {
            @Override
            public void onSuccess() {
                if (getActivity() != null) {
                    progressDialog.dismiss();
                    Intent intent = new Intent(getActivity(),
                            PaySuccessActivity.class);
                    intent.putExtra("tradeAmount", TradeManager.getInstance().getTradeRealityPrice());
                    getActivity().startActivityForResult(intent,
                            1004);
                }
            }

            @Override
            public void onFailed(String errMsg) {
                if (getActivity() != null) {
                    progressDialog.dismiss();
                    ToastUtils.showToast(errMsg);
                }
            }

            @Override
            public void onDuplicatedOrdering() {
                if (getActivity() != null) {
                    progressDialog.dismiss();
                    ToastUtils.showToast(R.string.server_error);
                }
            }
        };
        progressDialog.show();
        TradeManager.getInstance().fastFoodOrdering(listener, text);
    }

    /**
     * Phone login can switch to the WeChat dialog. A returned phone logs in with a null second
     * argument; on success it shows a toast and calls DishCache.initMemberSpecialCacheSync.
     */
    private void showCustomerPhoneLoginDialog() {
        PhoneLoginDialog phoneLoginDialog = new PhoneLoginDialog(getActivity(),
                new PhoneLoginDialog.OnOperationListener() {
                    @Override
                    public void onClickWX() {
                        showCustomerWXLoginDialog();
                    }

                    @Override
                    public void onReturnPhone(String phone) {
                        DinnerApplication.sendUmengEventData("Shoujihaodenglu");
                        CustomerManager.MemberLoginListener listener = new CustomerManager.MemberLoginListener() {
                            @Override
                            public void onSuccess() {
                                ToastUtils.showToast(R.string.customer_login_success);
                                DishCache.getInstance().initMemberSpecialCacheSync();
                            }

                            @Override
                            public void onFailed(String errMsg) {
                                ToastUtils.showToast(errMsg);
                            }
                        };
                        CustomerManager.getInstance().login(phone, null, listener);
                    }
                });
        phoneLoginDialog.show();
    }

    /**
     * Kept in a field so wxLoginSuccessReceiver can dismiss it; each call replaces the previous
     * reference.
     */
    private void showCustomerWXLoginDialog() {
        wxLoginDialog = new WXLoginDialog(getActivity(),
                new WXLoginDialog.OnClickPhoneListener() {
                    @Override
                    public void onClickPhone() {
                        showCustomerPhoneLoginDialog();
                    }
                });
        wxLoginDialog.show();
    }

    public ViewPager getDishViewPager() {
        return dishViewPager;
    }

    /**
     * Together with selectViewPagerByTypeList, keeps the category list and dish pager on the same
     * DishBrandType; onPageSelected calls this one.
     */
    public void selectTypeListByViewPager(DishBrandType type) {
        typeAdapter.setCurrentItem(type);
    }

    public void selectViewPagerByTypeList(DishBrandType type) {
        dishPagerAdapter.setCurrentItem(type);
    }

}
