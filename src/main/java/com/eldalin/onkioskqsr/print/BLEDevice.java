/*
 * Name-and-MAC pair with getters only; equality and hash use just the MAC, so two entries
 * differing only in name collapse to one in a HashSet.
 */
package com.eldalin.onkioskqsr.print;

/**
 * 蓝牙打印机设备：名称及MAC地址，MAC相同即为同一设备
 */
public class BLEDevice {

    private String name;
    private String mac;

    public BLEDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BLEDevice)) {
            return false;
        }
        String otherMac = ((BLEDevice) o).mac;
        // Two null MACs count as equal, matching hashCode's 0 for null.
        return mac == null ? otherMac == null : mac.equals(otherMac);
    }

    @Override
    public int hashCode() {
        return mac == null ? 0 : mac.hashCode();
    }
}
