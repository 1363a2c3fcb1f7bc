/*
 * Builds the first packet sent on every connect, carrying shop and device IDs; a received packet
 * with the same buss marks the link up.
 */
package com.eldalin.onkioskqsr.push;

import com.eldalin.onkioskqsr.common.DinnerApplication;

public class AppClientInitPacket extends PushPacket {
    public AppClientInitPacket() {
        setHeader("shopID", DinnerApplication.getInstance().getShopId());
        setHeader("deviceID", DinnerApplication.getInstance().getDeviceID());
        setHeader("buss", "appClientInit");
    }
}
