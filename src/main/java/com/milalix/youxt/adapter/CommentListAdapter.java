/*
 * Keeps its own list of comments, which setData replaces, and draws each row with the user name,
 * the rating, the text and the comment time. The time is formatted to the minute.
 */
package com.milalix.youxt.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.CommentData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Comments of a resource: who wrote it, the score, the text and when.
 */
public class CommentListAdapter extends BaseAdapter {
    /**
     * The comments are copied into this list, so the caller's list is not held.
     */
    private List<CommentData> comments = new ArrayList<>();
    /**
     * The pattern shows year-month-day and hour:minute; seconds are dropped.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public void setData(List<CommentData> data) {
        comments.clear();
        // A null list simply empties the adapter, so the view shows no rows.
        if (data != null) {
            comments.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_list, parent, false);
        }
        CommentData comment = comments.get(position);
        ((TextView) convertView.findViewById(R.id.tv_comment_user)).setText(comment.userName);
        ((RatingBar) convertView.findViewById(R.id.rb_comment_score)).setRating(comment.scroe);
        ((TextView) convertView.findViewById(R.id.tv_comment_content)).setText(comment.content);
        ((TextView) convertView.findViewById(R.id.tv_comment_time)).setText(simpleDateFormat.format(new Date(comment.commentTime)));
        return convertView;
    }
}
