/*
 * Carries one number plate string, stored as given and null until set.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

public class TradeExtraReq {

    private String numberPlate;

    public String getNumberPlate() {
        return numberPlate;
    }

    public void setNumberPlate(String numberPlate) {
        this.numberPlate = numberPlate;
    }
}
