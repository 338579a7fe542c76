/*
 * Lists the members of a kindergarten class in a ListView, reusing rows through a ViewHolder kept
 * in each row's tag. type chooses how the name is built: 0 shows the baby name with the nickname
 * or user name in brackets, and any other value shows the real name or the user name. Birthday,
 * phone and head picture are filled per row. A remove icon appears only when the class's operate
 * flag is 1 and the row is not the logged-in user, and tapping it calls the activity's
 * relieveBind.
 */
package com.milalix.youxt.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.activity.KindergartenClassDetailActivity;
import com.milalix.youxt.bean.KindergartenClass;
import com.milalix.youxt.bean.User;
import com.milalix.youxt.stores.MainStore;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 园内班级Adapter
 * 
 */
public class KindergartenClassMemberAdapter extends BaseAdapter {
	
	private List<User> list;
	private KindergartenClassDetailActivity context;
    /**
     * 是教师 or 家长
     */
    private int type = 0;

	public KindergartenClassMemberAdapter(KindergartenClassDetailActivity context,
			List<User> list, int type) {
		this.context = context;
		// The caller's list is kept as is, not copied, so changes the caller makes to it are seen
		// on the next redraw.
		this.list = list;
        this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_class_member, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.iv_headpic);
            holder.remove = (ImageView) convertView.findViewById(R.id.iv_remove);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.birthday = (TextView) convertView.findViewById(R.id.tv_birthady);
            holder.tel = (TextView) convertView.findViewById(R.id.tv_tel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

		final User user = list.get(position);

        if(type == 0) {
            // 姓名(昵称)
            if (user.babyName != null && StringUtils.isNotEmpty(user.babyName)) {
                if (user.nickName != null && StringUtils.isNotEmpty(user.nickName)) {
                    holder.name.setText(user.babyName + "(" + user.nickName + ")");
                } else if (user.userName != null && StringUtils.isNotEmpty(user.userName)) {
                    holder.name.setText(user.babyName + "(" + user.userName + ")");
                } else {
                    holder.name.setText(user.babyName);
                }
            } else {
                if (user.nickName != null && StringUtils.isNotEmpty(user.nickName)) {
                    holder.name.setText(user.nickName);
                } else if (user.userName != null && StringUtils.isNotEmpty(user.userName)) {
                    holder.name.setText(user.userName);
                }
            }
        } else {
            // 姓名
            if (StringUtils.isNotEmpty(user.realName)) {
                holder.name.setText(user.realName);
            } else if (StringUtils.isNotEmpty(user.userName)) {
                holder.name.setText(user.userName);
            }
        }

        // 生日
        if (user.birthday != null) {
            holder.birthday.setText(user.birthday);
        } else {
            holder.birthday.setText("");
        }

        // 电话
        if (user.phoneNumber != null) {
            holder.tel.setText(user.phoneNumber);
        } else {
            holder.tel.setText("");
        }

		// load头像
		if(!TextUtils.isEmpty(user.headImgPath)) {
			Picasso.with(holder.img.getContext()).load(user.headImgPath).error(R.mipmap.user_icon).into(holder.img);
		}else{
        	holder.img.setImageResource(R.mipmap.user_icon);
        }

		// operate 为 1 时才可以移除成员
		holder.remove.setVisibility(View.GONE);
		holder.remove.setOnClickListener(null);
		if(KindergartenClass.getInstance().operate == 1){
			//如果是自己,不能删除
			if(!user.id.equals(MainStore.instance().user.userId)){
				holder.remove.setVisibility(View.VISIBLE);
				holder.remove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        // The final position and user are captured by the listener, and
                        // relieveBind receives this adapter's type, the member's userId and the
                        // row position.
                        context.relieveBind(type, user.userId, position);
					}
				});
			}
		}
		return convertView;
	}

    private static class ViewHolder {
        ImageView img;
        ImageView remove;
        TextView name;
        TextView birthday;
        TextView tel;
    }

}
