/*
 * Fills a fixed grid of already-inflated tile views with dishes and handles taps on those tiles
 * for an ordering screen. On construction it gathers every tile from the rows of the given grid,
 * binds each one to the dish at the same index through a ViewHolder, and hides tiles that have no
 * dish. A tap is ignored when the dish is sold out or outside its valid time. Otherwise it opens a
 * detail dialog for dishes with options, or a combo dialog for combos with selectable groups. Any
 * other dish gets an image that flies from the tile to the cart, and the dish is added to the
 * SelectedDishManager singleton when that flight ends. Prices come from the member pricing of the
 * logged-in customer, and for standard dishes the cheapest available standard stands in for the
 * dish.
 */
package com.eldalin.onkioskqsr.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.DishCache;
import com.eldalin.onkioskqsr.common.MemberSpecial;
import com.eldalin.onkioskqsr.common.entity.DishBrandMedia;
import com.eldalin.onkioskqsr.common.entity.DishProperty;
import com.eldalin.onkioskqsr.common.entity.DishSetmealGroup;
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.common.entity.enums.Bool;
import com.eldalin.onkioskqsr.common.entity.enums.ClearStatus;
import com.eldalin.onkioskqsr.common.entity.enums.DishType;
import com.eldalin.onkioskqsr.common.entity.enums.SaleType;
import com.eldalin.onkioskqsr.customer.Customer;
import com.eldalin.onkioskqsr.customer.CustomerManager;
import com.eldalin.onkioskqsr.trade.DishTradeItem;
import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.trade.SingleTradeItem;
import com.eldalin.onkioskqsr.ui.bitmapTransform.CropRoundTransformation;
import com.eldalin.onkioskqsr.ui.fragment.ComboDetailFragment;
import com.eldalin.onkioskqsr.ui.fragment.DishDetailFragment;
import com.eldalin.onkioskqsr.ui.fragment.OrderFragment;
import com.eldalin.onkioskqsr.ui.view.SoldOutRoundImageView;
import com.eldalin.onkioskqsr.util.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no adapter base type. All binding happens once, inside the constructor, against views
 * supplied by OrderFragment.
 */
public class OrderListAdapter {
    private static final int SINGLE_NORMAL_DISH_TYPE = 1;
    private static final int SINGLE_WEIGHTING_DISH_TYPE = 2;
    private static final int SINGLE_STANDARD_DISH_TYPE = 3;
    /**
     * Values returned by getDishShopType. SINGLE_STANDARD_DISH_TYPE and COMBO_DISH_TYPE choose the
     * tap and display paths below.
     */
    private static final int COMBO_DISH_TYPE = 4;
    //既不是单品也不是套餐的菜品
    private static final int SINGLE_OTHER_DISH_TYPE = 5;
    /**
     * Tiles in row-major order. Index i here always pairs with index i in dishShops, and
     * addShoppingCart(int) relies on that pairing.
     */
    private List<View> itemViews = new ArrayList<View>();
    private List<DishShop> dishShops;
    private OrderFragment orderFragment;
    /**
     * Hold the dialog that is currently open, so opening another one dismisses the previous one
     * first.
     */
    private DishDetailFragment dishDetailFragment;
    private ComboDetailFragment comboDetailFragment;
    /**
     * Overlay that hosts the flying image during the add-to-cart animation. Coordinates are
     * computed relative to this view.
     */
    private ViewGroup container;
    /**
     * Target of the flying image. Its window position and width set the end point of the path.
     */
    private View cartLayout;

    /**
     * viewGroup must be a ViewGroup whose direct children are ViewGroups (the rows). Otherwise the
     * casts in init throw ClassCastException.
     */
    public OrderListAdapter(OrderFragment orderFragment, List<DishShop> dishShops, View viewGroup, ViewGroup container, View cartLayout){
        this.orderFragment=orderFragment;
        this.container= container;
        this.cartLayout = cartLayout;
        this.dishShops = dishShops;

        init((ViewGroup) viewGroup);
    }

    /**
     * Flattens rows into itemViews, then binds. With 3 rows of 4 tiles and 10 dishes, tiles 0 to 9
     * show dishes and tiles 10 and 11 become INVISIBLE, so they keep their grid space.
     */
    private void init(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            ViewGroup horizontalViewGroup = (ViewGroup)viewGroup.getChildAt(i);
            for (int j = 0; j < horizontalViewGroup.getChildCount(); j++) {
                    View item = horizontalViewGroup.getChildAt(j);
                    itemViews.add(item);
            }
        }

        for (int i = 0; i < itemViews.size(); i++) {
            // Covers the case where there are more tiles than dishes. An empty dish list hides
            // every tile.
            if(i > dishShops.size()-1){
                itemViews.get(i).setVisibility(View.INVISIBLE);
            }else { 
                final View itemView = itemViews.get(i);
                itemView.setVisibility(View.VISIBLE);
                // One holder per tile, created once. It is only used here to fill the tile.
                ViewHolder viewHolder = new ViewHolder(itemView);

              //填充数据
                final DishShop dishShop = dishShops.get(i);
                viewHolder.fillData(dishShop);

                // Captured so a dialog's add callback can find this tile again and animate from
                // it.
                final int position = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //售罄或超时
                        if (isDishUnavailable(dishShop)) {
                            return;
                        }
                        //做法、口味、规格、备注
                        if (shouldShowDishDetail(dishShop)) {
                            showDishDetail(dishShop, position);
                            Utils.restrictClick(itemView);
                            return;
                        }
                        //套餐
                        if (shouldShowComboDetail(dishShop)) {
                            showComboDetail(dishShop, position);
                            Utils.restrictClick(itemView);
                            return;
                        }
                        //普通菜品
                        addShoppingCart(itemView, dishShop);
                    }
                });
            }
        }
    }

    /***
     * 是否需要弹出套餐组合界面
     * 是套餐而且至少有一个分组包含菜品
     * @param dishShop p
     * @return true/false
     */
    private boolean shouldShowComboDetail(DishShop dishShop) {
        // Returns true only for a combo with at least one group whose dish list is non-empty. A
        // combo whose groups are all null or empty falls through to the direct add path.
        boolean should = false;
        int type = getDishShopType(dishShop);
        if (type == COMBO_DISH_TYPE) {
            List<DishSetmealGroup> groups = dishShop.getSetMealDishGroupes2();
            if (groups != null) {
                for (DishSetmealGroup group : groups) {
                    List<DishShop> dishShops = group.getDishShopList();
                    if (dishShops != null && !dishShops.isEmpty()) {
                        should = true;
                        break;
                    }
                }
            }
        }
        return should;
    }

    /***
     * 是否售罄或超时
     * @param dishShop 菜品
     * @return true/false
     */
    private boolean isDishUnavailable(DishShop dishShop) {
        // For a standard dish, the check uses the cheapest available standard.
        // getLowestPriceStandard falls back to the dish itself only when every entry is
        // unavailable, so the result is true only if the dish and all its standards are sold out
        // or out of time.
        DishShop tempDishShop = dishShop;
        if (getDishShopType(dishShop) == SINGLE_STANDARD_DISH_TYPE) {
            tempDishShop = getLowestPriceStandard(dishShop);
        }
        //售罄或者当前时间不在有效时间内,都不可点击查看详情
        return (tempDishShop.getClearStatus() == ClearStatus.CLEAR || !tempDishShop.isBetweenValidTime());
    }

    /***
     * 是否需要弹出单品菜品详情页
     * 非套餐 同时 (规格、做法、口味、加料、备注) 有一个属性
     * @param dishShop p
     * @return true/false
     */
    private boolean shouldShowDishDetail(DishShop dishShop) {
        // Standard dishes always need the dialog, to pick a standard. Other non-combo types,
        // including SINGLE_OTHER_DISH_TYPE, need it if any taste/recipe, extra-property or memo
        // group exists for the brand dish id. The lookups stop at the first non-empty one.
        boolean should = false;
        int type = getDishShopType(dishShop);
        if (type != COMBO_DISH_TYPE) {
            if (type == SINGLE_STANDARD_DISH_TYPE) {
                should = true;
            } else {
                //做法和口味
                List<Object> list = DishShop.dishShopTastesRecipesGroup(dishShop.getBrandDishId());
                if (list != null && !list.isEmpty()) {
                    should = true;
                } else {
                    //加料
                    Map<String, Object> extraPropertiesMap = DishShop.dishExtraPropertiesGroup(dishShop.getBrandDishId());
                    if (extraPropertiesMap != null && !extraPropertiesMap.isEmpty()) {
                        should = true;
                    } else {
                        //备注
                        List<DishProperty> memos = DishShop.dishShopMemosGroup(dishShop.getBrandDishId());
                        if (memos != null && !memos.isEmpty()) {
                            should = true;
                        }
                    }
                }
            }
        }
        return should;
    }

    /**
     * The dialog gets the combo's formatted trade item. Confirming in it calls
     * addShoppingCart(position), which only plays the fly animation from the tile.
     */
    private void showComboDetail(DishShop dishShop, final int position) {
        // Dismissing and dropping the old instance keeps at most one combo dialog shown by this
        // adapter.
        if (comboDetailFragment != null) {
            comboDetailFragment.dismiss();
            comboDetailFragment = null;
        }
        comboDetailFragment = new ComboDetailFragment();
        comboDetailFragment.setOrderFragment(orderFragment);
        comboDetailFragment.setOnAddShoppingCartListener(new ComboDetailFragment.OnAddShoppingCartListener() {
            @Override
            public void onAddShoppingCart() {
                addShoppingCart(position);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_combo_items", dishShop.formatTradeItem());
        comboDetailFragment.setArguments(bundle);
        comboDetailFragment.show(orderFragment.getActivity().getSupportFragmentManager(), ComboDetailFragment.NAME);
    }

    /**
     * The dialog gets the dish itself plus its trade items and an is_standard flag. Confirming in
     * it replays the fly animation from the tile at position.
     */
    private void showDishDetail(DishShop dishShop, final int position) {
        if (dishDetailFragment != null) {
            dishDetailFragment.dismiss();
            dishDetailFragment = null;
        }
        dishDetailFragment = new DishDetailFragment();
        dishDetailFragment.setOrderFragment(orderFragment);
        dishDetailFragment.setDishShop(dishShop);
        dishDetailFragment.setOnAddShoppingCartListener(new DishDetailFragment.OnAddShoppingCartListener() {
            @Override
            public void onAddShoppingCart() {
                addShoppingCart(position);
            }
        });

        List<DishTradeItem> dishTradeItems = DishShop.getDishTradeItems(dishShop);
        Bundle bundle = new Bundle();
        // The cast assumes the returned list implementation is Serializable.
        // Bundle.putSerializable requires that.
        bundle.putSerializable("DISH_TRADE_ITEM", (Serializable) dishTradeItems);
        bundle.putBoolean("is_standard", getDishShopType(dishShop) == SINGLE_STANDARD_DISH_TYPE);
        dishDetailFragment.setArguments(bundle);
        dishDetailFragment.show(orderFragment.getActivity().getSupportFragmentManager(), DishDetailFragment.NAME);
    }

    /**
     * 计算该菜品的类型
     *
     * @param dishShop DishShop
     * @return 1.普通菜品, 2.称重单品, 3.规格单品, 4.套餐, 5.其他
     */
    private int getDishShopType(DishShop dishShop) {
        // Weighing takes priority over standards: a SINGLE dish that is both weighed and has
        // standards yields SINGLE_WEIGHTING_DISH_TYPE. Any type that is neither COMBO nor SINGLE
        // yields SINGLE_OTHER_DISH_TYPE.
        int type = COMBO_DISH_TYPE;
        if (dishShop.getType() == DishType.COMBO) {
            type = COMBO_DISH_TYPE;
        } else if (dishShop.getType() == DishType.SINGLE) {
            type = SINGLE_NORMAL_DISH_TYPE;
            if (dishShop.getSaleType() == SaleType.WEIGHING) {
                type = SINGLE_WEIGHTING_DISH_TYPE;
            } else if (dishShop.getHasStandard() == Bool.YES) {
                type = SINGLE_STANDARD_DISH_TYPE;
            }
        } else {
            type = SINGLE_OTHER_DISH_TYPE;
        }
        return type;
    }

    /**
     * Used by the direct tap path only. It merges into an existing cart line when an equal trade
     * item is already selected; otherwise it starts a new item from quantity zero. The item is
     * then passed to addNumOfTradeItem before addOrEditTradeItem.
     */
    private void addToShoppingCart(DishShop dishShop)
    {

        //设置规格默认为第一个
        SelectedDishManager selectedDishManager = SelectedDishManager.getInstance();
        DishTradeItem dishTradeItem = dishShop.formatTradeItem();
        // -1 means no matching selected item. Otherwise the existing instance is reused, so the
        // change lands on the cart line already shown.
        int index = selectedDishManager.indexOfSameDishTradeItem(dishTradeItem, selectedDishManager.getSelectedItems());
        if (index == -1)
        {
            dishTradeItem.setQuantity(BigDecimal.ZERO);
        } else
        {
            dishTradeItem = selectedDishManager.getSelectedItems().get(index);
        }
        //规格默认
        if (dishTradeItem instanceof SingleTradeItem)
        {
            SingleTradeItem dishTradeItemTemp = (SingleTradeItem) dishTradeItem;
            // Attaches the tapped dish to the item, whether the item is new or reused.
            dishTradeItemTemp.setDishShop(dishShop);
            if (getDishShopType(dishShop) == SINGLE_STANDARD_DISH_TYPE)
            {
                HashSet<Integer> selectedSet = new HashSet<Integer>();
                // Index 0 is recorded under the DISH_STANDARD key.
                selectedSet.add(0);
                dishTradeItemTemp.getSelMap().put("DISH_STANDARD", selectedSet);
            }

        }
        SelectedDishManager.getInstance().addNumOfTradeItem(dishTradeItem);
        SelectedDishManager.getInstance().addOrEditTradeItem(dishTradeItem);
    }

    private BigDecimal formatPrice(DishShop dishShop) {
        BigDecimal price;
        if (dishShop.getType() == DishType.COMBO) {
            BigDecimal originalPrice = dishShop.getMarketPrice();
            List<String[]> setmealList = dishShop.getSetmealList();
            if (setmealList != null && !setmealList.isEmpty()) {
                BigDecimal priceSetmealMustDish = DishShop.getAllMustAndDefaultDishPrice(setmealList);
                price = Utils.setBigDecimalScale(originalPrice.add(priceSetmealMustDish));
            } else {
                price = Utils.setBigDecimalScale(originalPrice);
            }
        } else {
            price = Utils.setBigDecimalScale(dishShop.getMarketPrice());
        }
        return price;
    }

    /**
     * The cart is only changed once the animation ends. The cart status receives true when the
     * selection list is still empty after the add.
     */
    public void addShoppingCart(final View startView, final DishShop dishShop) {
        createAnimationView(startView, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //添加到购物车
                addToShoppingCart(dishShop);
                orderFragment.changeCartStatus(SelectedDishManager.getInstance().getSelectedItems().size() == 0);
                orderFragment.changeTipView(3);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Called from the dialog callbacks. It passes no listener, so it only plays the animation and
     * does not touch the cart.
     */
    public void addShoppingCart(final int position) {
        View startView = itemViews.get(position);
        createAnimationView(startView, null);
    }

    /**
     * Loads a round copy of the tile's image into a new ImageView at half the icon's width and
     * height, adds it to container, and starts the flight from the Picasso callback. Because the
     * callback starts the animation on both success and error, a failed load still animates.
     */
    private void createAnimationView(View startView, Animator.AnimatorListener listener) {
        final ImageView imgSrc = (ImageView) startView.findViewById(R.id.icon);
        final ImageView goods = new ImageView(orderFragment.getActivity());
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                startAddCartAnimation(imgSrc, goods, listener);
            }

            @Override
            public void onError() {
                startAddCartAnimation(imgSrc, goods, listener);
            }
        };
        // The URL comes from the tag set in ViewHolder.fillData. A tile without a media URL has no
        // tag, so this is null and the default cover is used.
        String url = (String) imgSrc.getTag();
        if(!TextUtils.isEmpty(url)){
            Picasso.with(orderFragment.getActivity())
                    .load(url)
                    .fit()
                    .error(R.drawable.def_cover)
                    .transform(new CropRoundTransformation())
                    .into(goods, callback);
        }else {
            Picasso.with(orderFragment.getActivity())
                    .load(R.drawable.def_cover)
                    .fit()
                    .transform(new CropRoundTransformation())
                    .into(goods, callback);
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imgSrc.getWidth() / 2, imgSrc.getHeight() / 2);
        // Added before Picasso delivers. fit() needs the target to have a size, which it only gets
        // once it is attached and laid out.
        container.addView(goods, params);
    }

    /**
     * Moves goods along a quadratic curve from the tile's position to the cart over 700 ms,
     * accelerating, then removes it from container. All points are window coordinates minus the
     * container's window origin, because the translation is applied inside container.
     */
    private void startAddCartAnimation(View srcView, final View goods, Animator.AnimatorListener listener) {
        int[] parentLocation = new int[2];
        container.getLocationInWindow(parentLocation);

        int startLoc[] = new int[2];
        srcView.getLocationInWindow(startLoc);

        //购物车位置
        int endLoc[] = new int[2];
        cartLayout.getLocationInWindow(endLoc);

        //起点和终点相对父控件的坐标
        float startX = startLoc[0] - parentLocation[0];
        float startY = startLoc[1] - parentLocation[1];

        // Horizontal offset that centres the source width under the cart. For example, a cart 200
        // px wide and an icon 120 px wide give (200 - 120) / 2 = 40. This is integer division, so
        // odd differences drop half a pixel.
        float toX = endLoc[0] - parentLocation[0] + (cartLayout.getWidth() - srcView.getWidth()) / 2;
        float toY = endLoc[1] - parentLocation[1];

        final Path mPath = new Path();
        mPath.moveTo(startX, startY);
        // The control point sits halfway across at the start height. The image therefore leaves
        // the tile moving mostly sideways before it curves toward the cart.
        float endX = (startX + toX) / 2;
        float endY = startY;
        mPath.quadTo(endX, endY, toX, toY);

        // Animating the distance along the path, rather than x and y separately, keeps the image
        // on the curve. getPosTan converts each distance into a point.
        final PathMeasure mPathMeasure = new PathMeasure(mPath, false);
        // 创建运行小球的值动画
        final ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        mValueAnimator.setDuration(700);
        // 匀加速运动
        mValueAnimator.setInterpolator(new AccelerateInterpolator());
        final float mCurrentPosition[] = new float[2];
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // 获取当前点坐标封装到mCurrentPosition
                mPathMeasure.getPosTan(value, mCurrentPosition, null);

                // Translation is taken from the view's own origin inside container, so the
                // computed coordinates are used directly.
                goods.setTranslationX(mCurrentPosition[0]);
                goods.setTranslationY(mCurrentPosition[1]);
            }
        });
        // 开始执行动画
        mValueAnimator.start();
        // 动画结束后，将小球从父控件中移除
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                container.removeView(goods);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        if(listener !=null){
            mValueAnimator.addListener(listener);
        }
    }

    /**
     * Builds a candidate list from the dish plus its standard list, drops every sold-out or
     * out-of-time entry, and returns the first entry with the strictly lowest market price. For
     * prices 18, 15, 15, index 1 is returned. If no candidate survives, the dish itself is
     * returned unchanged.
     */
    private DishShop getLowestPriceStandard(DishShop dishShop) {
        List<DishShop> dishShops = new ArrayList<>();
        //规格
        dishShops.add(dishShop);
        List<DishShop> standardDishShops = dishShop.getStandardList();
        dishShops.addAll(standardDishShops);

        for (Iterator<DishShop> iterator = dishShops.iterator(); iterator.hasNext(); ) {
            DishShop item = iterator.next();
            // The iterator's own remove is used so the list can be filtered while it is being
            // walked.
            if (item.getClearStatus() == ClearStatus.CLEAR || !item.isBetweenValidTime()) {
                iterator.remove();
            }
        }
        //找出售价最便宜的规格
        int index = 0;
        DishShop singleStandardDishShop;
        if (!dishShops.isEmpty()) {
            BigDecimal lowestPrice = dishShops.get(0).getMarketPrice();
            for (int i = 0; i < dishShops.size(); i++) {
                // Strictly lower only, so on a tie the earlier entry wins, and the dish itself
                // wins ties with its standards.
                if (dishShops.get(i).getMarketPrice().compareTo(lowestPrice) == -1) {
                    lowestPrice = dishShops.get(i).getMarketPrice();
                    index = i;
                }
            }
            singleStandardDishShop = dishShops.get(index);
        } else {
            singleStandardDishShop = dishShop;
        }
        return singleStandardDishShop;
    }

    /**
     * 计算套餐中必选和默认菜品的价格
     *
     * @param dishShop dishShop
     * @return BigDecimal
     */
    private BigDecimal getReplacePriceByCombo(DishShop dishShop) {
        // Zero when the combo has no setmeal list, so callers can always add the result to the
        // market price.
        BigDecimal priceSetmealMustDish = BigDecimal.ZERO;
        List<String[]> setmealList = dishShop.getSetmealList();
        if (setmealList != null && !setmealList.isEmpty()) {
            priceSetmealMustDish = DishShop.getAllMustAndDefaultDishPrice(setmealList);
        }
        return priceSetmealMustDish;
    }

    /**
     * Selects a pricing template and then one of three renderers. Members use the special for
     * their level; guests use the default special. A missing special, a MEMBER_NONE template or a
     * negative computed member price all fall back to the plain price display.
     */
    private void initPrice(ViewHolder holder, DishShop dishShop) {
        CustomerManager customerManager = CustomerManager.getInstance();
        MemberSpecial memberSpecial;
        if (customerManager.isMember()) {
            Customer customer = customerManager.getLoginCustomer();
            // The map lookup can return null for a level with no special, and that case is handled
            // below.
            memberSpecial = dishShop.getMemberSpecialHashMap().get(customer.getLevel());
        } else {
            memberSpecial = MemberSpecial.getDefaultMemberSpecial(dishShop);
        }

        Resources resources = orderFragment.getResources();

        if (memberSpecial == null) {
            showNoneMemberPrice(holder, resources, dishShop);
        } else {
            BigDecimal memberPrice;
            //显示样式 MEMBER_NONE 不显示  MEMBER_DEFAULT 显示默认会员价   MEMBER_LOGIN 显示登录之后的会员价
            switch (memberSpecial.getMemberShowTemplet(dishShop)) {
                case MEMBER_LOGIN:
                    memberPrice = memberSpecial.toPrivilegesPrice(dishShop);
                    if (memberPrice.compareTo(BigDecimal.ZERO) < 0) {
                        showNoneMemberPrice(holder, resources, dishShop);
                    } else {
                        showLoginMemberPrice(holder, resources, memberPrice, dishShop);
                    }
                    break;
                case MEMBER_DEFAULT:
                    memberPrice = memberSpecial.toPrivilegesPrice(dishShop);
                    if (memberPrice.compareTo(BigDecimal.ZERO) < 0) {
                        showNoneMemberPrice(holder, resources, dishShop);
                    } else {
                        showDefaultMemberPrice(holder, resources, memberPrice, dishShop);
                    }
                    break;
                case MEMBER_NONE:
                    showNoneMemberPrice(holder, resources, dishShop);
                    break;
            }
        }
    }

    /**
     * The member price is shown large and red, and the original price small, grey and struck
     * through. For combos, the must/default dish total is added to both prices before they are
     * shown.
     */
    private void showLoginMemberPrice(ViewHolder holder, Resources resources, BigDecimal memberPrice, DishShop dishShop) {
        BigDecimal srcPrice = dishShop.getMarketPrice();
        if (dishShop.getType() == DishType.COMBO) {
            BigDecimal priceSetmealMustDish = getReplacePriceByCombo(dishShop);
            srcPrice = srcPrice.add(priceSetmealMustDish);
            memberPrice = memberPrice.add(priceSetmealMustDish);
        }

        holder.price1.setVisibility(View.VISIBLE);
        holder.price2.setVisibility(View.VISIBLE);
        holder.price1.setTextColor(Color.parseColor("#ff4b4b"));
        holder.price1.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.px20s));
        holder.price2.setTextColor(Color.parseColor("#666666"));
        holder.price2.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.px16s));
        holder.price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
        holder.price1.setText(orderFragment.getString(R.string.money_unit) + Utils.setBigDecimalScale(memberPrice).toString());
        holder.price2.setText(orderFragment.getString(R.string.money_unit) + Utils.setBigDecimalScale(srcPrice).toString());

        //计算省了多少钱
        dishShop.setPrivilegeAmount(memberPrice.subtract(srcPrice));
    }

    /**
     * The original price is shown large, and the member price appears in a red rounded badge
     * formatted through the member_price string. Combos get the must/default dish total added to
     * both prices, as in the login case.
     */
    private void showDefaultMemberPrice(ViewHolder holder, Resources resources, BigDecimal memberPrice, DishShop dishShop) {
        BigDecimal srcPrice = dishShop.getMarketPrice();
        if (dishShop.getType() == DishType.COMBO) {
            BigDecimal priceSetmealMustDish = getReplacePriceByCombo(dishShop);
            srcPrice = srcPrice.add(priceSetmealMustDish);
            memberPrice = memberPrice.add(priceSetmealMustDish);
        }

        holder.price1.setVisibility(View.VISIBLE);
        holder.price2.setVisibility(View.VISIBLE);
        holder.price1.setTextColor(Color.parseColor("#ff4b4b"));
        holder.price1.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.px20s));
        holder.price2.setTextColor(Color.parseColor("#ff4b4b"));
        holder.price2.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.px14s));
        holder.price2.setBackgroundResource(R.drawable.shape_round_red2);
        holder.price1.setText(orderFragment.getString(R.string.money_unit) + Utils.setBigDecimalScale(srcPrice).toString());
        holder.price2.setText(String.format(resources.getString(R.string.member_price), Utils.setBigDecimalScale(memberPrice).toString()));
    }

    /**
     * Shows only the original price, with the combo's must/default dish total added. price2 is set
     * to GONE so it takes no space.
     */
    private void showNoneMemberPrice(ViewHolder holder, Resources resources, DishShop dishShop) {
        BigDecimal srcPrice = dishShop.getMarketPrice();
        if (dishShop.getType() == DishType.COMBO) {
            BigDecimal priceSetmealMustDish = getReplacePriceByCombo(dishShop);
            srcPrice = srcPrice.add(priceSetmealMustDish);
        }

        holder.price1.setVisibility(View.VISIBLE);
        holder.price2.setVisibility(View.GONE);
        holder.price1.setTextColor(Color.parseColor("#ff4b4b"));
        holder.price1.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.px20s));
        holder.price1.setText(orderFragment.getString(R.string.money_unit) + Utils.setBigDecimalScale(srcPrice).toString());
    }

    /**
     * Caches the five child views of one tile. Its fillData applies availability, image, name,
     * price and label.
     */
    public class ViewHolder {
        public SoldOutRoundImageView icon;
        public TextView label;
        public TextView name;
        public TextView price1;
        public TextView price2;

        public ViewHolder(View view) {
            icon = (SoldOutRoundImageView) view.findViewById(R.id.icon);
            label = (TextView) view.findViewById(R.id.label);
            name = (TextView) view.findViewById(R.id.name);
            price1 = (TextView) view.findViewById(R.id.price1);
            price2 = (TextView) view.findViewById(R.id.price2);
        }

        /**
         * For standard dishes, everything shown comes from the cheapest available standard, so the
         * name, image and price may be those of a standard rather than of the dish.
         */
        public void fillData(DishShop dishShop) {
            DishShop showDishShop;
            if (getDishShopType(dishShop) == SINGLE_STANDARD_DISH_TYPE) {
                showDishShop = getLowestPriceStandard(dishShop);
            } else {
                showDishShop = dishShop;
            }
            icon.setSoldOut(showDishShop.getClearStatus() == ClearStatus.CLEAR);
            icon.setOutOfTime(!showDishShop.isBetweenValidTime());

            DishCache dishCache = DishCache.getInstance();
            DishBrandMedia dishBrandMedia = dishCache.getDishMediaCache(showDishShop.getBrandDishId(), true);
            if (dishBrandMedia != null) {
                Picasso.with(orderFragment.getActivity())
                        .load(dishBrandMedia.getFileUrl())
                        .placeholder(R.drawable.loading_cover)
                        .error(R.drawable.def_cover)
                        .into(icon);
                // Tagged with the URL so createAnimationView can load the same image for the
                // flying copy. Tiles without media are never tagged.
                icon.setTag(dishBrandMedia.getFileUrl());
            } else {
                Picasso.with(orderFragment.getActivity())
                        .load(R.drawable.def_cover)
                        .into(icon);
            }
            name.setText(showDishShop.getName());
            //价格
            initPrice(this, showDishShop);
            setDishLabel(showDishShop.getBrandDishId());
        }

        /**
         * Hides the label when the cached name is empty or null. Otherwise it picks a text size by
         * length: 4 or more characters use the small size, 3 the middle size, and 1 or 2 the large
         * size, so every non-empty name gets a size.
         */
        private void setDishLabel(Long brandDishId) {
            DishCache dishCache = DishCache.getInstance();
            String dishLabelName = dishCache.getDishLabelName(brandDishId);
            if (TextUtils.isEmpty(dishLabelName)) {
                label.setVisibility(View.GONE);
            } else {
                label.setVisibility(View.VISIBLE);
                TypedValue outValue = new TypedValue();
                if (dishLabelName.length() >= 4) {
                    orderFragment.getResources().getValue(R.dimen.dish_label_text_size_small, outValue, true);
                } else if (dishLabelName.length() == 3) {
                    orderFragment.getResources().getValue(R.dimen.dish_label_text_size_middle, outValue, true);
                } else if (dishLabelName.length() <= 2) {
                    orderFragment.getResources().getValue(R.dimen.dish_label_text_size_large, outValue, true);
                }
                // setTextSize(float) treats the value as scaled pixels.
                label.setTextSize(outValue.getFloat());
                label.setText(dishLabelName);
            }
        }

    }
}
