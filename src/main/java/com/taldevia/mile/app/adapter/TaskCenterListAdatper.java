/*
 * Feeds an expandable list from one M301Resp: each entry of data.tasks is a group headed by its
 * title, and each task in its list is a child row with a title, an optional description, a
 * progress bar and a reward label. setData swaps in a new response and refreshes. Every accessor
 * reads m301Resp.data.tasks directly, so the response passed to the constructor must be non-null
 * before the list first asks for counts. Each child row gets its bar width from the task's done
 * and target counts and its bar style and label from its state.
 */
package com.taldevia.mile.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevia.mile.app.entity.responsebean.M301Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

import java.util.List;

public class TaskCenterListAdatper extends BaseExpandableListAdapter{
	private M301Resp m301Resp;
	
	private LayoutInflater layoutInflater;
	
	private Context context;
	
	public void setData(M301Resp m301Resp) {
		this.m301Resp=m301Resp;
		notifyDataSetChanged();
	}
	
	public TaskCenterListAdatper(Context context, M301Resp m301Resp) {
		layoutInflater=LayoutInflater.from(context);
		this.m301Resp=m301Resp;
		this.context=context;
	}

	@Override
	public int getGroupCount() {
		
		return m301Resp.data.tasks.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return m301Resp.data.tasks.get(groupPosition).list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return m301Resp.data.tasks.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return m301Resp.data.tasks.get(groupPosition).list.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Child ids come from parsing the task id string as an int, and hasStableIds reports them as
	 * stable; an id that is not a decimal int throws NumberFormatException here.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		String idStr=m301Resp.data.tasks.get(groupPosition).list.get(childPosition).id;
		return Integer.parseInt(idStr);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		if (convertView==null) {
			convertView=layoutInflater.inflate(R.layout.item_taskcenter_group, null);
			
			groupHolder=new GroupHolder();
			groupHolder.taskCenterGroupName=(TextView) convertView.findViewById(R.id.taskCenterGroupName);
			
			convertView.setTag(groupHolder);
		} else {
			groupHolder=(GroupHolder) convertView.getTag();
		}
		groupHolder.taskCenterGroupName.setText(m301Resp.data.tasks.get(groupPosition).title);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		if (convertView==null) {
			convertView=layoutInflater.inflate(R.layout.item_taskcenter_child, null);
			
			childHolder=new ChildHolder();
			childHolder.contentTv=(TextView) convertView.findViewById(R.id.contentTv);
			childHolder.getXbTv=(TextView) convertView.findViewById(R.id.getXbTv);
			childHolder.titleTv=(TextView) convertView.findViewById(R.id.titleTv);
			childHolder.progressLayout=(RelativeLayout) convertView.findViewById(R.id.progressLayout);
			
			convertView.setTag(childHolder);
		} else {
			childHolder=(ChildHolder) convertView.getTag();
		}
		
		List<M301Resp.MList> childList=m301Resp.data.tasks.get(groupPosition).list;
		
		childHolder.titleTv.setText(childList.get(childPosition).title);
		
		String content=childList.get(childPosition).describe;
		// An empty describe hides the content line. Visibility is set in both branches because a
		// recycled row may carry the other state. describe must be non-null.
		if (content.equals("")) {
			childHolder.contentTv.setVisibility(View.GONE);
		} else {
			childHolder.contentTv.setVisibility(View.VISIBLE);
			childHolder.contentTv.setText(content);
		}
		
		// The cast needs progressLayout to sit inside a RelativeLayout in item_taskcenter_child,
		// since the parent decides the LayoutParams class.
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) childHolder.progressLayout.getLayoutParams();
		
		// Defaults are used when a count fails to parse: max 1 avoids dividing by zero and now 0
		// gives an empty bar. If target_nums fails, done_nums is not parsed at all.
		int max=1,now=0;
		try {
			max=Integer.parseInt(childList.get(childPosition).target_nums);
			now=Integer.parseInt(childList.get(childPosition).done_nums);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// The reward label is "领" followed by award_nums and award_type, so award_nums "10" gives
		// "领10" plus the type text; state "3" replaces it with "已领取".
		String xbStr="领"+childList.get(childPosition).award_nums+childList.get(childPosition).award_type;
		
		// State "1" draws a partial bar, while "2" and "3" draw a full bar on the other
		// background. With W the value Utils.convertDipOrPx returns for 120, say 240, target 5 and
		// done 2 give 240*2/5 = 96. Multiplying before dividing keeps integer division from
		// rounding the ratio to 0.
		if (childList.get(childPosition).state.equals("1")) {
			childHolder.progressLayout.setBackgroundResource(R.drawable.shape_round_blue_2);
			lp.width=Utils.convertDipOrPx(context, 120)*now/max;
		} else if (childList.get(childPosition).state.equals("2")) {
			childHolder.progressLayout.setBackgroundResource(R.drawable.shape_round_blue_4);
			lp.width=Utils.convertDipOrPx(context, 120);
		} else if (childList.get(childPosition).state.equals("3")) {
			xbStr="已领取";
			childHolder.progressLayout.setBackgroundResource(R.drawable.shape_round_blue_4);
			lp.width=Utils.convertDipOrPx(context, 120);
		}
		// Reassigning the params makes the new width take effect on the next layout pass.
		childHolder.progressLayout.setLayoutParams(lp);
		
		childHolder.getXbTv.setText(xbStr);
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class GroupHolder {
		
		public TextView taskCenterGroupName;
		
	}
	
	public class ChildHolder {
		
		public TextView contentTv;
		
		public TextView getXbTv;
		
		public TextView titleTv;
		
		public RelativeLayout progressLayout;
		
	}
	
	

}
