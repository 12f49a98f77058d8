/*
 * Displays a write instruction passed in the intent extras and, on request, writes its data to the
 * next NFC-A tag in reader mode. initData fills the four text views from the extras. The write
 * button calls showPopWindow, which sets startScan, shows the dialog and enables reader mode with
 * mCallBack. The first tag seen while startScan is set goes to writeTag on the callback thread.
 * writeTag decodes hex data if needed, writes it, optionally reads it back after the stored delay,
 * then hands the outcome to the UI thread, which closes the dialog, shows a toast and may open
 * DataDetailActivity with the read text.
 */
package com.bralerix.professionalnfc.activity;

import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bralerix.professionalnfc.R;
import com.bralerix.professionalnfc.base.BaseActivity;
import com.bralerix.professionalnfc.util.BottomDialog;
import com.bralerix.professionalnfc.util.PreferenceHelper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Shows one instruction and writes its data to the next NFC-A tag as one NDEF text record. For
 * 先写后读 the tag is read back after the interval set in settings and the text shown.
 */
public class InstructionDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Reader mode with only this flag polls NFC-A tags, so tags of other technologies never reach
     * mCallBack.
     */
    private static final int READER_FLAGS = NfcAdapter.FLAG_READER_NFC_A;
    private TextView tvName;
    private TextView tvData;
    private TextView tvDataType;
    private TextView tvWriteType;
    /**
     * Copied from the intent in initData and reused by edit and write; dataType and writeType are
     * compared against the screen labels 16进制格式 and 先写后读.
     */
    private String data, name, dataType, writeType;
    /**
     * Kept so writeTag can dismiss the dialog from the UI thread once the write ends; every press
     * of write replaces it with a new dialog.
     */
    private BottomDialog popWindow;
    /**
     * Set when the dialog opens, cleared by the first tag or by cancel: one write per scan.
     */
    private boolean startScan = false;

    @Override
    protected int initLayout() {
        return R.layout.activity_instruction_detail;
    }

    @Override
    protected void initView() {
        setStatusBarColor(R.id.tv_status_bar, 0);
        tvName = findViewById(R.id.tv_name);
        tvData = findViewById(R.id.tv_data);
        tvDataType = findViewById(R.id.tv_data_type);
        tvWriteType = findViewById(R.id.tv_write_type);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_edit).setOnClickListener(this);
        findViewById(R.id.tv_write).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // An extra the caller did not set comes back null, and setText then shows empty text.
        data = getIntent().getStringExtra("data");
        name = getIntent().getStringExtra("name");
        dataType = getIntent().getStringExtra("dataType");
        writeType = getIntent().getStringExtra("writeType");
        tvName.setText(name);
        tvData.setText(data);
        tvDataType.setText(dataType);
        tvWriteType.setText(writeType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_edit:
                // Opened from the form: the filled form is right under this screen.
                if ("AddInstructionActivity".equals(getIntent().getStringExtra("from"))) {
                    finish();
                } else {
                    // Opened from the list rather than the form, so a new form is started
                    // prefilled with the same four values and this screen stays below it.
                    Intent intent = new Intent(this, AddInstructionActivity.class);
                    intent.putExtra("data", data);
                    intent.putExtra("name", name);
                    intent.putExtra("dataType", dataType);
                    intent.putExtra("writeType", writeType);
                    startActivity(intent);
                }
                break;
            case R.id.tv_write:
                showPopWindow();
                break;
        }
    }

    private void showPopWindow() {
        // A null mNfcAdapter is treated as no NFC support: only a toast is shown, and neither the
        // dialog nor reader mode starts (see withoutNfcWritingOnlyToasts).
        if (mNfcAdapter == null) {
            Toast.makeText(mContext, "手机不支持NFC功能", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before reader mode is enabled, so the first tag delivered is accepted.
        startScan = true;
        popWindow = new BottomDialog(mContext, R.style.ShareDialog);
        popWindow.setText("已准备好写入", "准备写入，请将手机靠近标签");
        // Cancelling only clears the flag; reader mode stays on, so later tags still reach
        // mCallBack but are ignored until write is pressed again.
        popWindow.setOnCancelListener(new BottomDialog.OnCancelListener() {
            @Override
            public void dismiss() {
                startScan = false;
            }
        });
        // Touches outside cannot close it, so only cancel or a tag clears the flag.
        popWindow.setCanceledOnTouchOutside(false);
        popWindow.show();
        mNfcAdapter.enableReaderMode(this, mCallBack, READER_FLAGS, null);
    }

    /**
     * Called on a binder thread; the result is shown from the UI thread.
     */
    private NfcAdapter.ReaderCallback mCallBack = new NfcAdapter.ReaderCallback() {
        @Override
        public void onTagDiscovered(Tag tag) {
            if (startScan) {
                // Cleared before writing, so a second tag that arrives during the write or the
                // read-back delay is ignored.
                startScan = false;
                writeTag(tag);
            }
        }
    };

    private void writeTag(Tag tag) {
        // Hex data is decoded to a string first, e.g. e4b8ad becomes 中 (see
        // hexDataIsDecodedBeforeWriting); any other type is written exactly as entered.
        String text = "16进制格式".equals(dataType) ? DataDetailActivity.hexStringToString(data) : data;
        boolean success = false;
        String readBack = null;
        // Ndef.get gives null for a tag without NDEF support; success then stays false and the UI
        // reports failure.
        Ndef ndef = Ndef.get(tag);
        if (ndef != null) {
            try {
                ndef.connect();
                ndef.writeNdefMessage(new NdefMessage(NdefRecord.createTextRecord(null, text)));
                if ("先写后读".equals(writeType)) {
                    // The interval in ms chosen in SetDialog (200, 500 or 1000), or 200 if it was
                    // never set.
                    int delayTime = PreferenceHelper.get(mContext, "save_data", "delayTime", 200);
                    Thread.sleep(delayTime);
                    // Text record payload: status byte (bit 7 UTF-16, bits 5-0 language length),
                    // language code, text.
                    byte[] payload = ndef.getNdefMessage().getRecords()[0].getPayload();
                    // Skips the status byte and the language code. E.g. a status byte of 0x02
                    // (UTF-8, two-letter language) gives start 3, so for a payload of status,
                    // 'en', 'hello' the text is bytes 3 to 7. Only the first record is read.
                    int start = (payload[0] & 0x3F) + 1;
                    readBack = new String(payload, start, payload.length - start,
                            (payload[0] & 0x80) == 0 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16);
                }
                // Reached only if the write, and the read-back when requested, threw nothing. An
                // exception during the read-back also leaves success false, although the write
                // itself had finished.
                success = true;
            } catch (IOException | FormatException | InterruptedException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Runs whether or not the write worked, so the connection is closed before the
                    // UI is updated.
                    ndef.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Copied into finals for the Runnable, which must run on the UI thread because this method
        // runs on the reader-mode callback thread.
        final boolean written = success;
        final String readData = readBack;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popWindow.dismiss();
                Toast.makeText(mContext, written ? "写入成功" : "写入失败", Toast.LENGTH_SHORT).show();
                // Only a successful 先写后读 write sets readData; single writes and failures end with
                // the toast.
                if (readData != null) {
                    Intent intent = new Intent(mContext, DataDetailActivity.class);
                    intent.putExtra("data", readData);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
            }
        });
    }
}
