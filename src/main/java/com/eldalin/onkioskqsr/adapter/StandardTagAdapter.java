/*
 * Builds one tag TextView per SingleTradeItem for a FlowLayout. The label is the names of the
 * item's STANDARD properties, followed by its price difference from the default item. The
 * difference uses the add or the sub string resource and is shown in a smaller text size.
 */
package com.eldalin.onkioskqsr.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.entity.enums.PropertyKind;
import com.eldalin.onkioskqsr.trade.DishTradeItemProperty;
import com.eldalin.onkioskqsr.trade.SingleTradeItem;
import com.eldalin.onkioskqsr.ui.view.flowlayout.FlowLayout;
import com.eldalin.onkioskqsr.ui.view.flowlayout.TagAdapter;
import com.eldalin.onkioskqsr.util.Utils;

import java.math.BigDecimal;
import java.util.List;

public class StandardTagAdapter extends TagAdapter<SingleTradeItem> {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Captured once from the default item; every tag's price difference is measured against it.
     */
    private BigDecimal defaultPrice;

    public StandardTagAdapter(SingleTradeItem mDefaultSingleTradeItem, List<SingleTradeItem> datas, Context context) {
        super(datas);
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.defaultPrice = mDefaultSingleTradeItem.getPrice();
    }

    @Override
    public View getView(FlowLayout parent, int position, SingleTradeItem singleTradeItem) {
        TextView tv = (TextView) mInflater.inflate(R.layout.item_tag, parent, false);
        StringBuilder sb = new StringBuilder();
        List<DishTradeItemProperty> propertyList = singleTradeItem.getItemProperties();
        // Properties of other kinds are skipped; several STANDARD names are joined with no
        // separator.
        for (DishTradeItemProperty property : propertyList) {
            if (property.getPropertyType() == PropertyKind.STANDARD) {
                sb.append(property.getPropertyName());
            }
        }

        String standardName = sb.toString();

        // Item price minus default price, scaled by Utils.setBigDecimalScale; with a default of
        // 20.00, an item at 23.50 gives 3.50 (add text), 18.00 gives -2.00 (sub text with 2.00),
        // and 20.00 gives no suffix.
        BigDecimal replacePriceBD = Utils.setBigDecimalScale(singleTradeItem.getPrice().subtract(defaultPrice));
        String replacePrice = "";
        if (replacePriceBD.compareTo(BigDecimal.ZERO) < 0) {
            // The sign is shown by the choice of resource, so the value is formatted as a positive
            // float.
            replacePrice = String.format(mContext.getString(R.string.replace_price_sub), Math.abs(replacePriceBD
                    .floatValue()));
        } else if (replacePriceBD.compareTo(BigDecimal.ZERO) > 0) {
            replacePrice = String.format(mContext.getString(R.string.replace_price_add), replacePriceBD.floatValue());
        }

        // The size span runs from the end of the name to the end of the text, so only the price
        // suffix is resized; px20s is used as raw pixels because dip is false.
        if (null != replacePrice && !replacePrice.isEmpty()) {
            String text = standardName + replacePrice;
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.setSpan(new AbsoluteSizeSpan((int) mContext.getResources().getDimension(R.dimen.px20s), false),
                    standardName.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(builder);
        } else {
            tv.setText(standardName);
        }
        return tv;
    }
}
