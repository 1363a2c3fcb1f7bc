/*
 * Finds an attached USB printer whose vendor and product ids appear on a fixed list. A single
 * shared instance, created lazily by the synchronized getInstance, fills the two id sets once.
 * getSupportedDevice asks Android's UsbManager, reached through the application context, for the
 * attached devices and returns the first one that isSupportedDevice accepts, or null.
 */
package com.eldalin.onkioskqsr.print;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.eldalin.onkioskqsr.common.DinnerApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UsbDeviceListManager {
    //列出需要监听的Device的vendor 和product
    private Set<Integer> supportedVendors;
    private Set<Integer> supportedProducts;
    private static UsbDeviceListManager instance=null;
    /**
     * 私有构造函数，仅供内部调用
     */
    private UsbDeviceListManager(){
        initSupportDevices();
    }

    /**
     * Vendors and products are kept in separate sets, so isSupportedDevice matches any listed
     * vendor with any listed product, not only the pairs added together.
     */
    private void initSupportDevices(){
        supportedVendors=new HashSet<>();
        supportedProducts=new HashSet<>();
        //支持的3个Device
        supportedVendors.add(1659);
        supportedProducts.add(8963);
        supportedVendors.add(4070);
        supportedProducts.add(33054);
        supportedVendors.add(34918);
        supportedProducts.add(256);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized UsbDeviceListManager getInstance(){
        if(instance==null){
            instance=new UsbDeviceListManager();
        }
        return  instance;
    }


    public UsbDevice getSupportedDevice(){
        UsbManager mManager=(UsbManager)(DinnerApplication.getInstance().getSystemService(Context.USB_SERVICE));
        HashMap<String, UsbDevice> deviceHashMap = mManager.getDeviceList();

        // The order follows the HashMap and is unspecified, so with two supported devices
        // attached, either may be returned.
        List<UsbDevice> mDeviceList = new ArrayList<>(deviceHashMap.values());//得到Device
        Iterator<UsbDevice> deviceIterator = mDeviceList.iterator();
        UsbDevice curDevice=null;

        while(deviceIterator.hasNext()){
            curDevice=deviceIterator.next();
            if(isSupportedDevice(curDevice)){
                return curDevice;//出现了符合Vendor和Product的Device，直接返回
            }
        }
        return null;
    }

    /**
     * usbDevice must be non-null, since both ids are read from it directly.
     */
    public boolean isSupportedDevice(UsbDevice usbDevice){
        return (supportedVendors.contains(usbDevice.getVendorId())
                &&supportedProducts.contains(usbDevice.getProductId()));
    }


}
