/*
 * Settings picker reused for two settings. setType relabels the option views and decides what a
 * tap stores, so it must run before the dialog is used; with the default type 0 a tap is stored as
 * the Save flag. onClick maps the tapped view to its index, stores the matching value through
 * PreferenceHelper, calls onSelect and dismisses.
 */
package com.bralerix.professionalnfc.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bralerix.professionalnfc.R;

/**
 * Settings choices. Type 1 stores the write-then-read interval in ms as save_data/delayTime,
 * type 2 whether reads are kept, as type_data/Save 1 or 0. A choice is stored, reported through
 * onSelect and closes the dialog; cancel only closes it.
 */
public class SetDialog extends Dialog implements View.OnClickListener {
    /**
     * Index-aligned with options: in type 1, tapping options[i] stores DELAYS[i], e.g. the second
     * option stores 500.
     */
    private static final int[] DELAYS = {200, 500, 1000};
    private final TextView[] options = new TextView[3];
    private int type;
    private OnSelectListener mListener;

    public SetDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_select);
        options[0] = findViewById(R.id.tv_first);
        options[1] = findViewById(R.id.tv_second);
        options[2] = findViewById(R.id.tv_third);
        for (TextView option : options) {
            option.setOnClickListener(this);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setType(int type) {
        this.type = type;
        if (type == 1) {
            for (int i = 0; i < DELAYS.length; i++) {
                options[i].setText(DELAYS[i] + "毫秒");
            }
            // Only the delay setting has a third choice; for type 2 its visibility stays as the
            // layout sets it.
            options[2].setVisibility(View.VISIBLE);
        } else {
            options[0].setText("是");
            options[1].setText("否");
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < options.length; i++) {
            if (v == options[i]) {
                if (type == 1) {
                    PreferenceHelper.put(getContext(), "save_data", "delayTime", DELAYS[i]);
                } else {
                    // The first option (是) stores 1 and the second (否) stores 0, as an Integer so
                    // that PreferenceHelper uses putInt.
                    PreferenceHelper.put(getContext(), "type_data", "Save", i == 0 ? 1 : 0);
                }
                mListener.onSelect();
            }
        }
        // Runs for every click, including cancel, which matches no option and so stores nothing.
        dismiss();
    }

    public interface OnSelectListener {
        void onSelect();
    }
}
