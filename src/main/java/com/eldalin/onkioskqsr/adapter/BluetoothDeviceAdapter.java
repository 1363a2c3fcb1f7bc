/*
 * ListView adapter that shows each BLEDevice in the given list as a row with its MAC address and
 * name. getView reuses recycled rows through a ViewHolder kept in the row's tag, so the layout is
 * inflated and its views are looked up only when no recycled row is passed in. The adapter reads
 * the list it was given on each call, so changes to that list appear after the list view
 * refreshes.
 */
package com.eldalin.onkioskqsr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.print.BLEDevice;

import java.util.List;

public class BluetoothDeviceAdapter extends BaseAdapter {

    private List<BLEDevice> mDatas;
    private Context mContext;

    /**
     * Shared across getView calls and reassigned on each one, so it holds meaningful views only
     * for the row being bound at that moment.
     */
    private ViewHolder holder = null;

    public BluetoothDeviceAdapter(Context mContext, List<BLEDevice> datas) {
        this.mContext = mContext;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView ==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bluetooth_device,null);
            holder = new ViewHolder();
            holder.id_bluetooth_device_mac = (TextView) convertView.findViewById(R.id.id_bluetooth_device_mac);
            holder.id_bluetooth_device_name = (TextView) convertView.findViewById(R.id.id_bluetooth_device_name);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Devices with a null name show the unknown-device string; newlines are stripped from real
        // names so each name fits on one line.
        String name = mContext.getString(R.string.unknown_device);
        final BLEDevice obj = mDatas.get(position);
        if (obj.getName() != null) {
            name = obj.getName().replace("\n", "");
        }
        holder.id_bluetooth_device_mac.setText(obj.getMac());
        holder.id_bluetooth_device_name.setText(name);
        return convertView;
    }


    static class ViewHolder {
        TextView id_bluetooth_device_name;
        TextView id_bluetooth_device_mac;
    }

}
