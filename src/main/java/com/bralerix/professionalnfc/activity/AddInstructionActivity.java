/*
 * Edits one NFC write instruction, made of data, name, data type and write type, and saves it to a
 * stored list. The fields can be prefilled from Intent extras. Tapping a row sets type and opens a
 * WriteDataDialog whose callbacks fill the matching TextView. Save appends the four current values
 * as a WriteBean to the JSON list in preferences, broadcasts a change, and opens
 * InstructionDetailActivity with the same values.
 */
package com.bralerix.professionalnfc.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bralerix.professionalnfc.R;
import com.bralerix.professionalnfc.base.BaseActivity;
import com.bralerix.professionalnfc.bean.WriteBean;
import com.bralerix.professionalnfc.util.JsonUtil;
import com.bralerix.professionalnfc.util.PreferenceHelper;
import com.bralerix.professionalnfc.util.WriteDataDialog;

import java.util.ArrayList;
import java.util.List;

public class AddInstructionActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlType;
    private RelativeLayout rlDataType;
    private RelativeLayout rlName;
    private RelativeLayout rlData;
    private TextView tvWriteType;
    private TextView tvDataType;
    private TextView tvData;
    private TextView tvName;
    private TextView tvSave;
    private ImageView ivBack;
    /**
     * Records which row opened the dialog: 1 write type, 2 data type, 3 name, 4 data. It persists
     * between clicks, and setString reads it to choose between the name and data fields.
     */
    private int type = 1;

    @Override
    protected int initLayout() {
        return R.layout.activity_add_instruction;
    }

    @Override
    protected void initView() {
        setStatusBarColor(R.id.tv_status_bar, 0);
        rlType = findViewById(R.id.rl_type);
        rlDataType = findViewById(R.id.rl_data_type);
        rlName = findViewById(R.id.rl_name);
        rlData = findViewById(R.id.rl_data);
        tvWriteType = findViewById(R.id.tv_write_type);
        tvDataType = findViewById(R.id.tv_data_type);
        tvData = findViewById(R.id.tv_data);
        tvName = findViewById(R.id.tv_name);
        tvSave = findViewById(R.id.tv_save);
        ivBack = findViewById(R.id.iv_back);
        rlType.setOnClickListener(this);
        rlData.setOnClickListener(this);
        rlDataType.setOnClickListener(this);
        rlName.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // Missing or empty extras leave the layout's text in place, so the same screen serves a
        // fresh instruction.
        String data = getIntent().getStringExtra("data");
        String name = getIntent().getStringExtra("name");
        String dataType = getIntent().getStringExtra("dataType");
        String writeType = getIntent().getStringExtra("writeType");
        if (!TextUtils.isEmpty(data)) {
            tvData.setText(data);
        }
        if (!TextUtils.isEmpty(name)) {
            tvName.setText(name);
        }
        if (!TextUtils.isEmpty(dataType)) {
            tvDataType.setText(dataType);
        }
        if (!TextUtils.isEmpty(writeType)) {
            tvWriteType.setText(writeType);
        }
    }


    @Override
    public void onClick(View v) {
        boolean showDialog = false;
        switch (v.getId()) {
            case R.id.rl_type:
                type = 1;
                showDialog = true;
                break;
            case R.id.rl_data_type:
                type = 2;
                showDialog = true;
                break;
            case R.id.rl_name:
                type = 3;
                showDialog = true;
                break;
            case R.id.rl_data:
                type = 4;
                showDialog = true;
                break;
            case R.id.tv_save:
                // The values are saved before the detail screen opens, and this activity is not
                // finished. Pressing Save again therefore appends a second copy.
                saveWriteData(tvData.getText().toString(), tvName.getText().toString(),
                        tvDataType.getText().toString(), tvWriteType.getText().toString());
                Intent intent = new Intent(AddInstructionActivity.this, InstructionDetailActivity.class);
                intent.putExtra("data", tvData.getText().toString());
                intent.putExtra("name", tvName.getText().toString());
                intent.putExtra("dataType", tvDataType.getText().toString());
                intent.putExtra("writeType", tvWriteType.getText().toString());
                // Tags the caller so the detail screen can tell it was opened from here.
                intent.putExtra("from", "AddInstructionActivity");
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                showDialog = true;
                break;
        }

        if (showDialog) {
            WriteDataDialog dialog = new WriteDataDialog(mContext, R.style.ShareDialog);
            dialog.setType(type);
            dialog.setDealDataListener(new WriteDataDialog.DealDataListener() {
                @Override
                public void setDataType(int i) {
                    // Index 0 picks the first of two fixed labels, and any other index picks the
                    // second.
                    if (i == 0) {
                        tvDataType.setText("utf-8字符串");
                    } else {
                        tvDataType.setText("16进制格式");
                    }
                }

                @Override
                public void setWriteType(int i) {
                    if (i == 0) {
                        tvWriteType.setText("单独写入");
                    } else {
                        tvWriteType.setText("先写后读");
                    }
                }

                @Override
                public void setString(String string) {
                    // Only the name row (type 3) edits the name. Types 1, 2 and 4 all send text
                    // into the data field.
                    if (type == 3) {
                        tvName.setText(string);
                    } else {
                        tvData.setText(string);
                    }
                }
            });
            dialog.show();
        }
    }


    private void saveWriteData(String data, String name, String dataType, String writeType) {
        // Saving happens only when the stored Save setting is 1, its default. Any other value
        // skips both storage and the broadcast, yet onClick still opens the detail screen.
        Integer isSave = PreferenceHelper.get(mContext, "type_data", "Save", 1);
        if (isSave == 1) {
            List<WriteBean> beanList = JsonUtil.gsonList
                    (PreferenceHelper.get(mContext, "nfc_data", "write_data", ""));
            // The stored list is parsed from JSON, with an empty string as the default. A null
            // result starts a new list. Otherwise the bean is appended with no duplicate check.
            if (beanList != null) {
                WriteBean writeBean = new WriteBean();
                writeBean.setName(name);
                writeBean.setData(data);
                writeBean.setDataType(dataType);
                writeBean.setWriteType(writeType);
                beanList.add(writeBean);
            } else {
                beanList = new ArrayList<>();
                WriteBean writeBean = new WriteBean();
                writeBean.setName(name);
                writeBean.setData(data);
                writeBean.setDataType(dataType);
                writeBean.setWriteType(writeType);
                beanList.add(writeBean);
            }
            Gson gson = new Gson();
            String s = gson.toJson(beanList);
            PreferenceHelper.put(mContext, "nfc_data", "write_data", s);
            // The broadcast carries only an action string and no extras. It signals the change,
            // and the new list itself is available only in preferences.
            Intent intent = new Intent("com.bralerix.professionalnfc.fragment");
            sendBroadcast(intent);
        }
    }
}
