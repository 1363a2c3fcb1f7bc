/*
 * Drives an ExpandableListView of set-meal groups: each group is a header row, and its DishShop
 * list supplies the child rows where sub-dishes are picked and their quantities adjusted.
 * Selection state lives in each group's select list and in each dish's quantity. For every child
 * row, getSubDishShopMode derives a display mode from that state, and ItemHolder uses the mode to
 * draw the check flag, name, quantity and plus/minus buttons. Every click changes the shared group
 * and dish objects directly and then calls onRefresh, which rebinds all rows and asks
 * GroupTicketActivity to update its confirm view.
 */
package com.eldalin.onkioskqsr.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.entity.DishSetmealGroup;
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.common.entity.enums.ClearStatus;
import com.eldalin.onkioskqsr.ui.GroupTicketActivity;
import com.eldalin.onkioskqsr.util.Utils;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

public class GroupTicketAdapter extends BaseExpandableListAdapter {
    private List<DishSetmealGroup> dishSetmealGroups;
    private GroupTicketActivity activity;

    /**
     * The list is held by reference, so changes made to these groups elsewhere appear on the next
     * refresh.
     */
    public GroupTicketAdapter(GroupTicketActivity activity, List<DishSetmealGroup> dishSetmealGroups) {
        this.activity = activity;
        this.dishSetmealGroups = dishSetmealGroups;
    }

    @Override
    public int getGroupCount() {
        return dishSetmealGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are every dish in the group, selected or not. Selection is tracked separately
        // in getSelectDishShopList.
        return dishSetmealGroups.get(groupPosition).getDishShopList().size();
    }

    @Override
    public DishSetmealGroup getGroup(int groupPosition) {
        return dishSetmealGroups.get(groupPosition);
    }

    @Override
    public DishShop getChild(int groupPosition, int childPosition) {
        return dishSetmealGroups.get(groupPosition).getDishShopList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Recycles header views: a holder is created once per inflated view, stored as its tag,
        // and rebound for each position.
        HeaderHolder headerHolder = null;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_group_ticket_header, null);
            headerHolder = new HeaderHolder(convertView);
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder) convertView.getTag();
        }
        headerHolder.fillData(groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Uses the same holder pattern as the headers. fillData runs on every bind, so the row
        // always reflects the current group and dish.
        ItemHolder itemHolder = null;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_group_ticket_item, null);
            itemHolder = new ItemHolder(convertView);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }
        // The group is passed as well, because the mode and the add limits depend on the group's
        // selection and maximum.
        itemHolder.fillData(getGroup(groupPosition), getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Computes the row mode used by ItemHolder. A sold-out or out-of-hours dish is 4 before
     * anything else is checked. A selected dish is 1 for combo type 1 or 2 and 2 otherwise. An
     * unselected dish is 4 if adding its start unit would pass the group maximum, else 3; for
     * example, selCount 2, unit 1 and max 2 gives 3 > 2, so the mode is 4.
     */
    private int getSubDishShopMode(DishSetmealGroup group, DishShop subDishShop) {
        // 状态传值 @see GroupTicketAdapter.ItemHolder#fillData
        // 估清或不在营业时段 不可售
        if (subDishShop.getClearStatus() == ClearStatus.CLEAR || !subDishShop.isBetweenValidTime()) {
            return 4;
        }
        boolean isSelect = false;
        // Membership is decided by id, not by reference, so an entry in the select list counts
        // even if it is a different object.
        for (DishShop selectDishShop : group.getSelectDishShopList()) {
            if (selectDishShop.getId().equals(subDishShop.getId())) {
                isSelect = true;
                break;
            }
        }
        if (isSelect) { // 已选
            if (subDishShop.getComboType() == 1 || subDishShop.getComboType() == 2) {
                return 1;
            }
            return 2;
        } else {
            // 超出可选数量
            BigDecimal selCount = group.getSelCount();
            BigDecimal increaseUnit = subDishShop.getDishIncreaseUnit();
            BigDecimal max = group.getOrderMax();
            if (selCount.add(increaseUnit).compareTo(max) > 0) {
                return 4;
            }
            return 3;
        }
    }

    /**
     * Call after every state change. Rebinding the rows alone would leave the activity's confirm
     * view out of date.
     */
    public void onRefresh() {
        notifyDataSetChanged();
        activity.refreshConfirmTradeView();
    }

    /**
     * Caches one child row's views. As rows are recycled, the same holder is rebound to different
     * groups and dishes.
     */
    public class ItemHolder {
        public ImageView checkFlagView;
        public TextView dishNameView;
        public LinearLayout quantityLayout;
        public ImageView reduceView;
        public ImageView addView;
        public TextView quantityView;
        public TextView invalidTipView;

        ItemHolder(View itemView) {
            this.checkFlagView = (ImageView) itemView.findViewById(R.id.check_flag);
            this.dishNameView = (TextView) itemView.findViewById(R.id.dish_name);
            this.quantityLayout = (LinearLayout) itemView.findViewById(R.id.quantity_layout);
            this.reduceView = (ImageView) itemView.findViewById(R.id.reduce);
            this.addView = (ImageView) itemView.findViewById(R.id.add);
            this.quantityView = (TextView) itemView.findViewById(R.id.quantity);
            this.invalidTipView = (TextView) itemView.findViewById(R.id.invalid_tip);
        }

        public void fillData(DishSetmealGroup group, DishShop dishShop) {
            // The mode is computed once per bind and captured by the flag listener, so a tap acts
            // on the state that was drawn; onRefresh then recomputes it.
            int mode = getSubDishShopMode(group, dishShop);
            /**
             * 1 已选,不可取消
             * 2 已选,可取消
             * 3 未选,可选
             * 4 不可售或超出可选数量
             */
            initCheckFlag(mode);
            this.checkFlagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickFlag(group, dishShop, mode);
                }
            });
            initDishName(dishShop, mode);

            // The quantity controls and their listeners are bound only when the dish is sellable;
            // otherwise initInvalid has already hidden the quantity layout.
            if (!initInvalid(dishShop)) {
                initQuantity(dishShop, mode);
                initReduce(dishShop, mode);
                initAdd(group, dishShop, mode);
                // Listeners are replaced on each bind, so a recycled row acts on the dish it
                // currently shows.
                this.reduceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickReduce(group, dishShop);
                    }
                });
                this.addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickAdd(group, dishShop);
                    }
                });
            }
        }

        /**
         * Returns true when the row shows a reason instead of quantity controls, and sold-out is
         * checked before the time window. Both visibilities are set in every branch because the
         * view may be recycled from a row in another state.
         */
        private boolean initInvalid(DishShop dishShop) {
            boolean hasInvalid = false;
            if (dishShop.getClearStatus() == ClearStatus.CLEAR) {
                this.quantityLayout.setVisibility(View.GONE);
                this.invalidTipView.setVisibility(View.VISIBLE);
                this.invalidTipView.setText(R.string.dish_clear);
                hasInvalid = true;
            } else if (!dishShop.isBetweenValidTime()) {
                this.quantityLayout.setVisibility(View.GONE);
                this.invalidTipView.setVisibility(View.VISIBLE);
                this.invalidTipView.setText(R.string.dish_invalid_time);
                hasInvalid = true;
            } else {
                this.quantityLayout.setVisibility(View.VISIBLE);
                this.invalidTipView.setVisibility(View.GONE);
            }
            return hasInvalid;
        }

        /**
         * Only combo types 2, 4 and 6 can grow. The step is applied only if selCount plus the step
         * stays within the group maximum; for example, selCount 1, step 1 and max 2 allows it, but
         * selCount 2 does not. All other types ignore the tap.
         */
        private void clickAdd(DishSetmealGroup group, DishShop dishShop) {
            int comboType = dishShop.getComboType();
            switch (comboType) {
                case 2:
                case 4:
                case 6:
                    BigDecimal stepNum = dishShop.getStepNum();
                    BigDecimal selCount = group.getSelCount();
                    BigDecimal max = group.getOrderMax();
                    if (stepNum.add(selCount).compareTo(max) <= 0) {
                        dishShop.setQuantity(dishShop.getQuantity().add(stepNum));
                        onRefresh();
                    }
                    break;
                case 1:
                case 3:
                case 5:
                default:
                    break;
            }
        }

        /**
         * If the quantity minus one step is still at least the start unit, one step is removed;
         * for example, quantity 3, step 1 and unit 1 gives 2. Otherwise the dish is dropped from
         * the select list by id, except for combo types 1 and 2, which stay selected at their
         * current quantity.
         */
        private void clickReduce(DishSetmealGroup group, DishShop dishShop) {
            int comboType = dishShop.getComboType();
            if (dishShop.getQuantity().subtract(dishShop.getStepNum()).compareTo(dishShop.getDishIncreaseUnit()) >= 0) {
                dishShop.setQuantity(dishShop.getQuantity().subtract(dishShop.getStepNum()));
                onRefresh();
            } else {
                if (comboType != 2 & comboType != 1) {// 类型1和2不移除
                    Iterator<DishShop> iterator = group.getSelectDishShopList().iterator();
                    while (iterator.hasNext()) {
                        DishShop selectDishShop = iterator.next();
                        if (selectDishShop.getId().equals(dishShop.getId())) {
                            iterator.remove();
                            break;
                        }
                    }
                    onRefresh();
                }
            }
        }

        /**
         * The plus button is INVISIBLE, so it still takes space in the layout. For types 2, 4 and
         * 6, the icon uses the same limit test as clickAdd, so the disabled icon shows when a tap
         * would be refused. Types 3 and 5 always get the disabled icon.
         */
        private void initAdd(DishSetmealGroup group, DishShop dishShop, int mode) {
            // 未选、不可售或类型1时不显示
            if (mode == 3 || mode == 4 || dishShop.getComboType() == 1) {
                this.addView.setVisibility(View.INVISIBLE);
            } else {
                this.addView.setVisibility(View.VISIBLE);
                int comboType = dishShop.getComboType();
                switch (comboType) {
                    case 2:
                    case 4:
                    case 6:
                        BigDecimal stepNum = dishShop.getStepNum();
                        BigDecimal selCount = group.getSelCount();
                        BigDecimal max = group.getOrderMax();
                        if (stepNum.add(selCount).compareTo(max) > 0) {
                            this.addView.setImageResource(R.drawable.add_unable_small);
                        } else {
                            this.addView.setImageResource(R.drawable.sel_btn_add_small);
                        }
                        break;
                    case 3:
                    case 5:
                        this.addView.setImageResource(R.drawable.add_unable_small);
                        break;
                    case 1:
                    default:
                        break;
                }
            }
        }

        private void initReduce(DishShop dishShop, int mode) {
            // 减量后不低于起售数量时可减；否则仅类型2置灰
            // 未选、不可售或类型1时不显示
            if (mode == 3 || mode == 4 || dishShop.getComboType() == 1) {
                this.reduceView.setVisibility(View.INVISIBLE);
            } else {
                this.reduceView.setVisibility(View.VISIBLE);
                // This test matches clickReduce. At the start-unit floor, a type 2 dish gets the
                // disabled icon because clickReduce keeps it selected, while other types keep the
                // active icon because a tap deselects them.
                if (dishShop.getQuantity().subtract(dishShop.getStepNum()).compareTo(dishShop.getDishIncreaseUnit()) >= 0) {
                    this.reduceView.setImageResource(R.drawable.sel_btn_reduce_small);
                } else {
                    if (dishShop.getComboType() == 2) {
                        this.reduceView.setImageResource(R.drawable.reduce_unable_small);
                    } else {
                        this.reduceView.setImageResource(R.drawable.sel_btn_reduce_small);
                    }
                }
            }
        }

        private void initQuantity(DishShop dishShop, int mode) {
            if (mode == 4) {
                this.quantityView.setTextColor(Color.parseColor("#cccccc"));
            } else {
                this.quantityView.setTextColor(Color.parseColor("#666666"));
            }
            // 未选、不可售或类型1时显示起售数量
            if (mode == 3 || mode == 4 || dishShop.getComboType() == 1) {
                // The start unit is shown through the quantity2 template. Selected, adjustable
                // rows show the current quantity instead.
                this.quantityView.setText(String.format(activity.getString(R.string.quantity2), Utils.setBigDecimalScale2(dishShop.getDishIncreaseUnit())));
            } else {
                this.quantityView.setText(Utils.setBigDecimalScale2(dishShop.getQuantity()));
            }
        }

        private void initDishName(DishShop dishShop, int mode) {
            if (mode == 4) {
                this.dishNameView.setTextColor(Color.parseColor("#cccccc"));
            } else {
                this.dishNameView.setTextColor(Color.parseColor("#333333"));
            }
            this.dishNameView.setText(dishShop.getName());
        }

        private void initCheckFlag(int mode) {
            if (mode == 1) {
                this.checkFlagView.setImageResource(R.drawable.check_on2);// 已选,不可取消
            } else if (mode == 2) {
                this.checkFlagView.setImageResource(R.drawable.check_on);// 已选,可取消
            } else {
                this.checkFlagView.setImageResource(R.drawable.check_off);// 未选
            }
        }

        /**
         * Only modes 2 and 3 respond. Mode 2 removes every entry with this dish's id, and mode 3
         * resets the quantity to the start unit and adds the dish. Modes 1 and 4 ignore the tap,
         * so a selected type 1 or 2 dish cannot be cleared and an unsellable or over-limit dish
         * cannot be picked.
         */
        private void clickFlag(DishSetmealGroup group, DishShop dishShop, int mode) {
            if (mode == 2) {
                Iterator<DishShop> infoIterator = group.getSelectDishShopList().iterator();
                while (infoIterator.hasNext()) {
                    DishShop next = infoIterator.next();
                    if (dishShop.getId().equals(next.getId())) {
                        infoIterator.remove();
                    }
                }
                onRefresh();
            } else if (mode == 3) {
                dishShop.setQuantity(dishShop.getDishIncreaseUnit());
                group.getSelectDishShopList().add(dishShop);
                onRefresh();
            }
        }
    }

    /**
     * Holds the header text view that shows the group name and how many dishes may be picked.
     */
    public class HeaderHolder {
        public TextView groupNameView;

        HeaderHolder(View itemView) {
            this.groupNameView = (TextView) itemView.findViewById(R.id.group_name);
        }

        /**
         * When max exceeds min, the range is the formatted min and max joined by the sub string;
         * otherwise only max is shown. The colour span starts at groupName.length(), so it covers
         * exactly the range only when the group_name template places the name first.
         */
        public void fillData(int groupPosition) {
            DishSetmealGroup group = getGroup(groupPosition);
            BigDecimal selMin = group.getOrderMin();
            BigDecimal selMax = group.getOrderMax();
            String groupName = group.getName();
            StringBuilder sb = new StringBuilder();
            if (selMax.compareTo(selMin) > 0) {
                sb.append(String.format(activity.getString(R.string.group_name), groupName, Utils.setBigDecimalScale2(selMin) + activity.getString(R.string.sub) + Utils.setBigDecimalScale2(selMax)));
            } else {
                sb.append(String.format(activity.getString(R.string.group_name), group.getName(), Utils.setBigDecimalScale2(selMax)));
            }
            SpannableString ss = new SpannableString(sb);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4b4b")), groupName.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            this.groupNameView.setText(ss);
        }
    }
}
