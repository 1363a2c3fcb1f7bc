/*
 * Renders dish properties as plain FlowLayout tags, using one item_tag TextView per entry that
 * shows only the name, with no price suffix.
 */
package com.eldalin.onkioskqsr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.entity.DishProperty;
import com.eldalin.onkioskqsr.ui.view.flowlayout.FlowLayout;
import com.eldalin.onkioskqsr.ui.view.flowlayout.TagAdapter;

import java.util.List;

public class MemoTagAdapter extends TagAdapter<DishProperty> {
    private final List<DishProperty> datas;
    private LayoutInflater mInflater;

    public MemoTagAdapter(Context context, List<DishProperty> datas) {
        super(datas);
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(FlowLayout parent, int position, DishProperty item) {
        // Inflated without attaching so FlowLayout can add the view. A null item gives a blank
        // tag.
        TextView nameView = (TextView) mInflater.inflate(R.layout.item_tag, parent, false);
        if (item != null) {
            nameView.setText(item.getName());
        }
        return nameView;
    }
}
