package com.eldalin.onkioskqsr.print.ticket;

/**
 * 可交给PrintService打印的信息(TradeInfo、CashHandoverInfo)
 */
public interface PrintInfo {
}
