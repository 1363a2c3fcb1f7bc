/*
 * Holds one order row for display and printing: a TradeItem plus its property string, child rows,
 * property, recipe and add-on lists, refund text, selection flag and operation type. Both name
 * getters build a name lazily from the sku name and the names of the hasStandards entries, and
 * store it in displayName. Because they share that field, whichever runs first fills it, and a
 * value given to setDisplayName is used as is and never rebuilt. Both getters call getTradeItem(),
 * so the trade item must be set first.
 */
package com.eldalin.onkioskqsr.trade;

import android.text.TextUtils;

import com.eldalin.onkioskqsr.common.entity.TradeItem;
import com.eldalin.onkioskqsr.common.entity.TradeItemProperty;
import com.eldalin.onkioskqsr.common.entity.enums.TradeItemOperationType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PropertyStringTradeItem implements Serializable {
    private TradeItem tradeItem;
    private String propertyString;
    /**
     * Child rows of this row; starts empty rather than null, so callers can iterate it without a
     * check.
     */
    private List<PropertyStringTradeItem> sonItems = new ArrayList<>();
    private boolean isNewOrder;
    private List<TradeItemProperty> itemProperties = new ArrayList<>();// 属性
    private List<TradeItemProperty> hasStandards = new ArrayList<>();// 配方
    private List<TradeItem> feeds = new ArrayList<>();// 加料
    /**
     * Starts as an empty string, not null.
     */
    private String refundStr = "";
    /**
     * Cached name shared by getDisplayName and getPrinterDisplayName; it is rebuilt only while it
     * is null or empty.
     */
    private String displayName;
    /**
     * 如果是和并单或其他经过勾选过的操作, 则为true, 否则为false
     */
    private boolean isSelected;

    private TradeItemOperationType operationType ;


    public TradeItem getTradeItem() {
        return tradeItem;
    }

    public void setTradeItem(TradeItem tradeItem) {
        this.tradeItem = tradeItem;
    }

    public String getPropertyString() {
        return propertyString;
    }

    public void setPropertyString(String propertyString) {
        this.propertyString = propertyString;
    }

    public List<PropertyStringTradeItem> getSonItems() {
        return sonItems;
    }

    public void setSonItems(List<PropertyStringTradeItem> sonItems) {
        this.sonItems = sonItems;
    }

    public boolean isNewOrder() {
        return isNewOrder;
    }

    public void setIsNewOrder(boolean isNewOrder) {
        this.isNewOrder = isNewOrder;
    }

    public List<TradeItem> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<TradeItem> feeds) {
        this.feeds = feeds;
    }

    public List<TradeItemProperty> getItemProperties() {
        return itemProperties;
    }

    public void setItemProperties(List<TradeItemProperty> itemProperties) {
        this.itemProperties = itemProperties;
    }

    public List<TradeItemProperty> getHasStandards() {
        return hasStandards;
    }

    public void setHasStandards(List<TradeItemProperty> hasStandards) {
        this.hasStandards = hasStandards;
    }

    public String getDisplayName() {
        // The name is built only on the first call, or after it has been cleared to null or empty;
        // later calls return the cached value even if the recipe list has changed.
        if (TextUtils.isEmpty(displayName)) {
            displayName = getTradeItem().getSkuName();
            List<TradeItemProperty> properties = getHasStandards();
            List<String> propertyNameList = new ArrayList<String>();
            // Null entries and entries with an empty name are skipped, so they add no separator.
            for (TradeItemProperty property : properties) {
                if (property == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(property.getPropertyName())) {
                    propertyNameList.add(property.getPropertyName());
                }
            }
            if (propertyNameList.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (String name : propertyNameList) {
                    sb.append(name + "x");
                }
                // Every name is followed by "x", so the last one is dropped: sku "Tea" with
                // recipes "Large" and "Hot" gives "LargexHotx", then "LargexHot", and finally "Tea
                // LargexHot".
                sb.deleteCharAt(sb.length() - 1);
                displayName = displayName.concat(" " + sb.toString());
            }
        }
        return displayName;

    }

    /**
     * 打印小票用的name:与getDisplayName的区别是规格部分用"["和"]"括起来
     */
    public String getPrinterDisplayName() {
        // Fills the same cache in the same way as getDisplayName, so either getter may be called
        // first.
        if (TextUtils.isEmpty(displayName)) {
            displayName = getTradeItem().getSkuName();
            List<TradeItemProperty> properties = getHasStandards();
            List<String> propertyNameList = new ArrayList<String>();
            for (TradeItemProperty property : properties) {
                if (property == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(property.getPropertyName())) {
                    propertyNameList.add(property.getPropertyName());
                }
            }
            if (propertyNameList.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (String name : propertyNameList) {
                    sb.append(name + "x");
                }
                sb.deleteCharAt(sb.length() - 1);
                displayName = displayName.concat(" " + sb.toString());
            }
        }
        //有规格时用[]括起规格部分
        if (displayName.equals(getTradeItem().getSkuName())) {
            return displayName;
        } else {
            String printerName;
            // A name set through setDisplayName may use "\t\t" as its separator. Only its first
            // occurrence becomes "[". Otherwise the space after the sku name (or else the first space)
            // does, so "Tea LargexHot" prints as "Tea[LargexHot]".
            if(displayName.contains("\t\t")){
                printerName = displayName.replaceFirst("\t\t", "[").concat("]");
            }else{
                String skuName = getTradeItem().getSkuName();
                if (displayName.startsWith(skuName + " ")) {
                    printerName = skuName + "[" + displayName.substring(skuName.length() + 1) + "]";
                } else {
                    printerName = displayName.replaceFirst(" ", "[").concat("]");
                }
            }
            return printerName;
        }
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getRefundStr() {
        return refundStr;
    }

    public void setRefundStr(String refundStr) {
        this.refundStr = refundStr;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public TradeItemOperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(TradeItemOperationType operationType) {
        this.operationType = operationType;
    }


}
