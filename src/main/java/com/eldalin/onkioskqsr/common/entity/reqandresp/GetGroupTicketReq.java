/*
 * Serializable bean with a hasTrade flag, a serialNumber string and an int source.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and changing
 * fields makes older serialized forms unreadable.
 */
public class GetGroupTicketReq implements Serializable{

    private boolean hasTrade;

    private String serialNumber;

    private int source;

    public boolean isHasTrade() {
        return hasTrade;
    }

    public void setHasTrade(boolean hasTrade) {
        this.hasTrade = hasTrade;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
