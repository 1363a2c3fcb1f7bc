/*
 * Lets the customer redeem a group ticket for a set meal: they pick sub-dishes per group in an
 * always-expanded list, then the combo is placed in the cart and ordered through TradeManager.
 * initData must run first, because the list, header and confirm button all read the fields it
 * fills from the Intent extras. On confirm, checkValid gates the action, addToShoppingCart
 * rebuilds the combo's sub-items, and groupTicketOrdering reports back through a listener that
 * either opens PaySuccessActivity or shows an error dialog. When PaySuccessActivity returns,
 * onActivityResult clears the selection and trade state and closes this screen.
 */
package com.eldalin.onkioskqsr.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.adapter.GroupTicketAdapter;
import com.eldalin.onkioskqsr.common.entity.DishSetmeal;
import com.eldalin.onkioskqsr.common.entity.DishSetmealGroup;
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GetGroupTicketResp;
import com.eldalin.onkioskqsr.trade.ComboTradeItem;
import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.trade.SingleTradeItem;
import com.eldalin.onkioskqsr.trade.TradeManager;
import com.eldalin.onkioskqsr.ui.view.LoadDialog;
import com.eldalin.onkioskqsr.util.ACacheUtils;
import com.eldalin.onkioskqsr.util.ToastUtils;
import com.eldalin.onkioskqsr.util.Utils;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

public class GroupTicketActivity extends FullScreenActivity {
    public static final String PARAM_DISHSHOP = "param_dishshop";
    public static final String PARAM_GROUPTICKET = "param_groupticket";
    public static final String PARAM_IS_MEITUAN = "param_is_meituan";
    /**
     * Request code that onActivityResult matches to recognise the return from PaySuccessActivity.
     */
    public static final int REQUEST_SUCCESS_ACTIVITY = 1033;//PaySuccessActivity requestcode
    private ExpandableListView listView;
    private GroupTicketAdapter adapter;
    private TextView confirmTradeView;

    private GetGroupTicketResp mGroupTicketResp;
    private DishShop mDishShop;
    /**
     * Combo built from mDishShop; addToShoppingCart refills its sub-items from the current
     * selection on each confirm.
     */
    private ComboTradeItem mComboTradeItem;
    /**
     * Set-meal groups shared with GroupTicketAdapter; initData drops empty groups in place, and
     * checkValid and addToShoppingCart read each group's selected dishes.
     */
    private List<DishSetmealGroup> mSetmealGroupList;
    /**
     * Passed unchanged to groupTicketOrdering.
     */
    private boolean isMeiTuan;
    private LoadDialog mLoadDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_ticket);
        initData();
        initListView();
        initBaseUI();
        initShopBanner();
    }

    private void addToShoppingCart() {
        // Clearing first means a second confirm replaces the sub-items instead of appending
        // duplicates.
        mComboTradeItem.getSubItems().clear();
        for (DishSetmealGroup dishSetmealGroup : mSetmealGroupList) {
            //将所选择的套餐子菜品放入套餐的subItems中
            for (DishShop dishShop : dishSetmealGroup.getSelectDishShopList()) {
                SingleTradeItem singleTradeItem = (SingleTradeItem) dishShop.formatTradeItem();
                // Tagging each sub-item with its group id keeps the link between chosen dish and
                // set-meal group.
                singleTradeItem.setDishSetmealGroupId(dishSetmealGroup.getId());
                singleTradeItem.setDishShop(dishShop);
                mComboTradeItem.getSubItems().add(singleTradeItem);
            }
        }
        try {
            //加入购物车
            if (mComboTradeItem.getQuantity() == null
                    || mComboTradeItem.getQuantity().compareTo(BigDecimal.ZERO) <= 0) {
                // A null or non-positive quantity falls back to the dish's increase unit, so the
                // combo enters the cart with at least one step.
                mComboTradeItem.setQuantity(mComboTradeItem.getDishIncreaseUnit());
            }
            mComboTradeItem.setSetmealGroupList(mSetmealGroupList);
            SelectedDishManager.getInstance().addOrEditTradeItem(mComboTradeItem);
        } catch (Exception ex) {
            // Failures are only printed; the click handler still goes on to groupTicketOrdering
            // after this method returns.
            ex.printStackTrace();
        }
    }

    /**
     * Returns false as soon as one group's selected quantity total is below its orderMin. For
     * example, with orderMin 2, two dishes of quantity 1 sum to 2 and pass, while a single dish of
     * quantity 1 fails. A group whose selection list is null is skipped and counts as satisfied.
     */
    private boolean checkValid() {
        for (DishSetmealGroup dishSetmealGroup : mSetmealGroupList) {
            List<DishShop> selectDishShopList = dishSetmealGroup.getSelectDishShopList();
            if (selectDishShopList == null) {
                continue;
            }
            BigDecimal orderMin = dishSetmealGroup.getOrderMin();
            BigDecimal orderNumber = BigDecimal.ZERO;
            for (DishShop dishShop : selectDishShopList) {
                orderNumber = orderNumber.add(dishShop.getQuantity());
            }
            if (orderNumber.compareTo(orderMin) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 刷新确认按钮
     */
    public void refreshConfirmTradeView() {
        // The button is greyed when selection is invalid or a required dish is sold out, but it
        // stays clickable; the click handler repeats both checks and shows a toast.
        if (!checkValid() || mDishShop.mustSelectSaleOut) {
            confirmTradeView.setTextColor(Color.parseColor("#756c69"));
            confirmTradeView.setBackgroundResource(R.drawable.shape_detail_add_unable);
        } else {
            confirmTradeView.setTextColor(Color.parseColor("#3a2d28"));
            confirmTradeView.setBackgroundResource(R.drawable.sel_detail_add);
        }
    }

    private void initBaseUI() {
        TextView dishName = (TextView) findViewById(R.id.dish_name);
        // Final so the ordering callback can pass the same amount to PaySuccessActivity as the
        // "tradeAmount" extra.
        final BigDecimal showPrice = new BigDecimal(mGroupTicketResp.getPrice());
        dishName.setText(String.format(getString(R.string.dish_name), mComboTradeItem.getSkuName(), Utils.setBigDecimalScale2(showPrice)));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmTradeView = (TextView) findViewById(R.id.confirm_trade);
        //刷新确认按钮items
        refreshConfirmTradeView();
        confirmTradeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The sold-out check comes first, so a sold-out required dish blocks ordering even
                // when the selection is valid.
                if (mDishShop.mustSelectSaleOut) {
                    ToastUtils.showToast(R.string.setmeal_son_dish_unavailable);
                } else if (checkValid()) {
                    // The loading dialog stays up until the listener calls onSuccess or onFailed,
                    // and either path dismisses it.
                    showLoadDialog();
                    addToShoppingCart();//增加或者修改购物车中的套餐
                    TradeManager.getInstance().groupTicketOrdering(mGroupTicketResp, isMeiTuan, new TradeManager.OnGroupTicketOrderingListener() {
                        @Override
                        public void onSuccess() {
                            dismissLoadDialog();
                            Intent intent = new Intent(GroupTicketActivity.this, PaySuccessActivity.class);
                            intent.putExtra("tradeAmount", showPrice);
                            startActivityForResult(intent, REQUEST_SUCCESS_ACTIVITY);
                        }

                        @Override
                        public void onFailed(int errorType, String msg) {
                            // errorType 1 maps to the network message, 2 to the no-data message,
                            // and any other value to the generic group-ticket error; a non-empty
                            // msg from the server overrides all three in showErrorDialog.
                            if (errorType == 1) {
                                onGroupTicketOrderingError(R.string.network_error, msg);
                            } else if (errorType == 2) {
                                onGroupTicketOrderingError(R.string.server_return_no_data, msg);
                            } else {
                                onGroupTicketOrderingError(R.string.group_ticket_order_error, msg);
                            }
                        }
                    });
                } else {
                    ToastUtils.showToast(R.string.add_cart_fail_tip);
                }
            }
        });
    }

    private void onGroupTicketOrderingError(int resId, String desc) {
        dismissLoadDialog();
        showErrorDialog(resId, desc, null);
    }

    /**
     * 处理传递过来的数据
     */
    private void initData() {
        Intent intent = getIntent();
        // All three extras must be present. The true default for isMeiTuan is never used, because
        // the extra is checked beforehand.
        if (intent != null && intent.hasExtra(PARAM_DISHSHOP) && intent.hasExtra(PARAM_GROUPTICKET) && intent.hasExtra(PARAM_IS_MEITUAN)) {
            mGroupTicketResp = (GetGroupTicketResp) intent.getSerializableExtra(PARAM_GROUPTICKET);
            isMeiTuan = intent.getBooleanExtra(PARAM_IS_MEITUAN, true);
            mDishShop = (DishShop) intent.getSerializableExtra(PARAM_DISHSHOP);
            mComboTradeItem = (ComboTradeItem) mDishShop.formatTradeItem();
            mSetmealGroupList = mDishShop.getSetMealDishGroupes2();
        }
        // Any missing piece closes the screen.
        if (mDishShop == null || mComboTradeItem == null || mSetmealGroupList == null || mGroupTicketResp == null) {
            finish();
        } else {
            
            //去除没有菜品的分组
            for(Iterator<DishSetmealGroup> it = mSetmealGroupList.iterator(); it.hasNext();){
                // Removal goes through the iterator because removing from the list inside a
                // for-each loop would throw ConcurrentModificationException.
                DishSetmealGroup dishSetmealGroup = it.next();
                if(dishSetmealGroup.getDishShopList().size() == 0){
                    it.remove();
                    continue;
                }

                //设置子菜品的套餐信息、名称和默认数量
                for (int i = 0; i < dishSetmealGroup.getDishShopList().size(); i++) {
                    // getSetMeales() and getDishShopList() are paired by index, so entry i of one
                    // must describe entry i of the other, and getSetMeales() needs at least as
                    // many entries.
                    DishSetmeal dishSetmeal = (DishSetmeal) dishSetmealGroup.getSetMeales().get(i);
                    DishShop dishShop = (DishShop) dishSetmealGroup.getDishShopList().get(i);

                    dishShop.setComboType(dishSetmeal);
                    dishShop.setName(dishShop.getDisplayName());
                    // Each sub-dish starts at its increase unit, which is the starting total that
                    // checkValid compares against orderMin.
                    dishShop.setQuantity(dishShop.getDishIncreaseUnit());
                }
            }
        }
    }

    private void initListView() {
        listView = (ExpandableListView) findViewById(R.id.listView);
        // A null indicator hides the expand/collapse arrow, which would be meaningless because
        // groups cannot collapse.
        listView.setGroupIndicator(null);
        adapter = new GroupTicketAdapter(this, mSetmealGroupList);
        listView.setAdapter(adapter);
        //设置全部展开
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        //group不能点击收缩
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the default collapse never happens and
                // every group stays expanded.
                return true;
            }
        });
    }

    private void showLoadDialog() {
        // Any earlier dialog is closed first, so only one loading dialog is ever referenced and
        // open at a time.
        dismissLoadDialog();
        mLoadDialog = new LoadDialog(this);
        mLoadDialog.setText(R.string.group_ticket_tip2);
        mLoadDialog.show();
    }

    private void dismissLoadDialog() {
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
            // Nulling the field makes repeated dismiss calls from the callbacks and onDestroy
            // harmless.
            mLoadDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog here keeps it from outliving the activity if the screen is destroyed
        // while ordering is in flight.
        dismissLoadDialog();
        super.onDestroy();
    }

    private void showErrorDialog(int resId, String desc, final View.OnClickListener okClick) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_one_button, null);
        final Dialog dialog = new Dialog(this, R.style.mainDialogTheme);
        dialog.setContentView(dialogView);
        Utils.setWindowArrtibutes(dialog.getWindow());

        ((TextView) dialogView.findViewById(R.id.dialog_title)).setText(R.string.group_ticket_title2);
        TextView dialog_content = (TextView) dialogView.findViewById(R.id.dialog_content);
        // Server text takes precedence; the resource message is shown only when desc is null or
        // empty.
        if (!TextUtils.isEmpty(desc)) {
            dialog_content.setText(desc);
        } else {
            dialog_content.setText(resId);
        }
        TextView btnConfirm = (TextView) dialogView.findViewById(R.id.dialog_confirm);
        btnConfirm.setText(R.string.right);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // okClick is optional and runs after the dialog is dismissed.
                if (okClick != null) {
                    okClick.onClick(view);
                }
            }
        });
        // Not cancelable, so Back or an outside tap cannot close it; only the confirm button can.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 初始化右上角宣传图
     */
    private void initShopBanner() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_banner);
        List<String> logoList = (List<String>) ACacheUtils.getInstance().loadCacheObject("KEY_BANNER");
        if (logoList != null && !logoList.isEmpty()) {
            // The last entry of the cached banner list is shown, with the bundled order_banner
            // drawable used while loading and if loading fails.
            Picasso.with(this).load(logoList.get(logoList.size() - 1))
                    .placeholder(R.drawable.order_banner).error(R.drawable.order_banner)
                    .into(imageView);
        } else {
            Picasso.with(this).load(R.drawable.order_banner).into(imageView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from PaySuccessActivity empties the cart and
        // ends this screen.
        if (requestCode == REQUEST_SUCCESS_ACTIVITY) {
            //清空购物车
            SelectedDishManager.getInstance().clear();
            TradeManager.getInstance().clear();
            finish();
        }
    }
}
