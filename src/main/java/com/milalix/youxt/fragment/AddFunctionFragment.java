/*
 * Lists resource function entries loaded by ResourceModelDao, filtered and renamed by the current
 * user's role, through an OrderFunctionAdapter. For parents, "我的文件" and "园本资源" are removed and
 * "我的推荐" shows as "教师推荐". For teachers, "教师推荐" shows as "我的推荐". With no user, four entries are
 * removed. Matching is by exact name string.
 */
package com.milalix.youxt.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.adapter.OrderFunctionAdapter;
import com.milalix.youxt.bean.ResourceModel;
import com.milalix.youxt.dao.ResourceModelDao;
import com.milalix.youxt.utils.CommonUtil;

import java.util.List;

/**
 * 所选分类Activity --功能选择Fragment
 */
public class AddFunctionFragment extends ListFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// initView needs getActivity(), which is already attached when onCreate runs.
		initView();
		super.onCreate(savedInstanceState);
	}

	private void initView()
	{
		OrderFunctionAdapter functionAdapter = new OrderFunctionAdapter(
				getActivity());
		functionAdapter.setData(getFunctionList());
		setListAdapter(functionAdapter);
	}

	/**
	 * 1.获取系统分配的默认资源功能列表</br> 2.根据角色和登录状态得到不同的资源功能列表
	 */
	private List<ResourceModel> getFunctionList()
	{
		ResourceModelDao modelDao = new ResourceModelDao(getActivity());
		List<ResourceModel> list = modelDao.getFunctionList();
		// 判断角色
		if (EducationApplication.user != null)
		{
			// 判断用户类型, 如果是家长用户
			if (CommonUtil.isParentUser())
			{
				for (int i = 0; i < list.size(); i++)
				{
					if ("我的文件".equals(list.get(i).name))
					{
						// After a removal the next entry shifts into index i, so i-- makes the
						// loop check it. With [A, X, X, B] and X removed, both X entries go.
						list.remove(i);
						i--;
						continue;
					}
					if ("我的推荐".equals(list.get(i).name))
					{
						list.get(i).name = "教师推荐";
					}
				}
				for (int i = 0; i < list.size(); i++)
				{
					if ("园本资源".equals(list.get(i).name))
					{
						list.remove(i);
						i--;
					}
				}
			}
			// 判断用户类型, 如果是教师用户
			if (CommonUtil.isTeacherUser())
			{
				for (int i = 0; i < list.size(); i++)
				{
					if ("教师推荐".equals(list.get(i).name))
					{
						list.get(i).name = "我的推荐";
					}
				}
			}
		}
		else
		{ // 如果是匿名用户
			for (int i = 0; i < list.size(); i++)
			{
				if ("我的文件".equals(list.get(i).name)
						|| "园本资源".equals(list.get(i).name)
						|| "我的推荐".equals(list.get(i).name)
						|| "已购资源".equals(list.get(i).name))
				{
					list.remove(i);
					i--;
				}
			}
		}
		return list;
	}
}
