/*
 * Binds existing launcher tiles in a two-level layout to the configured entries. Each child of
 * rootView is a row ViewGroup whose children are FrameLayout tiles, and the tiles are collected in
 * reading order. Tile i shows config i, and tiles with no config are hidden. A click on the first
 * tile opens LogoActivity and a click on the second opens SettingActivity.
 */
package com.eldalin.onkioskqsr.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.LauncherConfig;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.SettingActivity;

import java.util.ArrayList;
import java.util.List;

public class LauncherAdapter {
    private List<LauncherConfig> configs;
    private List<FrameLayout> itemViews;

    /**
     * All the work happens in the constructor. rootView must already hold only ViewGroup rows of
     * FrameLayout tiles, or the casts throw.
     */
    public LauncherAdapter(final Context context, ViewGroup rootView) {
        configs = LauncherConfig.getLauncherConfig(context);
        itemViews = new ArrayList<>();
        for (int i = 0; i < rootView.getChildCount(); i++) {
            ViewGroup horizontalViewGroup = (ViewGroup) rootView.getChildAt(i);
            for (int j = 0; j < horizontalViewGroup.getChildCount(); j++) {
                FrameLayout item = (FrameLayout) horizontalViewGroup.getChildAt(j);
                itemViews.add(item);
            }
        }
        for (int i = 0; i < itemViews.size(); i++) {
            // For example, with 5 tiles and 3 configs, tiles 3 and 4 become INVISIBLE and keep
            // their place in the grid.
            if (i > configs.size() - 1) {
                itemViews.get(i).setVisibility(View.INVISIBLE);
                continue;
            }
            itemViews.get(i).setVisibility(View.VISIBLE);
            ViewHolder holder = new ViewHolder(itemViews.get(i));
            LauncherConfig config = configs.get(i);
            holder.fillData(config);
            // A final copy of the index for the listener. Tiles after the second get a listener
            // that starts nothing.
            final int position = i;
            itemViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        context.startActivity(new Intent(context, LogoActivity.class));
                    } else if (position == 1) {
                        context.startActivity(new Intent(context, SettingActivity.class));
                    }
                }
            });
        }
    }

    /**
     * Holds one tile's icon and label. A holder is created for each visible tile during
     * construction and is not kept afterwards.
     */
    public class ViewHolder {
        public ImageView icon;
        public TextView name;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
        }

        public void fillData(LauncherConfig config) {
            icon.setImageResource(config.getIcon());
            name.setText(config.getName());
        }
    }
}
