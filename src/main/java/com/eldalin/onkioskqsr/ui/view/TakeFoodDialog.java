/*
 * Asks for a number, such as a table plate, and hands the trimmed non-empty value to
 * DialogDismissListener after closing itself. Empty input keeps the dialog open and turns the hint
 * under the field into an error message in a highlight color. Any later edit restores the normal
 * hint and grey color. Each text change and each dismiss also sends a broadcast with the action
 * action_on_simulate_touch. The window is sized to 75% of the screen width.
 */
package com.eldalin.onkioskqsr.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.util.Utils;

public class TakeFoodDialog extends Dialog implements TextWatcher {
    private Activity context;
    /**
     * Final because it is bound once in the constructor and is read by onTextChanged for the whole
     * lifetime of the dialog.
     */
    private final ImageView ivFoodDel;
    private TextView text_flapper3;
    private EditText edInput;
    /**
     * May be null; confirm then just closes the dialog.
     */
    private DialogDismissListener dialogDismissListener;

    public TakeFoodDialog(Activity activity, DialogDismissListener dialogDismissListener) {
        super(activity, R.style.mainDialogTheme);
        this.context = activity;
        this.dialogDismissListener = dialogDismissListener;
        Window window = getWindow();
        Utils.setWindowArrtibutes(window);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_takefood, null);
        setContentView(view);
        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivFoodDel = (ImageView) view.findViewById(R.id.ivFoodDel);
        edInput = (EditText) view.findViewById(R.id.dialog_input_text);
        text_flapper3 = (TextView) view.findViewById(R.id.text_flapper3);
        edInput.addTextChangedListener(this);
        ivFoodDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edInput.setText("");
            }
        });
        view.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String callNumber = edInput.getText().toString().trim();
                if (!TextUtils.isEmpty(callNumber)) {
                    // dismiss runs before the callback, so the dismiss broadcast goes out before
                    // the listener receives the number.
                    dismiss();
                    if (TakeFoodDialog.this.dialogDismissListener != null) {
                        TakeFoodDialog.this.dialogDismissListener.onNumberPlateTextInput(callNumber);
                    }
                } else {
                    // This error text and color last only until the next edit, when onTextChanged
                    // puts back the default hint.
                    text_flapper3.setText(R.string.flapper_not_empty);
                    text_flapper3.setTextColor(context.getResources().getColor(R.color.dialog_weight_input));
                }

            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        // For example, a 1080 px wide display gives a dialog width of (int) 810.0 = 810 px.
        p.width = (int) (dm.widthPixels * 0.75);
        getWindow().setAttributes(p);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().trim().length() > 0) {
            ivFoodDel.setVisibility(View.VISIBLE);
        } else {
            ivFoodDel.setVisibility(View.GONE);
        }
        // Runs on every edit, clearing any empty-input error left by a previous confirm.
        text_flapper3.setText(R.string.flapper_hint_text3);
        text_flapper3.setTextColor(context.getResources().getColor(R.color.fontGrey));
        // Also fires when the clear icon empties the field, because setText("") triggers this
        // watcher.
        getContext().sendBroadcast(new Intent("action_on_simulate_touch"));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Overridden so every close path sends the action_on_simulate_touch broadcast: the close
     * button, a valid confirm, and outside calls.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        getContext().sendBroadcast(new Intent("action_on_simulate_touch"));
    }

    public interface DialogDismissListener {
        public void onNumberPlateTextInput(String numberText);
    }
}
