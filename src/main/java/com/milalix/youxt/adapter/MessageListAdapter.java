/*
 * Keeps its own list of system messages, which setData replaces, and draws each row with the
 * title, the content and the message time. The time is formatted to the minute.
 */
package com.milalix.youxt.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * System messages: title, text and time.
 */
public class MessageListAdapter extends BaseAdapter {
    /**
     * The messages are copied into this list, so later changes to the caller's list do not reach
     * the adapter.
     */
    private List<Message> messages = new ArrayList<>();
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public void setData(List<Message> data) {
        messages.clear();
        // A null list leaves the adapter empty rather than failing.
        if (data != null) {
            messages.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_list, parent, false);
        }
        Message message = messages.get(position);
        ((TextView) convertView.findViewById(R.id.tv_message_title)).setText(message.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_message_content)).setText(message.getMsgContext());
        ((TextView) convertView.findViewById(R.id.tv_message_time)).setText(simpleDateFormat.format(new Date(message.getMsgTime())));
        return convertView;
    }
}
