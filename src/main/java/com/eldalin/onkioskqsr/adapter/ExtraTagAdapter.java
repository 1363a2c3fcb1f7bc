/*
 * Renders DishShop items as FlowLayout tags in the same way as the dish-property tag adapter, but
 * reads the market price instead of a reprice. Each tag is a TextView from item_tag holding the
 * dish name. When the price is non-zero, an add or sub price suffix follows in a smaller absolute
 * size.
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
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.ui.view.flowlayout.FlowLayout;
import com.eldalin.onkioskqsr.ui.view.flowlayout.TagAdapter;
import com.eldalin.onkioskqsr.util.Utils;

import java.math.BigDecimal;
import java.util.List;

public class ExtraTagAdapter extends TagAdapter<DishShop> {
    private final List<DishShop> datas;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * The context comes first here, unlike the property adapter's constructor. It is kept for
     * resource lookups in getView.
     */
    public ExtraTagAdapter(Context context, List<DishShop> datas) {
        super(datas);
        this.datas = datas;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(FlowLayout parent, int position, DishShop extra) {
        TextView nameView = (TextView) mInflater.inflate(R.layout.item_tag, parent, false);
        if (extra != null) {
            String name = extra.getName(); // 商品名
            BigDecimal replacePriceBD = Utils.setBigDecimalScale(extra.getMarketPrice()); // 加价或减价

            // 加价或减价信息
            int result = replacePriceBD.compareTo(BigDecimal.ZERO);
            String price = "";
            // A negative market price uses the sub template with its absolute value, and a
            // positive one uses the add template; for example, 3 fills the add template with 3.0.
            // Zero leaves price empty, so the tag shows the bare name.
            if (result < 0) { // 减价
                price = String.format(mContext.getString(R.string.replace_price_sub), Math.abs(replacePriceBD.floatValue()));
            } else if (result > 0) { // 加价
                price = String.format(mContext.getString(R.string.replace_price_add), replacePriceBD.floatValue());
            }
            if (price != null && !price.isEmpty()) {
                String text = name + price;
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
                // The span starts at name.length(), so the name keeps the layout's text size. The
                // pixel value is passed with dip set to false.
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan((int) mContext.getResources().getDimension(R.dimen.px20s), false), name.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameView.setText(spannableStringBuilder);
            } else {
                nameView.setText(name);
            }
        }
        return nameView;
    }
}
