/*
 * Edits one field of the add-instruction form and reports the result through DealDataListener.
 * setType relabels the two choice views for types 1 and 2, or hides them and shows the text input
 * and confirm button for types 3 and 4; it must run before the dialog is shown. onClick turns the
 * tapped view into a choice index or the confirmed text, passes it on and dismisses, except when
 * the text is empty.
 */
package com.bralerix.professionalnfc.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bralerix.professionalnfc.R;

/**
 * Edits one field of an instruction. Type 1 picks the write type, type 2 the data type, types 3
 * (name) and 4 (data) take text. A choice or a confirmed text closes it; cancel closes it and
 * reports nothing.
 */
public class WriteDataDialog extends Dialog implements View.OnClickListener {
    private TextView tvFirst, tvSecond, tvConfirm;
    private EditText etInput;
    private int type;
    private DealDataListener mListener;

    public WriteDataDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_select);
        tvFirst = findViewById(R.id.tv_first);
        tvSecond = findViewById(R.id.tv_second);
        tvConfirm = findViewById(R.id.tv_confirm);
        etInput = findViewById(R.id.et_input);
        tvFirst.setOnClickListener(this);
        tvSecond.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setType(int type) {
        this.type = type;
        if (type == 1) {
            tvFirst.setText("单独写入");
            tvSecond.setText("先写后读");
        } else if (type == 2) {
            tvFirst.setText("utf-8字符串");
            tvSecond.setText("16进制格式");
        } else {
            tvFirst.setVisibility(View.GONE);
            tvSecond.setVisibility(View.GONE);
            etInput.setVisibility(View.VISIBLE);
            tvConfirm.setVisibility(View.VISIBLE);
            // Types 3 and 4 differ only in the hint, and setString gets the text for both, so the
            // caller tells name from data by the type it set.
            etInput.setHint(type == 3 ? "请输入名称" : "请输入数据");
        }
    }

    public void setDealDataListener(DealDataListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_first || id == R.id.tv_second) {
            // Index 0 is the first label (单独写入 or utf-8字符串), 1 the second (先写后读 or 16进制格式).
            int choice = id == R.id.tv_first ? 0 : 1;
            // Only type 1 goes to setWriteType; any other type that reaches here, type 2 included,
            // goes to setDataType.
            if (type == 1) {
                mListener.setWriteType(choice);
            } else {
                mListener.setDataType(choice);
            }
        } else if (id == R.id.tv_confirm) {
            String text = etInput.getText().toString();
            // An empty name would break the list, whose icon shows the name's first character.
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(getContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
                // Returns before dismiss, so the dialog stays open for another try and the
                // listener hears nothing. Only zero-length text is refused; whitespace passes.
                return;
            }
            mListener.setString(text);
        }
        // Reached after a choice, a non-empty confirm or cancel; cancel calls no listener method.
        dismiss();
    }

    public interface DealDataListener {
        void setDataType(int i);

        void setWriteType(int i);

        void setString(String string);
    }
}
