/*
 * Shows one dish in a fixed-size kiosk dialog. The customer picks a spec, cooking options, extras
 * and memos, sets a quantity and adds the result to the cart held by SelectedDishManager.
 * onCreateView reads the spec list from the arguments and builds the views. The init methods then
 * attach tag adapters whose click handlers write each choice into currentTradeItem and redraw
 * price, chosen names, quantity and button through the change methods. When setOriginalTradeItem
 * was called before the dialog is shown, it edits that cart line: saved tag indexes are replayed,
 * and confirming replaces the old line.
 */
package com.eldalin.onkioskqsr.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.adapter.DoTagAdapter;
import com.eldalin.onkioskqsr.adapter.ExtraTagAdapter;
import com.eldalin.onkioskqsr.adapter.MemoTagAdapter;
import com.eldalin.onkioskqsr.adapter.StandardTagAdapter;
import com.eldalin.onkioskqsr.common.DishCache;
import com.eldalin.onkioskqsr.common.MemberSpecial;
import com.eldalin.onkioskqsr.common.entity.DishBrandMedia;
import com.eldalin.onkioskqsr.common.entity.DishProperty;
import com.eldalin.onkioskqsr.common.entity.DishPropertyType;
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.common.entity.enums.ClearStatus;
import com.eldalin.onkioskqsr.common.entity.enums.PropertyKind;
import com.eldalin.onkioskqsr.customer.Customer;
import com.eldalin.onkioskqsr.customer.CustomerManager;
import com.eldalin.onkioskqsr.trade.DishTradeItem;
import com.eldalin.onkioskqsr.trade.DishTradeItemProperty;
import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.trade.SingleTradeItem;
import com.eldalin.onkioskqsr.ui.view.SoldOutRoundImageView;
import com.eldalin.onkioskqsr.ui.view.TouchFeedbackFrameLayout;
import com.eldalin.onkioskqsr.ui.view.flowlayout.FlowLayout;
import com.eldalin.onkioskqsr.ui.view.flowlayout.TagAdapter;
import com.eldalin.onkioskqsr.ui.view.flowlayout.TagFlowLayout;
import com.eldalin.onkioskqsr.ui.view.flowlayout.TagFlowLayoutSingle;
import com.eldalin.onkioskqsr.util.PicassoUtils;
import com.eldalin.onkioskqsr.util.SortByPrice;
import com.eldalin.onkioskqsr.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Expects arguments holding KEY_DISH_TRADE_ITEM, a non-empty serializable list of SingleTradeItem
 * used as the spec options, and optionally KEY_IS_STANDARD. setOrderFragment must be called before
 * the view is built, because the price views read strings through orderFragment.
 */
public class DishDetailFragment extends UmengDialogFragment {

    public static final String NAME = DishDetailFragment.class.getSimpleName();

    /**
     * Argument key for the spec item list; initData casts it back to a List and reads element 0,
     * so the list must not be empty.
     */
    public static final String KEY_DISH_TRADE_ITEM = "DISH_TRADE_ITEM";

    /**
     * Argument key for whether the spec row is shown; when missing it counts as false, and then
     * only the first item after sorting is ever used.
     */
    public static final String KEY_IS_STANDARD = "is_standard";

    /**
     * Spec variants of one dish, reordered by SortByPrice in initData; tag positions in the spec
     * row index straight into this list.
     */
    private List<SingleTradeItem> singleTradeItems;

    private boolean isStandard;

    private LinearLayout doLayout;

    private TagFlowLayout extraTag;

    private TagFlowLayout memoTag;

    private TagFlowLayoutSingle standardTag;


    private TextView price1View;
    private TextView price2View;
    private TextView tipView;
    private SoldOutRoundImageView imageView;
    private TextView chooseView;
    private TextView quantityView;
    private ImageView reduceView;
    private ImageView addView;
    private TextView addCartView;
    private DishShop dishShop;

    private OrderFragment orderFragment;

    /**
     * Cached manager used by the minus button; the other calls fetch
     * SelectedDishManager.getInstance() again.
     */
    private SelectedDishManager selectedDishManager;

    /**
     * The item that every handler reads and writes; it is swapped for another list entry when a
     * spec is picked or restored.
     */
    private SingleTradeItem currentTradeItem;

    /**
     * 原始的TradeItem，如果不为null，则表示修改已点的菜品
     */
    private SingleTradeItem originalTradeItem;

    /**
     * Selected tag indexes per group, keyed "DISH_STANDARD", "DISH_EXTRA", "DISH_MEMO" and
     * "DISH_DO" plus the shown-row index. It is filled only in edit mode, from the original item, to
     * restore the selections.
     */
    private Map<String, Set<Integer>> mSelectMap = new HashMap<>();

    /**
     * Optional; it is called only after a confirm, once dismiss has been called.
     */
    private OnAddShoppingCartListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here because a DialogFragment applies it when it builds its dialog,
        // which happens after onCreate.
        setStyle(STYLE_NORMAL, R.style.dish_detail_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Window attributes are applied before anything is inflated; the fixed size is applied
        // last, in setDialogWidthAndHeight.
        setDialogWindow();
        TouchFeedbackFrameLayout view = (TouchFeedbackFrameLayout) inflater.inflate(R.layout.frm_dish_detail, null);
        // Data must be ready before any view is built, because every init method reads
        // currentTradeItem.
        initData();
        // Basic views come first, because initStandard and the option-row handlers call
        // changeImage, changePrice and the other change methods, which use the view fields
        // assigned there.
        initBasicUI(view);
        initStandard(view);
        initOtherProperty(view);
        // When editing, the saved spec, choices and quantity are restored only above, after
        // initBasicUI drew the defaults, so price, choices and quantity are drawn again.
        changePrice();
        changeChoose();
        changeQuantity();
        refreshReduceView(reduceView);
        setDialogWidthAndHeight();
        initTimeout(view);
        return view;
    }

    /**
     * 初始化超时时的操作
     *
     * @param view
     */
    private void initTimeout(TouchFeedbackFrameLayout view) {
        // Each touch inside the dialog is relayed as the action_on_simulate_touch broadcast; the
        // null check skips it once the fragment has no activity.
        view.setOnFeedbackListener(new TouchFeedbackFrameLayout.OnFeedbackListener() {
            @Override
            public void onFeedback() {
                //发送模拟触摸的广播
                Context context = DishDetailFragment.this.getActivity();
                if (context != null) {
                    context.sendBroadcast(new Intent("action_on_simulate_touch"));
                }
            }
        });
    }

    public void setOnAddShoppingCartListener(OnAddShoppingCartListener listener) {
        this.listener = listener;
    }

    public void setOrderFragment(OrderFragment orderFragment) {
        this.orderFragment = orderFragment;
    }

    public void setDishShop(DishShop dishShop) {
        this.dishShop = dishShop;
    }

    public void setOriginalTradeItem(SingleTradeItem originalTradeItem) {
        this.originalTradeItem = originalTradeItem;
    }

    /**
     * Edit mode is signalled only by a non-null original item. It changes the restore paths, the
     * minus limit, the button label and the confirm step.
     */
    private boolean canModify() {
        return originalTradeItem != null;
    }

    private void initData() {

        Bundle bundle = getArguments();
        singleTradeItems = (List<SingleTradeItem>) bundle.getSerializable(KEY_DISH_TRADE_ITEM);
        // Sorting fixes which spec is the default: index 0 after sorting is both the first
        // currentTradeItem and the tag selected for a new order.
        Collections.sort(singleTradeItems, new SortByPrice());
        currentTradeItem = singleTradeItems.get(0);
        isStandard = bundle.getBoolean(KEY_IS_STANDARD, false);

        //将之前选中的属性添加一遍
        if (canModify()) {
            // Copies the saved index sets so the init methods can restore tag selections; the
            // standard set also decides below where the quantity comes from.
            mSelectMap.putAll(originalTradeItem.getSelMap());
            Set<Integer> standardSet = mSelectMap.get("DISH_STANDARD");
            // When a spec was saved, initStandard later switches to that spec's item and copies
            // the quantity there. Without one, the default item takes the original quantity here.
            if (standardSet == null || standardSet.size() == 0) {
                //如果没有标准属性，则需要将quantity替换一次
                currentTradeItem.setQuantity(originalTradeItem.getQuantity());
            }
        }
        selectedDishManager = SelectedDishManager.getInstance();
    }


    /**
     * 初始化标准属性
     */
    private void initStandard(View rootView) {

        TextView standardTitle = (TextView) rootView.findViewById(R.id.standard_title);
        standardTag = (TagFlowLayoutSingle) rootView.findViewById(R.id.tag_standard);

        // The spec row appears only when the arguments flagged the dish as having specs.
        if (isStandard && !singleTradeItems.isEmpty()) {

            standardTitle.setVisibility(View.VISIBLE);
            standardTag.setVisibility(View.VISIBLE);
            StandardTagAdapter adapter = new StandardTagAdapter(singleTradeItems.get(0), singleTradeItems, getActivity());
            standardTag.setAdapter(adapter);
            standardTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Switching spec discards earlier choices: non-STANDARD properties and feed
                    // items are stripped from the newly picked item, and mSelectMap is cleared so
                    // initOtherProperty restores nothing.
                    currentTradeItem = singleTradeItems.get(position);
                    //去掉标准属性以外的属性
                    Iterator<DishTradeItemProperty> iterator = currentTradeItem.getItemProperties().iterator();
                    DishTradeItemProperty property;
                    while (iterator.hasNext()) {
                        property = iterator.next();
                        if (property.getPropertyType() != PropertyKind.STANDARD) {
                            iterator.remove();
                        }
                    }
                    //去掉加菜
                    currentTradeItem.getFeedItems().clear();
                    //初始化其他属性的UI
                    mSelectMap.clear();
                    // The option rows are rebuilt because their groups are looked up by the
                    // current item's brand dish id, which may differ between specs.
                    initOtherProperty(rootView);
                    //刷新价格、已选属性、数量、提示、图片等
                    changePrice();
                    changeChoose();
                    changeQuantity();
                    changeTip();
                    // Re-reads the new item's increase unit for the minus icon and registers the
                    // plus and minus listeners again.
                    changeQuantityOperation();
                    changeAddCartView(true);
                    changeImage();
                    return true;
                }
            });

            //初始化选中
            if (canModify()) {
                // Only the first index the saved set yields is used, because of the break. The
                // item at that index becomes current, takes the original's index map and quantity,
                // and its image is drawn.
                Set<Integer> standardSet = mSelectMap.get("DISH_STANDARD");
                if (standardSet != null && standardSet.size() > 0) {
                    adapter.setSelectedList(standardSet);
                    for (Integer i : standardSet) {
                        currentTradeItem = singleTradeItems.get(i);
                        currentTradeItem.getSelMap().clear();
                        currentTradeItem.getSelMap().putAll(originalTradeItem.getSelMap());
                        currentTradeItem.setQuantity(originalTradeItem.getQuantity());
                        changeImage();
                        break;
                    }
                }
            } else {
                // A new order starts on index 0, the same item that initData made current.
                adapter.setSelectedList(0);
            }

        } else {
            standardTitle.setVisibility(View.GONE);
            standardTag.setVisibility(View.GONE);
        }
    }

    /**
     * Runs both at creation and after a spec change. Each shown group gets a new adapter, and the
     * do rows are removed and rebuilt.
     */
    private void initOtherProperty(View rootView) {
        //初始化做法
        initDo(rootView);
        //初始化加菜
        initExtra(rootView);
        //初始化备注
        initMemo(rootView);
    }

    /**
     * 初始化备注
     */
    private void initMemo(View rootView) {

        TextView memoTitle = (TextView) rootView.findViewById(R.id.memo_title);
        memoTag = (TagFlowLayout) rootView.findViewById(R.id.tag_memo);

        //备注为空的时候，父视图不显示
        final List<DishProperty> memos = DishShop.dishShopMemosGroup(currentTradeItem.getBrandDishId());
        // A null or empty memo group hides both the title and the tags.
        if (memos == null || memos.isEmpty()) {
            memoTitle.setVisibility(View.GONE);
            memoTag.setVisibility(View.GONE);
        } else {
            memoTitle.setVisibility(View.VISIBLE);
            memoTag.setVisibility(View.VISIBLE);
            MemoTagAdapter adapter = new MemoTagAdapter(getActivity(), memos);
            memoTag.setAdapter(adapter);
            // Any click re-syncs every memo of the group from the layout's full selection, so the
            // clicked position itself is not needed.
            memoTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    onMemoCheckStatusChange(memos);
                    changePrice();
                    changeChoose();
                    changeAddCartView(true);
                    return true;
                }
            });

            //初始化默认值（如果有的话）
            if (canModify()) {
                // Restores the saved memo indexes, then applies them to the item as a click would.
                Set<Integer> set = mSelectMap.get("DISH_MEMO");
                if (set != null && set.size() > 0) {
                    adapter.setSelectedList(set);
                    onMemoCheckStatusChange(memos);
                }
            }

        }
    }

    /**
     * 备注改变选中状态，修改DishProperty的状态，价格、点菜的信息等
     *
     * @param memos
     */
    private void onMemoCheckStatusChange(List<DishProperty> memos) {
        // The item is rebuilt from the selection rather than toggled. descDishProperty runs for
        // every memo in the group, then each selected memo that isCheckedDishProperty does not
        // already report is added. Example: selection {0, 2} over three memos leaves memos 0 and 2
        // on the item.
        for (DishProperty property : memos) {
            currentTradeItem.descDishProperty(property);
        }
        Set<Integer> set = memoTag.getSelectedList();
        DishProperty dishProperty;
        for (Integer i : set) {
            dishProperty = memos.get(i);
            if (!currentTradeItem.isCheckedDishProperty(dishProperty)) {
                currentTradeItem.addDishProperty(dishProperty);
            }
        }
    }

    /**
     * 初始化加菜
     */
    private void initExtra(View rootView) {

        TextView extraTitle = (TextView) rootView.findViewById(R.id.extra_title);
        extraTag = (TagFlowLayout) rootView.findViewById(R.id.tag_extra);
        //加菜为空的时候，父视图不显示
        final Map<String, Object> extraProperties = DishShop.dishExtraPropertiesGroup(currentTradeItem.getBrandDishId());
        if (extraProperties == null || extraProperties.isEmpty()) {
            extraTitle.setVisibility(View.GONE);
            extraTag.setVisibility(View.GONE);
        } else {
            extraTitle.setVisibility(View.VISIBLE);
            extraTag.setVisibility(View.VISIBLE);
            final List<DishShop> extras = (List<DishShop>) extraProperties.get("dataSource");
            ExtraTagAdapter adapter = new ExtraTagAdapter(getActivity(), extras);
            extraTag.setAdapter(adapter);
            extraTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    onExtraStatusChange(extras);
                    changePrice();
                    changeChoose();
                    changeAddCartView(true);
                    return true;
                }
            });

            //初始化默认值（如果有的话）
            if (canModify()) {
                // Restores the saved extra indexes and applies them to the item's feed list.
                Set<Integer> set = mSelectMap.get("DISH_EXTRA");
                if (set != null && set.size() > 0) {
                    adapter.setSelectedList(set);
                    onExtraStatusChange(extras);
                }
            }

        }
    }

    /**
     * 加菜状态改变
     *
     * @param extras
     */
    private void onExtraStatusChange(List<DishShop> extras) {
        // Same rebuild as for memos: descFeed runs for every extra in the group, then each
        // selected extra that isCheckedFeed does not report is added through addFeed.
        for (DishShop dish : extras) {
            currentTradeItem.descFeed(dish);
        }
        Set<Integer> set = extraTag.getSelectedList();
        DishShop dishShop;
        for (Integer i : set) {
            dishShop = extras.get(i);
            if (!currentTradeItem.isCheckedFeed(dishShop)) {
                currentTradeItem.addFeed(dishShop);
            }
        }
    }

    /**
     * 初始化做法
     */
    private void initDo(View rootView) {

        doLayout = (LinearLayout) rootView.findViewById(R.id.do_layout);

        //控制dishShopTastesRecipes为空的时候，父视图不显示
        final List<Object> doData = DishShop.dishShopTastesRecipesGroup(currentTradeItem.getBrandDishId());
        if (doData == null || doData.isEmpty()) {
            doLayout.setVisibility(View.GONE);
        } else {
            doLayout.setVisibility(View.VISIBLE);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Rows from an earlier spec are removed first, since this runs again on every spec
            // change.
            doLayout.removeAllViews();
            int size = doData.size();
            Map<String, List<DishProperty>> mapItem;
            for (int i = 0; i < size; i++) {
                // Each group entry is a map with dataSource, holding the options, and
                // DishPropertyType, holding their type; the row needs both.
                mapItem = (Map<String, List<DishProperty>>) doData.get(i);
                final List<DishProperty> dishProperties = mapItem.get("dataSource");
                final DishPropertyType dishPropertyType = (DishPropertyType) mapItem.get("DishPropertyType");
                View view = inflater.inflate(R.layout.layout_dish_detail_do, null);
                // Groups without a type or options are skipped and never added, so a shown row's
                // index can be lower than i; both restore and save count shown rows for that
                // reason.
                if (dishPropertyType == null || dishProperties == null || dishProperties.size() <= 0) {
                    continue;
                }
                TextView doTitle = (TextView) view.findViewById(R.id.do_title);
                TagFlowLayout doTag = (TagFlowLayout) view.findViewById(R.id.tag_do);
                // The row title is the type's name followed by the colon string resource.
                doTitle.setText(dishPropertyType.getName() + getString(R.string.colon));
                final DoTagAdapter adapter = new DoTagAdapter(dishProperties, getActivity());
                doTag.setAdapter(adapter);
                doTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // The clicked position is passed on because the result depends on which
                        // option was clicked.
                        onDoCheckStatusChange(dishProperties, dishPropertyType, position);
                        changePrice();
                        changeChoose();
                        changeAddCartView(true);
                        return true;
                    }
                });

                //初始化默认值（如果有的话）
                if (canModify()) {
                    // The key uses the shown-row index, the number of rows already added. Each
                    // saved position is replayed as if it had been clicked.
                    Set<Integer> set = mSelectMap.get("DISH_DO" + doLayout.getChildCount());
                    if (set != null && set.size() > 0) {
                        adapter.setSelectedList(set);
                        // Each saved position is fed through the same handler a click uses.
                        for (Integer position : set) {
                            onDoCheckStatusChange(dishProperties, dishPropertyType, position);
                        }
                    }
                }
                // The row is added after the restore lookup, so getChildCount above still equals
                // this row's index.
                doLayout.addView(view);
            }
        }
    }

    /**
     * 做法改变选中状态，修改DishProperty的状态，价格、点菜的信息等
     *
     * @param position
     */
    private void onDoCheckStatusChange(List<DishProperty> dishProperties, DishPropertyType dishPropertyType, int position) {
        DishProperty property = dishProperties.get(position);
        // The checked state must be read before removeTasteRecipe clears the type's chosen
        // options, because it decides whether the clicked option is added back. Clicking an
        // unchecked option makes it the type's choice, while clicking the checked one leaves it
        // off.
        boolean isCheck = false;
        if (currentTradeItem.isCheckedDishProperty(property)) {
            isCheck = true;
        }
        //删除该类型下已选的做法、口味
        currentTradeItem.removeTasteRecipe(dishPropertyType.getId());
        //如果原来的状态是未选中，则需要选中
        if (!isCheck) {
            currentTradeItem.addDishProperty(property);
        }
    }


    /**
     * 初始化图片
     */
    private void changeImage() {
        //图片
        imageView.setSoldOut(currentTradeItem.getClearStatus() == ClearStatus.CLEAR);
        imageView.setOutOfTime(!currentTradeItem.isBetweenValidTime());
        DishBrandMedia dishBrandMedia = DishCache.getInstance().getDishMediaCache(
                currentTradeItem.getBrandDishId(), true
        );
        // Falls back to the bundled default cover when the cache has no media for the brand dish
        // id.
        if (dishBrandMedia != null) {
            PicassoUtils.loadUrlImageView(getActivity(), dishBrandMedia.getFileUrl(), imageView);
        } else {
            PicassoUtils.loadLocalImageView(getActivity(), R.drawable.def_cover, imageView);
        }
    }

    /**
     * 初始化基本UI
     */
    private void initBasicUI(View rootView) {

        //关闭
        rootView.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //图片
        imageView = (SoldOutRoundImageView) rootView.findViewById(R.id.img);
        // Each view field is assigned just before its change method runs, because those methods
        // use the field directly.
        changeImage();
        //名称
        TextView name = (TextView) rootView.findViewById(R.id.name);
        name.setText(currentTradeItem.getSkuName());
        //价格
        price1View = (TextView) rootView.findViewById(R.id.price1);
        price2View = (TextView) rootView.findViewById(R.id.price2);
        changePrice();
        //温馨提示
        tipView = (TextView) rootView.findViewById(R.id.tip);
        changeTip();
        //已选属性
        chooseView = (TextView) rootView.findViewById(R.id.choose);
        changeChoose();
        //数量
        quantityView = (TextView) rootView.findViewById(R.id.quantity);
        changeQuantity();


        reduceView = (ImageView) rootView.findViewById(R.id.reduce);
        addView = (ImageView) rootView.findViewById(R.id.add);
        changeQuantityOperation();
        //加入购物车
        addCartView = (TextView) rootView.findViewById(R.id.add_cart);
        // Starts with false, so an edit shows the plain confirm label until a handler passes true
        // after a change.
        changeAddCartView(false);
        addCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the old cart line is removed first, so the edited item takes its
                // place instead of adding a second line.
                if (canModify()) {
                    SelectedDishManager.getInstance().removeTradeItem(originalTradeItem);
                }
                // Saves the tag indexes into the item, so a later edit can restore them through
                // mSelectMap.
                putSelectIndexAlls();
                currentTradeItem.setDishShop(dishShop);
                // An item whose quantity is zero or less is not added; in edit mode that means the
                // old line is removed and nothing replaces it.
                if (currentTradeItem.getQuantity().compareTo(BigDecimal.ZERO) > 0) {
                    SelectedDishManager.getInstance().addOrEditTradeItem(currentTradeItem);
                }
                // Passes true when the cart is now empty.
                orderFragment.changeCartStatus(
                        SelectedDishManager.getInstance().getSelectedItems().size() == 0
                );
                dismiss();
                if (listener != null) {
                    listener.onAddShoppingCart();
                }
            }
        });
    }


    /**
     * 改变加入购物车的状态
     *
     * @param hasModify 是否修改了
     */
    private void changeAddCartView(boolean hasModify) {
        // In edit mode only the label changes and the enabled state is left alone. For a new order
        // the button is enabled only while the item has ClearStatus.SALE and is within its valid
        // time, and hasModify is ignored.
        if (canModify()) {
            if (hasModify) {
                addCartView.setText(R.string.confirm_modify);
            } else {
                addCartView.setText(R.string.confirm);
            }
        } else {
            boolean enable = (currentTradeItem.getClearStatus() == ClearStatus.SALE
                    && currentTradeItem.isBetweenValidTime());
            addCartView.setEnabled(enable);
            addCartView.setText(R.string.add_cart);
        }
    }


    /**
     * 修改提示
     */
    private void changeTip() {
        BigDecimal increaseUnit = currentTradeItem.getDishIncreaseUnit();
        BigDecimal stepNum = currentTradeItem.getStepNum();
        // compareTo ignores scale, so 1.00 counts as 1. The tip is hidden only when both the
        // increase unit and the step equal one. intValue drops fractions, so a unit of 2.5 is
        // shown as 2.
        if (increaseUnit.compareTo(BigDecimal.ONE) == 0
                && stepNum.compareTo(BigDecimal.ONE) == 0) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(String.format(getString(R.string.dish_detail_tip),
                    increaseUnit.intValue(),
                    stepNum.intValue()
            ));
        }
    }

    /**
     * 将所有选中的下标放入选择Map中
     */
    private void putSelectIndexAlls() {
        //将之前的所有都删除
        currentTradeItem.getSelMap().clear();
        // The map is cleared first, so DISH_DO keys for rows that no longer exist are not kept.
        Map<String, Set<Integer>> map = currentTradeItem.getSelMap();
        //规格(只有一个key)
        map.put("DISH_STANDARD", standardTag.getSelectedList());
        //加菜、备注
        map.put("DISH_EXTRA", extraTag.getSelectedList());
        map.put("DISH_MEMO", memoTag.getSelectedList());
        //做法
        TagFlowLayout doTagLaypout;
        TagAdapter adapter;
        // The key suffix i is the shown-row index, matching the getChildCount key that initDo uses
        // when restoring.
        for (int i = 0; i < doLayout.getChildCount(); i++) {
            doTagLaypout = (TagFlowLayout) doLayout.getChildAt(i).findViewById(R.id.tag_do);
            adapter = doTagLaypout.getAdapter();
            if (adapter == null) continue;
            map.put("DISH_DO" + i, doTagLaypout.getSelectedList());
        }
    }

    /**
     * 修改数量显示
     */
    private void changeQuantity() {
        BigDecimal quantity = currentTradeItem.getQuantity();
        // intValue truncates, so a fractional quantity such as 1.5 shows as 1.
        quantityView.setText(String.valueOf(quantity.intValue()));
    }

    /**
     * 修改购买数量相关
     */
    private void changeQuantityOperation() {

        // setOnClickListener replaces the earlier listener rather than adding one, so calling this
        // again after a spec change does not stack handlers.
        refreshReduceView(reduceView);
        //加的监听
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After addNumOfTradeItem runs on the current item, price, quantity, label and
                // minus icon are redrawn from it.
                SelectedDishManager.getInstance().addNumOfTradeItem(currentTradeItem);
                changePrice();
                changeQuantity();
                changeAddCartView(true);
                refreshReduceView(reduceView);
            }
        });
        //减的监听
        reduceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is guarded by the same check that draws the minus icon, so a greyed
                // icon does nothing.
                if (isReduceEnable(canModify())) {
                    selectedDishManager.descNumOfTradeItem(currentTradeItem, canModify());
                    changePrice();
                    changeQuantity();
                    changeAddCartView(true);
                    refreshReduceView(reduceView);
                }
            }
        });
    }

    /**
     * 刷新减号的状态
     */
    private void refreshReduceView(ImageView reduceView) {
        if (isReduceEnable(canModify())) {
            reduceView.setImageResource(R.drawable.sel_cart_reduce);
        } else {
            reduceView.setImageResource(R.drawable.reduce_unable);
        }
    }

    /**
     * 判断的减号是否可用
     *
     * @param allowEqual 如果相等的时候是否可用
     */
    private boolean isReduceEnable(boolean allowEqual) {
        // allowEqual is true in edit mode. With an increase unit of 2 and a quantity of 2, a new
        // order disables the minus (2 <= 2), while an edit keeps it enabled (2 < 2 is false).
        BigDecimal quantity = currentTradeItem.getQuantity();
        BigDecimal increaseUnit = currentTradeItem.getDishIncreaseUnit();

        boolean condition = true;
        if (allowEqual) {
            if (quantity.compareTo(increaseUnit) < 0) {
                condition = false;
            }
        } else {
            if (quantity.compareTo(increaseUnit) <= 0) {
                condition = false;
            }
        }
        return condition;
    }

    /**
     * 修改已选属性
     */
    private void changeChoose() {
        List<String> chooses = getChooseNames();
        // Hidden when the item has no chosen names.
        if (chooses.isEmpty()) {
            chooseView.setVisibility(View.GONE);
        } else {
            chooseView.setVisibility(View.VISIBLE);
            //最外面的文字
            StringBuilder sb = new StringBuilder();
            String comma = getString(R.string.comma);
            for (String choose : chooses) {
                sb.append(choose).append(comma);
            }
            // Cuts the trailing separator. Example: names Large and Spicy with a comma string of
            // "," give "Large,Spicy,", then "Large,Spicy", which fills the has_choose format.
            sb.setLength(sb.length() - comma.length());
            chooseView.setText(String.format(getString(R.string.has_choose), sb.toString()));
        }
    }

    /**
     * 获取SingleTradeItem中所有的属性名称
     *
     * @return
     */
    private List<String> getChooseNames() {
        // The order is spec, then cooking options (PROPERTY), then extra dish names, then memos.
        // All STANDARD names are joined with no separator into one entry, so names A and B give a
        // single entry AB.
        List<String> chooses = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        //属性
        List<DishTradeItemProperty> propertyList = currentTradeItem.getItemProperties();
        for (DishTradeItemProperty property : propertyList) {
            if (property.getPropertyType() == PropertyKind.STANDARD) {
                sb.append(property.getPropertyName());
            }
        }
        if (sb.length() > 0) {
            chooses.add(sb.toString());
        }
        for (DishTradeItemProperty property : propertyList) {
            if (property.getPropertyType() == PropertyKind.PROPERTY) {
                chooses.add(property.getPropertyName());
            }
        }

        //加菜
        List<DishTradeItem> feedItems = currentTradeItem.getFeedItems();
        for (DishTradeItem feedItem : feedItems) {
            chooses.add(feedItem.getSkuName());
        }

        //备注
        for (DishTradeItemProperty property : propertyList) {
            if (property.getPropertyType() == PropertyKind.MEMO) {
                chooses.add(property.getPropertyName());
            }
        }
        return chooses;
    }

    /**
     * 修改价格
     */
    private void changePrice() {
        CustomerManager customerManager = CustomerManager.getInstance();
        MemberSpecial memberSpecial;
        // A member's special is looked up by the logged-in customer's level in the item's map;
        // otherwise the item's default special is used. A null result shows only the plain price.
        if (customerManager.isMember()) {
            Customer customer = customerManager.getLoginCustomer();
            memberSpecial = currentTradeItem.getMemberSpecialHashMap().get(customer.getLevel());
        } else {
            //获取默认会员的特价
            memberSpecial = MemberSpecial.getDefaultMemberSpecial(currentTradeItem);
        }
        // recalcPrice is called before getAmount is read, so the amount used below comes after
        // recalculation.
        currentTradeItem.recalcPrice();
        BigDecimal priceAmount = BigDecimal.ZERO;
        // A total of zero or less is clamped: the shown price and the item's amount both become
        // zero.
        if (currentTradeItem.getAmount().doubleValue() <= BigDecimal.ZERO.doubleValue()) {
            priceAmount = BigDecimal.ZERO;
            currentTradeItem.setAmount(BigDecimal.ZERO);
        } else {
            //price1为SingleTradeItem的originPrice
            priceAmount = getSinglePrice(currentTradeItem.getAmount());
        }

        Resources resources = getResources();
        if (memberSpecial == null) {
            //没有会员特价时只显示原价
            showNoneMemberPrice(priceAmount, resources);
        } else {
            // The template picks the layout. In both member cases a negative privileges price
            // means there is no valid special, and the plain price is shown instead. Any other
            // template value leaves the views as they were.
            switch (memberSpecial.getMemberShowTemplet(currentTradeItem)) {
                case MEMBER_LOGIN:
                    BigDecimal memberPrice = memberSpecial.toPrivilegesPrice(currentTradeItem);
                    if (memberPrice.compareTo(BigDecimal.ZERO) < 0) {
                        //没有有效的特价时显示原价
                        showNoneMemberPrice(priceAmount, resources);
                        break;
                    }
                    // The special goes through recalcPrivilegePrice and is then turned into a unit
                    // price, the same way as the normal total.
                    memberPrice = currentTradeItem.recalcPrivilegePrice(memberPrice);
                    //price1为SingleTradeItem的memberFinalPrice
                    memberPrice = getSinglePrice(memberPrice);
                    showLoginMemberPrice(priceAmount, memberPrice, resources);
                    break;
                case MEMBER_DEFAULT:
                    memberPrice = memberSpecial.toPrivilegesPrice(currentTradeItem);
                    if (memberPrice.compareTo(BigDecimal.ZERO) < 0) {
                        //没有有效的特价时显示原价
                        showNoneMemberPrice(priceAmount, resources);
                        break;
                    }
                    memberPrice = currentTradeItem.recalcPrivilegePrice(memberPrice);
                    memberPrice = getSinglePrice(memberPrice);
                    showDefaultMemberPrice(priceAmount, memberPrice, resources);
                    break;
                case MEMBER_NONE:
                    showNoneMemberPrice(priceAmount, resources);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取单价
     *
     * @param amountPrice 总金额
     * @return
     */
    private BigDecimal getSinglePrice(BigDecimal amountPrice) {
        // Turns a total into a unit price at two decimals, rounded half-up: 25.00 for 3 gives
        // 8.33. A zero quantity, which would make the division throw, and a total of zero or less
        // both fall back to getPrice.
        return currentTradeItem.getQuantity().compareTo(BigDecimal.ZERO) == 0 ?
                currentTradeItem.getPrice() :
                (amountPrice.compareTo(BigDecimal.ZERO) <= 0 ?
                        currentTradeItem.getPrice() :
                        amountPrice.divide(currentTradeItem.getQuantity(), 2, BigDecimal.ROUND_HALF_UP)
                );
    }


    /**
     * 会员登录时的价格显示
     * 第一行为红色：特价后价格
     * 第二行为灰色：原价（带删除线）
     */
    private void showLoginMemberPrice(BigDecimal priceAmount, BigDecimal memberPriceAmount, Resources resources) {
        price1View.setVisibility(View.VISIBLE);
        price2View.setVisibility(View.VISIBLE);

        price1View.setTextColor(Color.parseColor("#ff4b4b"));
        price1View.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.px37s));

        price2View.setTextColor(Color.parseColor("#666666"));
        price2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.px18s));
        //添加删除线
        price2View.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        price1View.setText(orderFragment.getString(R.string.money_unit) + Utils.setBigDecimalScale(memberPriceAmount).toString());
        price2View.setText(orderFragment.getString(R.string.money_unit) + Utils.setBigDecimalScale(priceAmount).toString());

        // Stores the member price minus the original price, so a member price of 18 against 20
        // records -2.
        currentTradeItem.setPrivilegeAmount(memberPriceAmount.subtract(priceAmount));
    }


    /**
     * 默认会员特价的价格显示
     * 第一行为红色：原价
     * 第二行为红色：会员价（红色圆角背景）
     */
    private void showDefaultMemberPrice(BigDecimal priceAmount, BigDecimal memberPriceAmount, Resources resources) {
        price1View.setVisibility(View.VISIBLE);
        price2View.setVisibility(View.VISIBLE);

        price1View.setTextColor(Color.parseColor("#ff4b4b"));
        price1View.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.px37s));

        price2View.setTextColor(Color.parseColor("#ff4b4b"));
        price2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.px18s));
        // Only this layout gives the second line a rounded background and fills it through the
        // member_price format; it does not set the privilege amount.
        price2View.setBackgroundResource(R.drawable.shape_round_red2);

        price1View.setText(orderFragment.getString(R.string.money_unit) + Utils.setBigDecimalScale(priceAmount).toString());
        price2View.setText(String.format(resources.getString(R.string.member_price),
                Utils.setBigDecimalScale(memberPriceAmount).toString()));
    }

    /**
     * 没有会员的显示
     */
    private void showNoneMemberPrice(BigDecimal priceAmount, Resources resources) {
        price1View.setVisibility(View.VISIBLE);
        // The second line is hidden, since there is no special to compare against.
        price2View.setVisibility(View.GONE);

        price1View.setTextColor(Color.parseColor("#ff4b4b"));
        price1View.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.px37s));
        price1View.setText(
                orderFragment.getString(R.string.money_unit) + Utils.setBigDecimalScale(priceAmount).toString()
        );
    }


    private void setDialogWindow() {
        // Called from onCreateView, where getDialog is available for a fragment shown as a dialog.
        // The dialog is centred, the soft keyboard kept hidden, and outside touches do not cancel
        // it.
        Window window = getDialog().getWindow();
        Utils.setWindowArrtibutes(window);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        window.setGravity(Gravity.CENTER);
        getDialog().setCanceledOnTouchOutside(false);
    }

    private void setDialogWidthAndHeight() {
        // Fixed size from dimension resources; the cast to int drops any fraction of a pixel.
        int maxWidth = (int) getResources().getDimension(R.dimen.px840);
        int maxHeight = (int) getResources().getDimension(R.dimen.px1320);
        getDialog().getWindow().setLayout(maxWidth, maxHeight);
    }


    /**
     * Callback after a confirm has updated the cart and dismiss has been called.
     */
    public interface OnAddShoppingCartListener {
        void onAddShoppingCart();
    }

}
