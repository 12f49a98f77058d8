/*
 * Lists the saved write instructions, parsed from JSON in the "nfc_data" preferences under
 * "write_data" and shown through InstructionAdapter. When nothing parses, a single built-in entry
 * is shown instead. Tapping a row opens the detail screen with that entry's fields, and the add
 * button opens the screen for a new entry. On reload, a newly parsed list replaces both the field
 * and the adapter's list.
 */
package com.bralerix.professionalnfc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bralerix.professionalnfc.R;
import com.bralerix.professionalnfc.activity.AddInstructionActivity;
import com.bralerix.professionalnfc.activity.InstructionDetailActivity;
import com.bralerix.professionalnfc.adapter.InstructionAdapter;
import com.bralerix.professionalnfc.base.BaseFragment;
import com.bralerix.professionalnfc.bean.WriteBean;
import com.bralerix.professionalnfc.util.JsonUtil;
import com.bralerix.professionalnfc.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows saved write instructions. It reloads them whenever a broadcast with action
 * com.bralerix.professionalnfc.fragment arrives.
 */
public class InstructionsFragment extends BaseFragment implements View.OnClickListener {

    private ListView mListView;
    private InstructionAdapter adapter;
    private List<WriteBean> list;
    private ImageView ivAdd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instruction, container, false);
        setStatusBarColor(view, R.id.tv_status_bar, 0);
        initView(view);

        // Registered on the host activity while the view exists. Any broadcast with this action
        // reloads the list from preferences.
        getActivity().registerReceiver(mReceiver, new IntentFilter("com.bralerix.professionalnfc.fragment"));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView, so the receiver is registered only while the
        // view exists and is never registered twice.
        getActivity().unregisterReceiver(mReceiver);
    }

    private void initView(View view) {
        mListView = view.findViewById(R.id.lv_list);
        ivAdd = view.findViewById(R.id.iv_add);
        ivAdd.setOnClickListener(this);

        String writeData = PreferenceHelper.get(mContext, "nfc_data", "write_data", "");
        list = JsonUtil.gsonList(writeData);
        // A null parse result means no stored list. The fallback entry is shown but not written
        // back to preferences.
        if (list == null) {
            list = new ArrayList<>();
            WriteBean bean = new WriteBean();
            bean.setName("开锁");
            bean.setData("123456");
            bean.setDataType("utf-8字符串");
            bean.setWriteType("单独写入");
            list.add(bean);
        }
        // The adapter and the item click listener both work from this list. The listener reads the
        // field at click time, so it sees any list swapped in later.
        adapter = new InstructionAdapter(list, mContext);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), InstructionDetailActivity.class);
                intent.putExtra("data", list.get(position).getData());
                intent.putExtra("name", list.get(position).getName());
                intent.putExtra("dataType", list.get(position).getDataType());
                intent.putExtra("writeType", list.get(position).getWriteType());
                // Tells the detail screen which screen opened it.
                intent.putExtra("from", "InstructionsFragment");
                startActivity(intent);
            }
        });
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Empties the old list object, which the adapter still holds until setData below swaps
            // in the newly parsed one.
            list.clear();
            String writeData = PreferenceHelper.get(mContext, "nfc_data", "write_data", "");
            list = JsonUtil.gsonList(writeData);
            if (list == null) {
                list = new ArrayList<>();
                WriteBean bean = new WriteBean();
                bean.setName("开锁");
                bean.setData("123456");
                bean.setDataType("utf-8字符串");
                bean.setWriteType("16进制格式");
                list.add(bean);
            }
            // The field and the adapter now point to the same new list, so row positions match
            // what the click listener reads.
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                // Only opens the add screen. The list shown here is refreshed by the receiver.
                Intent intent=new Intent(getActivity(), AddInstructionActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
