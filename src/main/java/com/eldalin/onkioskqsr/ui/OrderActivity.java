/*
 * Runs the kiosk ordering screen. onCreate sets up the timeout-aware root layout, the shop logo,
 * the order fragment in the menu drawer, an optional login tip, a simulated-touch receiver and the
 * banner. Each way out sets a result code for the caller and then finishes. The exits differ in
 * which shared state they clear: the SelectedDishManager cart, CustomerManager, or TradeManager.
 * Results from child screens come in through onActivityResult, which passes them to the fragment
 * before deciding whether to close. The root layout's lifecycle hooks run between onStart and
 * onStop.
 */
package com.eldalin.onkioskqsr.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.GlobalConstants;
import com.eldalin.onkioskqsr.customer.CustomerManager;
import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.trade.TradeManager;
import com.eldalin.onkioskqsr.ui.fragment.OrderFragment;
import com.eldalin.onkioskqsr.ui.view.RingImageView;
import com.eldalin.onkioskqsr.ui.view.TimeOutRelativeLayout;
import com.eldalin.onkioskqsr.util.ACacheUtils;
import com.eldalin.onkioskqsr.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 点菜界面
 */
public class OrderActivity extends FullScreenActivity {

    /**
     * Created in initMenuDrawerFragment and kept so that onActivityResult can forward every result
     * to it.
     */
    private OrderFragment orderFragment;

    /**
     * Request codes onActivityResult reacts to: 1003 closes the screen only on ORDER_FINISH, 1004
     * always ends the session.
     */
    public static final int REQUEST_CODE_ORDER_AND_PAY = 1003;
    public static final int REQUEST_CODE_ORDER_BUT_NOT_PAY = 1004;

    /**
     * Registered in initReceiver during onCreate and unregistered in onDestroy, so the two calls
     * stay paired over the activity's life.
     */
    private BroadcastReceiver simulateTouchReceiver;

    /**
     * Its onCreate and onDestory hooks are driven from this activity's onStart and onStop.
     */
    private TimeOutRelativeLayout rootView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Must run before initCustomerLoginTip, which calls addOnTouchListener on rootView, and
        // before the receiver can fire.
        initRootView();
        initLogo();
        initMenuDrawerFragment();
        initCustomerLoginTip();
        initReceiver();
        initShopBanner();
    }

    private void initReceiver() {
        simulateTouchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The null check guards a broadcast arriving while rootView is unset.
                if (rootView != null) {
                    rootView.onSimulateTouch();
                }
                Log.d("zjc", "simulateTouchReceiver onReceive");
            }
        };

        // Any broadcast with action "action_on_simulate_touch" is passed to the root layout's
        // onSimulateTouch.
        registerReceiver(simulateTouchReceiver, new IntentFilter("action_on_simulate_touch"));
    }

    private void initRootView() {
        rootView = (TimeOutRelativeLayout) findViewById(R.id.root);
    }

    /**
     * Non-null only while the tip view is attached to rootView; dismissLoginTip removes it and
     * resets this to null.
     */
    private TextView loginTipView;

    private void initCustomerLoginTip() {
        // The tip and its touch listener exist only when every customer feature is enabled; after
        // that, any touch reported by the root layout removes the tip.
        if (CustomerManager.getInstance().isAllCustomerEnable()) {
            showLoginTip();
            rootView.addOnTouchListener(new TimeOutRelativeLayout.OnTouchListener() {
                @Override
                public void onTouch() {
                    dismissLoginTip();
                }
            });
        }
    }

    private void showLoginTip() {
        // The tip is added 500 ms later on the thread that created the Handler, which is the main
        // thread here since onCreate runs there. Calling dismissLoginTip first means a repeated
        // call replaces the tip instead of stacking a second one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoginTip();
                Resources res = getResources();

                loginTipView = new TextView(OrderActivity.this);
                loginTipView.setText(R.string.login_tip);
                loginTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.px37s));
                loginTipView.setTextColor(Color.parseColor("#3a2d28"));
                loginTipView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                loginTipView.setBackgroundResource(R.drawable.login_tip_bg);
                loginTipView.setGravity(Gravity.CENTER_HORIZONTAL);
                loginTipView.setPadding(0, (int) res.getDimension(R.dimen.px12), 0, 0);

                // Size comes from the px270 by px130 dimens. The tip is aligned to the parent's
                // bottom with a px10 left margin and a px100 bottom margin.
                RelativeLayout.LayoutParams loginTipParams = new RelativeLayout.LayoutParams((int) res.getDimension(R.dimen.px270), (int) res.getDimension(R.dimen.px130));
                loginTipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                loginTipParams.setMargins((int) res.getDimension(R.dimen.px10), 0, 0, (int) res.getDimension(R.dimen.px100));
                rootView.addView(loginTipView, loginTipParams);

                Utils.zoomAnim(loginTipView, 1.5f, 1500, Animation.REVERSE);
            }
        }, 500);
    }

    /**
     * Calling this a second time finds loginTipView null and does nothing.
     */
    private void dismissLoginTip() {
        if (loginTipView != null) {
            rootView.removeView(loginTipView);
            loginTipView = null;
        }
    }

    private void initMenuDrawerFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        orderFragment = new OrderFragment();
        // replace leaves only this fragment in the menu_drawer container; commit is asynchronous,
        // so the fragment is not yet attached when onCreate returns.
        ft.replace(R.id.menu_drawer, orderFragment);
        ft.commit();
    }

    private void initLogo() {
        RingImageView shopLogoView = (RingImageView) findViewById(R.id.shop_logo);
        // A null or empty logo URL falls back to the bundled ring logo. Only the URL path uses
        // fit().
        String logoUrl = DinnerApplication.getInstance().getPadInfo().getCommercialLogo();
        if (!TextUtils.isEmpty(logoUrl)) {
            Picasso.with(this).load(logoUrl).fit().placeholder(R.drawable.logo_nor_ring).error(R.drawable.logo_nor_ring).into(shopLogoView);
        } else {
            Picasso.with(this).load(R.drawable.logo_nor_ring).placeholder(R.drawable.logo_nor_ring).error(R.drawable.logo_nor_ring).into(shopLogoView);
        }
        // A long press always clears the cart and the customer without asking. It reports result
        // RESULT_CONTINUE_BACK, while every other exit from this screen reports RESULT_STAY.
        shopLogoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DinnerApplication.sendUmengEventData("Diandanyedainjilogo");
                SelectedDishManager.getInstance().clear();
                SelectedDishManager.getInstance().sendNotifyUI();
                CustomerManager.getInstance().clear();
                OrderActivity.this.setResult(GlobalConstants.RESULT_CONTINUE_BACK);
                OrderActivity.this.finish();
                return false;
            }
        });

        // Tapping the logo asks for confirmation only when something would be lost. A non-empty
        // cart takes precedence over a logged-in customer. With neither, the screen closes at once
        // with RESULT_STAY.
        shopLogoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SelectedDishManager.getInstance().getSelectedItems().size() > 0) {
                    showFinishConfirmDialog();
                } else if (CustomerManager.getInstance().isLogin()) {
                    showClearCustomerDialog();
                } else {
                    OrderActivity.this.setResult(GlobalConstants.RESULT_STAY);
                    OrderActivity.this.finish();
                }
            }
        });
    }

    /**
     * Confirming clears the cart, notifies listeners, clears the customer and finishes with RESULT_STAY.
     * Cancelling only closes the dialog.
     */
    private void showFinishConfirmDialog() {
        // Both dialogs inflate the same two-button layout and set the texts and listeners of its
        // two TextViews by id.
        View shoppingcartClearView = LayoutInflater.from(this).inflate(R.layout.dialog_two_buttons, null);
        final Dialog clearDialog = new Dialog(this, R.style.mainDialogTheme);
        clearDialog.setContentView(shoppingcartClearView);

        Window clearDialogWindow = clearDialog.getWindow();
        Utils.setWindowArrtibutes(clearDialogWindow);

        TextView clearContentView = (TextView) shoppingcartClearView.findViewById(R.id.dialog_content);
        clearContentView.setText(R.string.shopping_cart_clear_prompt);

        TextView cancelView = (TextView) shoppingcartClearView.findViewById(R.id.dialog_confirm);
        cancelView.setText(R.string.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
            }
        });

        TextView confirmView = (TextView) shoppingcartClearView.findViewById(R.id.dialog_cancel);
        confirmView.setText(R.string.ok);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish, so its window is gone before the activity
                // is torn down.
                clearDialog.dismiss();
                SelectedDishManager.getInstance().clear();
                SelectedDishManager.getInstance().sendNotifyUI();
                CustomerManager.getInstance().clear();
                OrderActivity.this.setResult(GlobalConstants.RESULT_STAY);
                OrderActivity.this.finish();
            }
        });

        clearDialog.show();
    }

    /**
     * Same dialog as showFinishConfirmDialog, but confirming clears only the customer. The cart is
     * left alone; from the logo tap this path is reached only when the cart is empty.
     */
    private void showClearCustomerDialog() {
        View shoppingcartClearView = LayoutInflater.from(this).inflate(R.layout.dialog_two_buttons, null);
        final Dialog clearDialog = new Dialog(this, R.style.mainDialogTheme);
        clearDialog.setContentView(shoppingcartClearView);

        Window clearDialogWindow = clearDialog.getWindow();
        Utils.setWindowArrtibutes(clearDialogWindow);

        TextView clearContentView = (TextView) shoppingcartClearView.findViewById(R.id.dialog_content);
        clearContentView.setText(R.string.customer_clear_prompt);

        TextView cancelView = (TextView) shoppingcartClearView.findViewById(R.id.dialog_confirm);
        cancelView.setText(R.string.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
            }
        });

        TextView confirmView = (TextView) shoppingcartClearView.findViewById(R.id.dialog_cancel);
        confirmView.setText(R.string.ok);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
                CustomerManager.getInstance().clear();
                OrderActivity.this.setResult(GlobalConstants.RESULT_STAY);
                OrderActivity.this.finish();
            }
        });

        clearDialog.show();
    }

    private void initShopBanner() {
        ImageView ivBanner = (ImageView) findViewById(R.id.iv_banner);
        // The cached "KEY_BANNER" object is cast unchecked to a list, and the last entry is shown.
        // For example, with three URLs the one at index 2 is loaded. A null or empty list shows
        // the bundled banner.
        List<String> banners = (List<String>) ACacheUtils.getInstance().loadCacheObject("KEY_BANNER");
        if (banners != null && !banners.isEmpty()) {
            Picasso.with(this).load(banners.get(banners.size() - 1)).placeholder(R.drawable.order_banner).error(R.drawable.order_banner).into(ivBanner);
        } else {
            Picasso.with(this).load(R.drawable.order_banner).into(ivBanner);
        }
    }

    /**
     * Back is consumed here, so super never sees it. It clears the cart and the customer and
     * finishes with RESULT_STAY. Every other key goes to super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Starts as true, so the BACK branch reports the key as handled.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                SelectedDishManager.getInstance().clear();
                SelectedDishManager.getInstance().sendNotifyUI();
                CustomerManager.getInstance().clear();
                OrderActivity.this.setResult(GlobalConstants.RESULT_STAY);
                OrderActivity.this.finish();
                break;
            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment gets the same request and result codes, whichever request they belong to,
        // before this activity decides whether to close.
        super.onActivityResult(requestCode, resultCode, data);
        if (orderFragment != null) {
            orderFragment.onActivityResult(requestCode, resultCode, data);
        }

        // Only result code ORDER_FINISH closes the screen after order-and-pay. Any other result code leaves
        // the order screen open with the cart intact.
        if (requestCode == REQUEST_CODE_ORDER_AND_PAY && resultCode == GlobalConstants.ORDER_FINISH) {
            setResult(GlobalConstants.RESULT_STAY);
            finish();
        }

        // Order-without-pay always ends the session, whatever the result code. It clears the cart,
        // the trade and the customer, then finishes with RESULT_STAY.
        if (requestCode == REQUEST_CODE_ORDER_BUT_NOT_PAY) {
            // Unlike the BACK and logo paths, this one also clears TradeManager and calls no
            // sendNotifyUI.
            SelectedDishManager.getInstance().clear();
            TradeManager.getInstance().clear();
            CustomerManager.getInstance().clear();
            setResult(GlobalConstants.RESULT_STAY);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Ties the root layout's hooks to visibility. Starting here and stopping in onStop means
        // they run again each time the screen comes back to the foreground.
        rootView.onCreate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        rootView.onDestory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initReceiver.
        unregisterReceiver(simulateTouchReceiver);
    }
}
