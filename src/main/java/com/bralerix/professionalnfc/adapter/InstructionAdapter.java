/*
 * Feeds a ListView with write instructions, one row per entry of a list it holds by reference.
 * Each row shows the entry's name, its data, and the first character of the name as an icon label.
 * After setData, the caller must call notifyDataSetChanged before the view redraws.
 */
package com.bralerix.professionalnfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerix.professionalnfc.R;
import com.bralerix.professionalnfc.bean.WriteBean;

import java.util.List;

public class InstructionAdapter extends BaseAdapter {

    private List<WriteBean> mList;
    private Context mContext;

    public InstructionAdapter(List<WriteBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    /**
     * Only the reference changes. Nothing redraws until notifyDataSetChanged is called.
     */
    public void setData(List<WriteBean> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView tvName, tvIcon, tvData;
        RelativeLayout rlIcon;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // Every call inflates a new row, so the recycled view passed in is never reused.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.item_instruction, parent, false);

        holder.tvName = contentView.findViewById(R.id.tv_name);
        holder.tvIcon = contentView.findViewById(R.id.tv_icon);
        holder.tvData = contentView.findViewById(R.id.tv_data);
        holder.rlIcon = contentView.findViewById(R.id.rl_icon);

        holder.tvName.setText(mList.get(position).getName());
        holder.tvData.setText(mList.get(position).getData());
        // The name must hold at least one character, since substring(0, 1) throws on an empty
        // string. A name of "Tag" gives "T".
        holder.tvIcon.setText(mList.get(position).getName().substring(0, 1));

        return contentView;
    }
}
