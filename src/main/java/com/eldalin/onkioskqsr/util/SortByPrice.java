package com.eldalin.onkioskqsr.util;

import com.eldalin.onkioskqsr.trade.SingleTradeItem;

import java.util.Comparator;

/**
 * Orders SingleTradeItem objects by getPrice(). Any other argument type throws ClassCastException.
 */
public class SortByPrice implements Comparator{

    @Override
    public int compare(Object lhs, Object rhs) {
        SingleTradeItem singleTradeItem1 = (SingleTradeItem)lhs;
        SingleTradeItem singleTradeItem2 = (SingleTradeItem)rhs;
        // Returns the result of comparing the prices, giving ascending order by price.
        return singleTradeItem1.getPrice().compareTo(singleTradeItem2.getPrice());
    }
}
