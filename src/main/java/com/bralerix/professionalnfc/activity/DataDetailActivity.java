/*
 * Shows a value both as text and as hex. The Intent's type extra chooses the direction. With 0,
 * data is text and is encoded with strTo16. With any other value, data is hex and is decoded with
 * hexStringToString.
 */
package com.bralerix.professionalnfc.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.professionalnfc.R;
import com.bralerix.professionalnfc.base.BaseActivity;

public class DataDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvStr;
    private TextView tv16;
    private ImageView ivBack;

    @Override
    protected int initLayout() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initView() {
        setStatusBarColor(R.id.tv_status_bar,0);
        tvStr = findViewById(R.id.tv_str);
        tv16 = findViewById(R.id.tv_data);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // type defaults to 0, so a caller that sends no type gets the text path.
        int type = getIntent().getIntExtra("type", 0);
        String data = getIntent().getStringExtra("data");
        if (type == 0){
            tvStr.setText(data);
            tv16.setText(strTo16(data));
        }else {
            String paramsStr = hexStringToString(data);
            tvStr.setText(paramsStr);
            tv16.setText(data);
        }
    }


    /**
     * Appends each UTF-16 char as lowercase hex, at least two digits, with no separator. For
     * example, "A" gives "41", "中" gives "4e2d", and "\n" gives "0a".
     */
    public static String strTo16(String s) {
        String str = "";
        for (int i = 0; i < s.length(); i++) {
            int ch = s.charAt(i);
            str = str + String.format("%02x", ch);
        }
        return str;
    }

    //  十六进制直接转换成 字符串  中文
    public static String hexStringToString(String hexString) {
        // Null or empty input returns null rather than an empty string.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Spaces are removed, so "41 42" and "4142" both give bytes 0x41 0x42, which decode as
        // "AB". len uses integer division, so a trailing odd digit is dropped.
        hexString = hexString.replace(" ", "");
        int len = hexString.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            try {
                bytes[i] = (byte) (Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16) & 0xff);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Falls back to the space-stripped hex text if UTF-8 decoding throws.
        String result = hexString;
        try {
            result =new String(bytes,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back){
            finish();
        }
    }
}
