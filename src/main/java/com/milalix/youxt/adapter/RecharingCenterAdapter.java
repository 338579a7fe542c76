/*
 * Lists recharging options, each row showing the option's name and its amount followed by the unit
 * 学豆. setData stores the caller's list as it is, and it must be set before getCount is called.
 */
package com.milalix.youxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.recharingCenter;

import java.util.List;

public class RecharingCenterAdapter extends BaseAdapter {

    private List<recharingCenter> recharingList;
	private Context context;

    public RecharingCenterAdapter(Context context) {
		this.context = context;
	}
    public void setData(List<recharingCenter> recharingList) {
        this.recharingList = recharingList;
    }

    @Override
    public int getCount() {
        return recharingList.size();
    }

    @Override
    public Object getItem(int position) {
        return recharingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder;
        if (convertView == null) {
        	// New rows are inflated without a parent and keep their two text views in a ViewHolder
        	// stored as the view tag.
        	convertView = LayoutInflater.from(context).inflate(R.layout.item_recharing_center, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else
			viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.build((recharingCenter) getItem(position));
        return convertView;
    }
    
    private class ViewHolder {

    	private TextView name;
    	private TextView num;
    	
    	private ViewHolder(View convertView){
    		name = (TextView) convertView.findViewById(R.id.tv_recharing_name);
    		num = (TextView) convertView.findViewById(R.id.tv_recharing_num);
    	}

		void build(recharingCenter recharing) {
			name.setText(recharing.getRecharingName());
			// The amount is placed in front of the unit suffix, so a value of 50 displays as 50学豆.
			num.setText(new StringBuilder().append( recharing.getRecharingNum()).append("学豆").toString());
		}
	}
}
