/*
 * Runs NFC reader mode for NFC-A tags from view creation until onDestroyView. The read button
 * opens a bottom dialog and sets startScan, and the reader callback takes the first tag seen while
 * the flag is set. That tag's NDEF message is read, and its first record is decoded as an NFC
 * Forum text record. The text is saved to the history when saving is on, and mHandler is
 * signalled. mHandler closes the dialog and, on success, refreshes the list, shows a toast and
 * opens the detail screen with the text. Failures send message 2, which only closes the dialog.
 */
package com.bralerix.professionalnfc.fragment;

import android.content.Context;
import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bralerix.professionalnfc.R;
import com.bralerix.professionalnfc.activity.DataDetailActivity;
import com.bralerix.professionalnfc.adapter.ReadAdapter;
import com.bralerix.professionalnfc.base.BaseFragment;
import com.bralerix.professionalnfc.bean.LabelBean;
import com.bralerix.professionalnfc.util.BottomDialog;
import com.bralerix.professionalnfc.util.DateUtil;
import com.bralerix.professionalnfc.util.JsonUtil;
import com.bralerix.professionalnfc.util.PreferenceHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the first NDEF record of an NFC-A tag as text, adds it to the history when saving is on,
 * and opens the detail screen. Reader mode stays on while the view exists, but a tag only counts
 * while the scan dialog is open.
 */
public class ReadFragment extends BaseFragment implements View.OnClickListener {
    protected final String TAG = "nfc";
    private TextView tvReadCard;
    private ListView lvData;
    private BottomDialog popWindow;
    protected NfcAdapter mNfcAdapter;
    /**
     * Only NFC-A polling is requested, so tags of other technologies are not reported to the
     * callback.
     */
    private static final int READER_FLAGS = NfcAdapter.FLAG_READER_NFC_A;
    /**
     * Set when the dialog opens and cleared on cancel or on the first tag, so one dialog yields at
     * most one read.
     */
    private boolean startScan = false;
    private Tag mTag;
    /**
     * The last decoded text. parseTextRecord writes it, and mHandler reads it when opening the
     * detail screen.
     */
    private String textRecord;
    /**
     * The history shown by mAdapter. saveData replaces it with the stored list plus the new entry.
     */
    private List<LabelBean> list;
    private ReadAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read, container, false);
        setStatusBarColor(view, R.id.tv_status_bar, 0);
        initView(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mNfcAdapter != null) {
            // Stops tag delivery to mCallBack once the view is gone. On a device without NFC,
            // mNfcAdapter is null and nothing is disabled.
            mNfcAdapter.disableReaderMode(getActivity());
        }
    }

    private void initView(View view) {
        tvReadCard = view.findViewById(R.id.tv_read_card);
        lvData = view.findViewById(R.id.lv_data);
        tvReadCard.setOnClickListener(this);

        NfcManager nfcManager = (NfcManager) getActivity().getSystemService(Context.NFC_SERVICE);
        mNfcAdapter = nfcManager.getDefaultAdapter();

        // Must come after mNfcAdapter is fetched, because startReaderMode enables reader mode only
        // when it is not null.
        startReaderMode();
        String writeData = PreferenceHelper.get(mContext, "nfc_data", "label_data", "");
        // A null parse result starts an empty history.
        list = JsonUtil.gson2List(writeData);
        if (list == null) {
            list = new ArrayList<>();
        }
        mAdapter = new ReadAdapter(list, mContext);
        lvData.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_read_card:
                showPopWindow();
                break;
        }
    }

    private void showPopWindow() {
        // Set before the dialog shows, so a tag already near the phone is read as soon as the
        // callback fires.
        startScan = true;
        popWindow = new BottomDialog(mContext, R.style.ShareDialog);
        popWindow.setText("已准备好扫描", "准备扫描，请将手机靠近设备");
        popWindow.setOnCancelListener(new BottomDialog.OnCancelListener() {
            @Override
            public void dismiss() {
                startScan = false;
            }
        });
        popWindow.setCanceledOnTouchOutside(false);
        popWindow.show();
    }

    private NfcAdapter.ReaderCallback mCallBack = new NfcAdapter.ReaderCallback() {
        @Override
        public void onTagDiscovered(Tag tag) {
            if (startScan) {
                // Cleared before reading, so a second tag that arrives during this read is
                // ignored.
                startScan = false;
                mTag = tag;
                // readTag runs on the thread that delivers the callback. Screen updates reach the
                // UI only through mHandler.
                readTag();
            }
        }
    };

    /**
     * set reader mode
     */
    public void startReaderMode() {
        Bundle options = new Bundle();
        int presenceCheckDelay = 200;
        // The platform checks every 200 ms whether the tag is still in the field.
        options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, presenceCheckDelay);
        if (mNfcAdapter != null) {
            mNfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
            mNfcAdapter.enableReaderMode(getActivity(), mCallBack,
                    READER_FLAGS, options);
        } else {
            Toast.makeText(mContext, "手机不支持NFC功能", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Read Labels
     */
    private void readTag() {

        Ndef ndef = Ndef.get(mTag);
        // tags without NDEF support are treated as a failed read
        if (ndef == null) {
            mHandler.sendEmptyMessage(2);
            return;
        }
        try {
            if (!ndef.isConnected()) {
                ndef.connect();
            }

            NdefMessage ndefMessage = ndef.getNdefMessage();
            // A null message counts as a failed read: the dialog closes and no entry is added.
            if (ndefMessage == null) {
                Log.e(TAG, "ndefMessage == null");
                startScan = false;
                mHandler.sendEmptyMessage(2);
                ndef.close();
            } else {
                NdefRecord[] ndefRecords = ndefMessage.getRecords();
                // Only the first record is decoded. parseTextRecord turns any decoding error into
                // IllegalArgumentException, which the last catch turns into a failed read.
                parseTextRecord(ndefRecords[0]);
                ndef.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "IOException = " + e.getMessage() + " ,, "
                    + e.getLocalizedMessage() + " ,, ");
            mHandler.sendEmptyMessage(2);
            try {
                ndef.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } catch (FormatException e) {
            e.printStackTrace();
            Log.e(TAG, "FormatException = " + e.getMessage() + " ,, "
                    + e.getLocalizedMessage() + " ,, ");
            mHandler.sendEmptyMessage(2);
            try {
                ndef.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e(TAG, "IllegalArgumentException = " + e.getMessage());
            mHandler.sendEmptyMessage(2);
            try {
                ndef.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * 读取NFC的数据
     *
     * @param record NfcRecord
     * @return 转码后的字符串
     */
    public String parseTextRecord(NdefRecord record) {

        try {
            byte[] payload = record.getPayload();
            if (payload == null || payload.length == 0) {
                throw new IllegalArgumentException();
            }
            /*
             * payload[0] is the status byte of an NFC Forum text record.
             * bit7 is the Text Encoding Field. if (Bit_7 == 0): The text is encoded in
             * UTF-8 if (Bit_7 == 1): The text is encoded in UTF16 Bit_6 is
             * reserved for future use and must be set to zero. Bits 5 to 0 are
             * the length of the IANA language code.
             */
            String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8"
                    : "UTF-16";
            // Octal 0077 keeps the low six bits, the language code length, and octal 0200 tests
            // bit 7. For the payload 0x02 'e' 'n' 'H' 'i', this gives UTF-8, language "en" and
            // text "Hi".
            int languageCodeLength = payload[0] & 0077;
            // Rejects a length that runs past the payload. With a 3-byte payload and a length of
            // 5, the check 6 > 3 throws.
            if (languageCodeLength + 1 > payload.length) {
                throw new IllegalArgumentException();
            }
            String languageCode = new String(payload, 1, languageCodeLength,
                    "US-ASCII");
            // The text starts after the status byte and the language code, and runs to the end of
            // the payload.
            textRecord = new String(payload, languageCodeLength + 1,
                    payload.length - languageCodeLength - 1, textEncoding);
            Log.e("yanwei", "textRecord = " + textRecord);
            // Saving and the success message both happen here, on the reading thread. readTag
            // ignores the returned text.
            saveData(textRecord);
            mHandler.sendEmptyMessage(1);
            return textRecord;
        } catch (Exception e) {
            // Every failure, including one from saveData, leaves as an IllegalArgumentException
            // without its cause.
            throw new IllegalArgumentException();
        }
    }

    private void saveData(String data) {
        // The "Save" preference defaults to 1, so the history is kept unless that preference holds
        // another value.
        int type = PreferenceHelper.get(mContext, "type_data", "Save", 1);
        if (type == 1) {
            String labelJson = PreferenceHelper.get(mContext, "nfc_data", "label_data", "");
            // Re-reads the stored history instead of appending to the in-memory list, so list
            // becomes the stored entries plus this one.
            list = JsonUtil.gson2List(labelJson);

            if (list == null) {
                list = new ArrayList<>();
            }
            LabelBean bean = new LabelBean();
            bean.setName("");
            bean.setData(data);
            bean.setTime(DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            list.add(bean);
            Gson gson = new Gson();
            String json = gson.toJson(list);
            // Each read rewrites the whole history as one JSON string.
            PreferenceHelper.put(mContext, "nfc_data", "label_data", json);
        }
    }

    /**
     * Created without a looper argument, so handleMessage runs on the thread that created the
     * fragment. This carries results from the reading thread back to that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message closes the dialog. Only message 1 also updates the screen.
            popWindow.dismiss();
            if (msg.what == 1) {
                mAdapter.setData(list);
                mAdapter.notifyDataSetChanged();
                Toast.makeText(mContext, "读取成功", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(getActivity(), DataDetailActivity.class);
                intent.putExtra("data", textRecord);
                intent.putExtra("type", 0);
                startActivity(intent);
            }

        }
    };
}
