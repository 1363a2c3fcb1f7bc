/*
 * Holds the data for one trade print request in public fields that the caller fills, and works out
 * charge totals from it. Extra charges are the privileges of type EXTRA_CHARGE with VALID status.
 * The two amount getters subtract the sum of those charges from the trade's sale amount or its
 * trade amount.
 */
package com.eldalin.onkioskqsr.print.ticket;

import com.eldalin.onkioskqsr.common.entity.OrderTradePrivilege;
import com.eldalin.onkioskqsr.common.entity.Trade;
import com.eldalin.onkioskqsr.common.entity.TradeExtra;
import com.eldalin.onkioskqsr.common.entity.enums.PrivilegeType;
import com.eldalin.onkioskqsr.common.entity.enums.StatusFlag;
import com.eldalin.onkioskqsr.customer.Customer;
import com.eldalin.onkioskqsr.trade.PropertyStringTradeItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单信息
 */
public class TradeInfo implements PrintInfo {

    /**
     * If this is null, both dish amount getters return zero.
     */
    public Trade trade;
    public TradeExtra tradeExtra;
    public List<OrderTradePrivilege> tradePrivileges;
    /**
     * PrintService.ServiceBinder.getPrintTicketCount matches the sku uuids of these items against
     * the dish groups.
     */
    public List<PropertyStringTradeItem> tradeItems;
    public Customer loginCustomer;

    /**
     * 提取附加费记录
     *
     * @return
     */
    public List<OrderTradePrivilege> getExtraChartList() {
        // Returns a new list on each call; the list is empty when there are no privileges or none
        // match.
        List<OrderTradePrivilege> tradeExtraChargePrivileges = new ArrayList<OrderTradePrivilege>();
        if (tradePrivileges != null && tradePrivileges.size() > 0) {
            for (OrderTradePrivilege orderTradePrivilege : tradePrivileges) {
                if (orderTradePrivilege.getPrivilegeType() == PrivilegeType.EXTRA_CHARGE && orderTradePrivilege.getStatusFlag() == StatusFlag.VALID) {
                    tradeExtraChargePrivileges.add(orderTradePrivilege);
                }
            }
        }
        return tradeExtraChargePrivileges;
    }
    
    /**
     * 获取附加费总金额
     *
     * @return
     */
    public BigDecimal getExtraChargeAmount() {
        // Starts at zero, so null or empty privileges give a zero charge.
        BigDecimal extraCharge = BigDecimal.ZERO;
        if (tradePrivileges != null && tradePrivileges.size() > 0) {
            for (OrderTradePrivilege orderTradePrivilege : tradePrivileges) {
                if (orderTradePrivilege.getPrivilegeType() == PrivilegeType.EXTRA_CHARGE && orderTradePrivilege.getStatusFlag() == StatusFlag.VALID) {
                    extraCharge = extraCharge.add(orderTradePrivilege.getPrivilegeAmount());
                }
            }
        }
        return extraCharge;
    }
    
    /**
     * 获取折扣前总金额
     *
     * @return
     */
    public BigDecimal getDishAgoAmount() {
    	// Example: a sale amount of 100 with valid extra charges of 5 and 3 gives 92; an extra
    	// charge that is not VALID is not subtracted.
    	return trade != null ? trade.getSaleAmount().subtract(getExtraChargeAmount()) : BigDecimal.ZERO;
    }
    
    /**
     * 获取折扣后总金额
     *
     * @return
     */
    public BigDecimal getDishAfterAmount() {
    	// Works like the method above but starts from the trade amount; the charge sum is
    	// recalculated on each call.
    	return trade != null ? trade.getTradeAmount().subtract(getExtraChargeAmount()) : BigDecimal.ZERO;
    }
    
}
