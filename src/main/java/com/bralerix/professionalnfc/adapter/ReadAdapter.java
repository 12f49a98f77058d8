/*
 * Feeds a ListView with the read history, one row per stored label showing when it was read and
 * the text that was read. The list is held by reference, so ReadFragment swaps it in with setData
 * and then calls notifyDataSetChanged to redraw.
 */
package com.bralerix.professionalnfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralerix.professionalnfc.R;
import com.bralerix.professionalnfc.bean.LabelBean;

import java.util.List;

public class ReadAdapter extends BaseAdapter {

    private List<LabelBean> mList;
    private Context mContext;

    public ReadAdapter(List<LabelBean> list, Context activity) {
        this.mList = list;
        this.mContext = activity;

    }

    /**
     * Replaces only the reference. The caller triggers the redraw.
     */
    public void setData(List<LabelBean> list) {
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
        TextView tvTime;
        TextView tvData;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // Each call inflates a fresh row, so no recycled view is carried over.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.item_read, parent, false);

        holder.tvTime = contentView.findViewById(R.id.tv_time);
        holder.tvData = contentView.findViewById(R.id.tv_data);

        holder.tvTime.setText(mList.get(position).getTime());
        holder.tvData.setText(mList.get(position).getData());

        return contentView;
    }
}
