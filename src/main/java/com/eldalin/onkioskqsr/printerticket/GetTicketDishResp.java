/*
 * Holds a list of printer tickets for a dish-ticket response; the tickets accessors read and write
 * the field named document.
 */
package com.eldalin.onkioskqsr.printerticket;

import java.util.ArrayList;

public class GetTicketDishResp {
    private ArrayList<PrinterTicket> document;

    public ArrayList<PrinterTicket> getTickets() {
        return document;
    }

    public void setTickets(ArrayList<PrinterTicket> tickets) {
        this.document = tickets;
    }
}
