/*
 * Server answer to a fast-food order as five lists: stored trades, their extras, items, item
 * properties and privileges. GroupTicketOrderResp extends it with nothing added, so the
 * group-ticket order answer uses the same lists. Each list has a getter and a setter and is held
 * by reference.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import com.eldalin.onkioskqsr.common.entity.OrderTradePrivilege;
import com.eldalin.onkioskqsr.common.entity.Trade;
import com.eldalin.onkioskqsr.common.entity.TradeExtra;
import com.eldalin.onkioskqsr.common.entity.TradeItem;
import com.eldalin.onkioskqsr.common.entity.TradeItemProperty;

import java.util.List;

/**
 * 速食下单返回: the stored trade with its server ids. Lists stay null when the server sends none.
 */
public class OrderingFastFoodResp {
    /**
     * Nothing here checks the size, so code taking the first trade must guard against both null
     * and an empty list.
     */
    private List<Trade> trades;
    private List<TradeExtra> tradeExtras;
    private List<TradeItem> tradeItems;
    private List<TradeItemProperty> tradeItemProperties;
    /**
     * Privileges come back as OrderTradePrivilege, not the TradePrivilegeReq type used in the
     * request.
     */
    private List<OrderTradePrivilege> tradePrivileges;

    public List<Trade> getTrades() {
        return trades;
    }

    public void setTrades(List<Trade> trades) {
        this.trades = trades;
    }

    public List<TradeExtra> getTradeExtras() {
        return tradeExtras;
    }

    public void setTradeExtras(List<TradeExtra> tradeExtras) {
        this.tradeExtras = tradeExtras;
    }

    public List<TradeItem> getTradeItems() {
        return tradeItems;
    }

    public void setTradeItems(List<TradeItem> tradeItems) {
        this.tradeItems = tradeItems;
    }

    public List<TradeItemProperty> getTradeItemProperties() {
        return tradeItemProperties;
    }

    public void setTradeItemProperties(List<TradeItemProperty> tradeItemProperties) {
        this.tradeItemProperties = tradeItemProperties;
    }

    public List<OrderTradePrivilege> getTradePrivileges() {
        return tradePrivileges;
    }

    public void setTradePrivileges(List<OrderTradePrivilege> tradePrivileges) {
        this.tradePrivileges = tradePrivileges;
    }
}
