/*
 * Connection states a Bluetooth printer moves through, from idle to connected or failed.
 */
package com.eldalin.onkioskqsr.print;

public enum DeviceConnectStatus {
    UNCONNECTED,
    CONNECTING, // time-out 20 seconds
    CONNECTED,
    CONNECTFAILED
}
