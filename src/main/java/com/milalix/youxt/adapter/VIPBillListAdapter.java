/*
 * Keeps its own list of VIP purchase records, which reset replaces, and shows for each one the
 * module name, the amount and the purchase time.
 */
package com.milalix.youxt.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.VIPBill;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase records: the VIP module bought, what it cost and when.
 */
public class VIPBillListAdapter extends BaseAdapter {
    private List<VIPBill> bills = new ArrayList<>();

    /**
     * Replaces all rows at once; a null list leaves the adapter empty.
     */
    public void reset(List<VIPBill> data) {
        bills.clear();
        if (data != null) {
            bills.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bills.size();
    }

    @Override
    public Object getItem(int position) {
        return bills.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consume_record, parent, false);
        }
        VIPBill bill = bills.get(position);
        ((TextView) convertView.findViewById(R.id.tv_item_consume_desc)).setText(bill.moduleName);
        ((TextView) convertView.findViewById(R.id.tv_item_consume_number)).setText("￥" + bill.money);
        ((TextView) convertView.findViewById(R.id.tv_item_consume_time)).setText(bill.buyTime);
        return convertView;
    }
}
