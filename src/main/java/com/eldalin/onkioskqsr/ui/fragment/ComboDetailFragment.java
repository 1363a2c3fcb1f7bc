/*
 * Shows a set-meal detail dialog where the customer picks sub-dishes per group, then adds the
 * combo to the cart or edits an existing cart entry. onCreateView loads the ComboTradeItem from
 * the arguments and looks up its DishShop, then builds the group tabs, the selection strip and a
 * pager whose pages are kept in step with the tabs. The group list and its selected dishes are
 * shared state: checkValid, getSubDishPrice and onAddCartClick all read it. setOrderFragment must
 * be called before the view is created, because price text and cart status go through
 * orderFragment.
 */
package com.eldalin.onkioskqsr.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.adapter.ComboGroupAdapter;
import com.eldalin.onkioskqsr.adapter.ComboPagerAdapter;
import com.eldalin.onkioskqsr.adapter.ComboSelectAdapter;
import com.eldalin.onkioskqsr.common.MemberSpecial;
import com.eldalin.onkioskqsr.common.entity.DishSetmeal;
import com.eldalin.onkioskqsr.common.entity.DishSetmealGroup;
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.customer.Customer;
import com.eldalin.onkioskqsr.customer.CustomerManager;
import com.eldalin.onkioskqsr.db.DBManager;
import com.eldalin.onkioskqsr.trade.ComboTradeItem;
import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.trade.SingleTradeItem;
import com.eldalin.onkioskqsr.ui.view.TouchFeedbackFrameLayout;
import com.eldalin.onkioskqsr.util.ToastUtils;
import com.eldalin.onkioskqsr.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ComboDetailFragment extends UmengDialogFragment {

	public static final String NAME = ComboDetailFragment.class.getSimpleName();

	public static final String KEY_COMBO_ITEMS = "key_combo_items";

	private HorizontalScrollView groupScroll, selectScroll;
	private LinearLayout groupLayout, selectLayout;

	private ComboTradeItem mComboTradeItem;

	private DishShop mDishShop;
	private List<DishSetmealGroup> mSetmealGroupList;// 原来的
	/**
	 * Holds the same group objects as mSetmealGroupList minus groups with no dishes; tabs and
	 * pager use this list, while the selection strip, validation and pricing use the full list.
	 */
	private List<DishSetmealGroup> mFormatSetmealGroupList;// 过滤的

	private ComboGroupAdapter groupAdapter;
	private ComboSelectAdapter selectAdapter;
	private ComboPagerAdapter pagerAdapter;
	private ViewPager viewPager;

	/**
	 * Set by setDialogWidthAndHeight before any adapter is built, and passed to the group and
	 * selection adapters.
	 */
	private int dialogWidth;
	private TextView price1View, price2View, addCartView;

	private OrderFragment orderFragment;

	/**
	 * True when the incoming item already carried a group list, i.e. an existing cart entry is
	 * being edited; the confirm step then removes the old entry before re-adding and the button
	 * shows a confirm label.
	 */
	private boolean canModify;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.dish_detail_dialog);
	}

	private OnAddShoppingCartListener listener;

	public void setOnAddShoppingCartListener(OnAddShoppingCartListener listener) {
		this.listener = listener;
	}

	public void setOrderFragment(OrderFragment orderFragment) {
		this.orderFragment = orderFragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Window setup needs getDialog(), so it runs here rather than in onCreate; the stored
		// width must exist before the adapters below are created.
		setDialogWindow();
		setDialogWidthAndHeight();
		View view = inflater.inflate(R.layout.frm_combo_detail, null);
		initData();
		// With no dish found, the bare layout is returned unwired; initData has already asked for
		// dismissal.
		if (mDishShop == null) {
			return view;
		}
		// Tabs and selection come first because the pager adapter receives both adapters;
		// initOtherUI calls refreshPrice, which needs orderFragment.
		initTabs(view);
		initSelect(view);
		initViewPager(view);
		initOtherUI(view);
		// The cast requires the layout's root view to be a TouchFeedbackFrameLayout.
		initTimeout((TouchFeedbackFrameLayout) view);

		return view;
	}

	private long lastClickTime;

	private void initViewPager(View view) {
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		pagerAdapter = new ComboPagerAdapter(this, selectAdapter, groupAdapter, mFormatSetmealGroupList);
		viewPager.setAdapter(pagerAdapter);
		// Swiping syncs the tab highlight; the tab listener in initTabs does the reverse.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (groupAdapter != null) {
					groupAdapter.select(position);
				}

			}
		});
	}

	/**
	 * Debounce: accepts a click only if more than 300 ms passed since the last accepted one.
	 * Clicks at 1000 and 1200 ms: the second is rejected and lastClickTime stays 1000, so one at
	 * 1301 ms is accepted.
	 */
	public boolean canClick() {
		long cTime = System.currentTimeMillis();
		if (cTime - lastClickTime > 300) {
			lastClickTime = cTime;
			return true;
		}
		return false;
	}

	private void initSelect(View view) {
		selectScroll = (HorizontalScrollView) view.findViewById(R.id.scroll_select);
		selectLayout = (LinearLayout) view.findViewById(R.id.select_layout);

		selectAdapter = new ComboSelectAdapter(getActivity(), selectLayout, selectScroll, dialogWidth,
				mSetmealGroupList);
	}

	private void initOtherUI(View view) {
		// 关闭dialog
		view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}
		});

		// 套餐名称
		TextView dishNameView = (TextView) view.findViewById(R.id.dish_name);
		dishNameView.setText(mDishShop.getName());

		// 价格
		price1View = (TextView) view.findViewById(R.id.price1);
		price2View = (TextView) view.findViewById(R.id.price2);
		refreshPrice();

		// 添加购物车按钮
		addCartView = (TextView) view.findViewById(R.id.add_cart);
		refreshAddCart(false);
		addCartView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAddCartClick();
			}
		});
	}

	/**
	 * The label depends on canModify and isModify; the enabled look needs every group at its
	 * minimum and no required sub-dish sold out. Only the styling changes here, and onAddCartClick
	 * re-checks both conditions itself.
	 */
	public void refreshAddCart(boolean isModify) {

		if (canModify) {
			if (isModify) {
				addCartView.setText(R.string.confirm_modify);
			} else {
				addCartView.setText(R.string.confirm);
			}
		} else {
			addCartView.setText(R.string.add_cart);
		}

		if (checkValid() && !mDishShop.mustSelectSaleOut) {
			addCartView.setTextColor(Color.parseColor("#3a2d28"));
			addCartView.setBackgroundResource(R.drawable.sel_detail_add);
		} else {
			addCartView.setTextColor(Color.parseColor("#756c69"));
			addCartView.setBackgroundResource(R.drawable.shape_detail_add_unable);
		}
	}

	/**
	 * Rejects when a required sub-dish is sold out or a group is under its minimum; otherwise it
	 * rebuilds sub-items, stores the item in SelectedDishManager, notifies and closes.
	 */
	private void onAddCartClick() {
		if (mDishShop.mustSelectSaleOut) {// 必选变沽清
			ToastUtils.showToast(R.string.setmeal_son_dish_unavailable);
			return;
		}
		boolean isValid = checkValid();
		if (isValid) {
			SelectedDishManager selectedDishManager = SelectedDishManager.getInstance();

			if (canModify) {
				// An edited entry is removed first so addOrEditTradeItem does not keep the old
				// version alongside.
				selectedDishManager.removeTradeItem(mComboTradeItem, selectedDishManager.getSelectedItems());
			}

			// 组合套餐的子菜品数量列表为动态数据，需要清空重构避免堆加
			mComboTradeItem.getSubItems().clear();
			// One sub-item per selected dish across every group, tagged with its group id so it
			// can be traced back to its group.
			for (DishSetmealGroup group : mSetmealGroupList) {
				List<DishShop> selectDishShopList = group.getSelectDishShopList();
				for (DishShop mSelectDishShop : selectDishShopList) {

					//子菜转化
					SingleTradeItem subItem = (SingleTradeItem) mSelectDishShop.formatTradeItem();

					// 设置套餐组id
					((SingleTradeItem) subItem).setDishSetmealGroupId(group.getId());
					((SingleTradeItem) subItem).setDishShop(mSelectDishShop);
					mComboTradeItem.getSubItems().add(subItem);
				}
			}

			// Any exception from the copy or cart update is only printed, and the dialog stays
			// open.
			try {
				List<DishSetmealGroup> newGroupList = Utils.deepCopy(mSetmealGroupList);

				// A new item with no or non-positive quantity, e.g. 0, gets the dish's increase
				// unit as its quantity.
				if (mComboTradeItem.getQuantity() == null
						|| mComboTradeItem.getQuantity().compareTo(BigDecimal.ZERO) <= 0) {
					mComboTradeItem.setQuantity(mComboTradeItem.getDishIncreaseUnit());
				}

				mComboTradeItem.setSetmealGroupList(newGroupList);
				selectedDishManager.addOrEditTradeItem(mComboTradeItem);

				// The argument is true when the cart ended up empty.
				orderFragment.changeCartStatus(selectedDishManager.getSelectedItems().size() == 0);

				if (listener != null) {
					listener.onAddShoppingCart();
				}
				dismissAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtils.showToast(R.string.add_cart_fail_tip);
		}
	}

	/**
	 * Sums the selected quantities per group and compares them with orderMin. With a minimum of 2
	 * and picks of 1 and 0.5, the total 1.5 is below it, so this returns false. Groups whose
	 * selection list is null are skipped, and an empty group list passes.
	 */
	private boolean checkValid() {
		for (DishSetmealGroup group : mSetmealGroupList) {
			List<DishShop> oneGroupList = group.getSelectDishShopList();
			if (oneGroupList == null) {
				continue;
			}

			BigDecimal min = group.getOrderMin();
			BigDecimal quantity = BigDecimal.ZERO;
			for (DishShop selectDishShop : oneGroupList) {
				quantity = quantity.add(selectDishShop.getQuantity());
			}

			if (quantity.compareTo(min) < 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Members use the special for their level, others the default special. A missing special, the
	 * MEMBER_NONE template or a negative privilege price all fall back to the plain price.
	 */
	public void refreshPrice() {
		MemberSpecial memberSpecial;
		CustomerManager customerManager = CustomerManager.getInstance();
		if (customerManager.isMember()) {
			Customer customer = customerManager.getLoginCustomer();
			memberSpecial = mComboTradeItem.getMemberSpecialHashMap().get(customer.getLevel());
		} else {
			memberSpecial = MemberSpecial.getDefaultMemberSpecial(mComboTradeItem);
		}

		Resources resources = getActivity().getResources();
		BigDecimal srcPrice = mDishShop.getMarketPrice();

		if (memberSpecial == null) {// 原价（非会员）
			// 套餐顶级菜品的价格+套餐子菜品加价
			showNoneMemberPrice(resources, srcPrice);
		} else {
			switch (memberSpecial.getMemberShowTemplet(mComboTradeItem)) {
			case MEMBER_NONE:// 原价（会员）
				showNoneMemberPrice(resources, srcPrice);
				break;
			case MEMBER_DEFAULT:// 普通会员价格
				BigDecimal memberPrice = memberSpecial.toPrivilegesPrice(srcPrice);
				if (memberPrice.compareTo(BigDecimal.ZERO) < 0) {
					showNoneMemberPrice(resources, srcPrice);
				} else {
					showDefaultMemberPrice(resources, memberPrice, srcPrice);
				}
				break;
			case MEMBER_LOGIN:// 会员价格
				memberPrice = memberSpecial.toPrivilegesPrice(srcPrice);
				if (memberPrice.compareTo(BigDecimal.ZERO) < 0) {
					showNoneMemberPrice(resources, srcPrice);
				} else {
					showLoginMemberPrice(resources, memberPrice, srcPrice);
				}
				break;
			}
		}
	}

	/**
	 * Member price large, original total struck through. With base 30, member 25 and add-ons 4, it
	 * shows 29 over 34 and stores 29 − 34 = −5 as the privilege amount; this is the only display
	 * path that sets it.
	 */
	private void showLoginMemberPrice(Resources resources, BigDecimal memberPrice, BigDecimal srcPrice) {

		BigDecimal subDishPrice = getSubDishPrice();
		BigDecimal srcTotal = srcPrice.add(subDishPrice);
		BigDecimal memberTotal = memberPrice.add(subDishPrice);

		price1View.setVisibility(View.VISIBLE);
		price2View.setVisibility(View.VISIBLE);
		price1View.setTextColor(Color.parseColor("#ff4b4b"));
		price1View.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.px37s));
		price2View.setTextColor(Color.parseColor("#666666"));
		price2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.px18s));
		price2View.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		price1View.setText(orderFragment.getString(R.string.money_unit) + Utils.setBigDecimalScale(memberTotal));
		price2View.setText(orderFragment.getString(R.string.money_unit) + Utils.setBigDecimalScale(srcTotal));

		BigDecimal privilegeAmount = memberTotal.subtract(srcTotal);
		mComboTradeItem.setPrivilegeAmount(privilegeAmount);
	}

	/**
	 * Original total shown large, member total in the badge text with no strikethrough; the
	 * privilege amount is left untouched here.
	 */
	private void showDefaultMemberPrice(Resources resources, BigDecimal memberPrice, BigDecimal srcPrice) {

		BigDecimal subDishPrice = getSubDishPrice();
		BigDecimal srcTotal = srcPrice.add(subDishPrice);
		BigDecimal memberTotal = memberPrice.add(subDishPrice);

		price1View.setVisibility(View.VISIBLE);
		price2View.setVisibility(View.VISIBLE);
		price1View.setTextColor(Color.parseColor("#ff4b4b"));
		price1View.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.px37s));
		price2View.setTextColor(Color.parseColor("#ff4b4b"));
		price2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.px18s));
		price2View.setBackgroundResource(R.drawable.shape_round_red2);
		price1View.setText(orderFragment.getString(R.string.money_unit) + Utils.setBigDecimalScale(srcTotal));
		price2View.setText(String.format(resources.getString(R.string.member_price),
				Utils.setBigDecimalScale(memberTotal).toString()));
	}

	/**
	 * Only the original total is shown; the second price view is hidden.
	 */
	private void showNoneMemberPrice(Resources resources, BigDecimal srcPrice) {

		BigDecimal subDishPrice = getSubDishPrice();
		BigDecimal srcTotal = srcPrice.add(subDishPrice);
		price1View.setVisibility(View.VISIBLE);
		price2View.setVisibility(View.GONE);
		price1View.setTextColor(Color.parseColor("#ff4b4b"));
		price1View.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.px37s));
		price1View.setText(orderFragment.getString(R.string.money_unit) + Utils.setBigDecimalScale(srcTotal));
	}

	/**
	 * Adds changePrice × quantity for selected sub-dishes with a positive change price only. Picks
	 * of 3 × 2 and −1 × 1 give 6, since the negative surcharge is ignored.
	 */
	private BigDecimal getSubDishPrice() {
		BigDecimal price = BigDecimal.ZERO;
		if (mSetmealGroupList != null) {
			for (DishSetmealGroup group : mSetmealGroupList) {
				List<DishShop> oneGroupSelect = group.getSelectDishShopList();
				if (oneGroupSelect != null) {
					for (DishShop subDishShop : oneGroupSelect) {
						if (subDishShop.getChangePrice().compareTo(BigDecimal.ZERO) > 0) {
							price = price.add(subDishShop.getChangePrice().multiply(subDishShop.getQuantity()));
						}
					}
				}
			}
		}

		return price;
	}

	/**
	 * Tapping a tab moves the pager to the same position.
	 */
	private void initTabs(View view) {
		groupScroll = (HorizontalScrollView) view.findViewById(R.id.scroll_group);
		groupLayout = (LinearLayout) view.findViewById(R.id.group_layout);
		groupAdapter = new ComboGroupAdapter(groupScroll, groupLayout, dialogWidth, mFormatSetmealGroupList);
		groupAdapter.setOnGroupSelectListener(new ComboGroupAdapter.OnGroupSelectListener() {
			@Override
			public void onSelect(int position) {
				if (viewPager != null) {
					viewPager.setCurrentItem(position);
				}
			}
		});
	}

	private void initData() {

		//原有入参转移关联实体
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey(KEY_COMBO_ITEMS)) {
			mComboTradeItem = (ComboTradeItem) bundle.getSerializable(KEY_COMBO_ITEMS);
			if (mComboTradeItem.getSetmealGroupList() != null) {
				try {
					// If deepClone throws, the deserialized instance is kept as is.
					mComboTradeItem = (ComboTradeItem) mComboTradeItem.deepClone();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (mComboTradeItem == null) {
				dismissAllowingStateLoss();
			}
		}

		//通过实例id获取实体,获取实体关联实例，返回关联实例
		String skuuid = mComboTradeItem.getSkuUuid();
		if (!TextUtils.isEmpty(skuuid)) {
			mDishShop = DishShop.dishShopByUuid(skuuid);
			// The database is closed right after the single lookup.
			DBManager.close();
		}
		if (mDishShop == null) {
			dismissAllowingStateLoss();
			return;
		}

		//新订单取该dishshop其关联实体
		mSetmealGroupList = mComboTradeItem.getSetmealGroupList();

		if (mSetmealGroupList == null) {
			// A new order takes its groups from the dish itself, so this is not an edit.
			mSetmealGroupList = mDishShop.getSetMealDishGroupes2();
			canModify = false;
		} else {
			canModify = true;
		}
		if (mSetmealGroupList == null) {
			dismissAllowingStateLoss();
		}

		//去掉没有子菜的分组
		mFormatSetmealGroupList = new ArrayList<>();
		for (DishSetmealGroup group : mSetmealGroupList) {
			if (group.getDishShopList().size() != 0) {
				for (int i = 0; i < group.getDishShopList().size(); i++) {
					// Set-meal entries and dishes are paired by index, so getSetMeales() must be
					// at least as long as the dish list.
					DishSetmeal setmeal = group.getSetMeales().get(i);
					DishShop shop = group.getDishShopList().get(i);
					shop.setComboType(setmeal);
					shop.setName(shop.getDisplayName());

					// Only new orders reset each dish's quantity to its increase unit; edits keep
					// earlier picks.
					if (!canModify) {
						shop.setQuantity(shop.getDishIncreaseUnit());
					}
				}
				mFormatSetmealGroupList.add(group);
			}
		}
	}

	/**
	 * Must run after the dialog exists; touches outside do not close it.
	 */
	private void setDialogWindow() {
		Window window = getDialog().getWindow();
		Utils.setWindowArrtibutes(window);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		window.setGravity(Gravity.CENTER);
		getDialog().setCanceledOnTouchOutside(false);
	}

	/**
	 * Each touch feedback broadcasts "action_on_simulate_touch" while the fragment is attached;
	 * after detachment nothing is sent.
	 */
	private void initTimeout(TouchFeedbackFrameLayout view) {
		view.setOnFeedbackListener(new TouchFeedbackFrameLayout.OnFeedbackListener() {
			@Override
			public void onFeedback() {
				Context context = getActivity();
				if (context != null) {
					context.sendBroadcast(new Intent("action_on_simulate_touch"));
				}
			}
		});
	}

	/**
	 * Both sizes come from dimension resources; the width is also kept for the adapters.
	 */
	private void setDialogWidthAndHeight() {
		int dialogWidth = (int) getResources().getDimension(R.dimen.px840);

		int dialogHeight = (int) getResources().getDimension(R.dimen.px1320);
		this.dialogWidth = dialogWidth;
		getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
	}

	/**
	 * Called after a successful add or edit, just before the dialog closes.
	 */
	public interface OnAddShoppingCartListener {
		void onAddShoppingCart();
	}
}
