/*
 * Builds the tag views for a FlowLayout of dish properties, one TextView per property inflated
 * from item_tag. Each label shows the property name. When the property's reprice value is
 * non-zero, a surcharge or discount suffix from the string resources follows the name in a smaller
 * absolute text size. The list goes to the TagAdapter base, which hands each item to getView.
 */
package com.eldalin.onkioskqsr.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.entity.DishProperty;
import com.eldalin.onkioskqsr.ui.view.flowlayout.FlowLayout;
import com.eldalin.onkioskqsr.ui.view.flowlayout.TagAdapter;
import com.eldalin.onkioskqsr.util.Utils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 做法选择适配器
 */
public class DoTagAdapter extends TagAdapter<DishProperty> {
    private final List<DishProperty> datas;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Keeps the context for the string and dimension lookups in getView and creates the inflater
     * once rather than once per tag.
     */
    public DoTagAdapter(List<DishProperty> datas, Context context) {
        super(datas);
        this.datas = datas;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(FlowLayout parent, int position, DishProperty dishProperty) {
        // Inflated with attachToRoot false so FlowLayout can add the view itself. A null property
        // still returns this blank tag.
        TextView nameView = (TextView) mInflater.inflate(R.layout.item_tag, parent, false);
        if (dishProperty != null) {
            String name = dishProperty.getName(); // 商品名
            BigDecimal replacePriceBD = Utils.setBigDecimalScale(dishProperty.getReprice()); // 加价或减价

            // 加价或减价信息
            int result = replacePriceBD.compareTo(BigDecimal.ZERO);
            String price = "";
            // The sign picks the suffix. A reprice of -2 fills the sub template with 2.0, because
            // the absolute value is passed and the template supplies the sign. A reprice of +2
            // fills the add template. Zero leaves price empty, so only the name is shown.
            if (result < 0) { // 减价
                price = String.format(mContext.getString(R.string.replace_price_sub), Math.abs(replacePriceBD.floatValue()));
            } else if (result > 0) { // 加价
                price = String.format(mContext.getString(R.string.replace_price_add), replacePriceBD.floatValue());
            }
            if (price != null && !price.isEmpty()) {
                String text = name + price;
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                // The size span covers only the suffix, from the end of the name to the end of the
                // text. Passing false means the dimension is read as pixels, not dip.
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) mContext.getResources().getDimension(R.dimen.px20s), false), name.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameView.setText(spannableStringBuilder);
            } else {
                nameView.setText(name);
            }
        }
        return nameView;
    }
}
