/*
 * Shows the user's coin balances and a grouped task list, and lets the user claim a finished
 * task's reward. Views are bound when the container view is inflated; once the activity exists,
 * initData sizes the two balance panels, picks the visible controls by MesUser's getIsGirl flag
 * and requests the list, then initListener wires the list and buttons. The latest list response is
 * kept in m301Resp, which the child-click handler reads to find a task's state. A claim response
 * with code "200" and data, or an RESULT_OK return from the invite screen, refetches the list.
 */
package com.taldevia.mile.app.fragment.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldevia.mile.app.activity.CostDetailActivity;
import com.taldevia.mile.app.activity.HaiXuanActivity;
import com.taldevia.mile.app.activity.InviteFriendsActivity;
import com.taldevia.mile.app.adapter.TaskCenterListAdatper;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M301Req;
import com.taldevia.mile.app.entity.requestbean.M302Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M301Resp;
import com.taldevia.mile.app.entity.responsebean.M302Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

import org.json.JSONObject;

public class TaskCenterFragment extends BaseFragment {
	private LinearLayout mibiLayout,xingbiLayout; 
	private Button billBtn;private RelativeLayout entranceHaiXuan;
	private TextView mibiTv,xingbiTv;
	private FragmentManager fragmentManager;
	private ExpandableListView taskListView;
	private TaskCenterListAdatper taskCenterListAdatper;
	private RelativeLayout inviteFriendsBtn;
	/**
	 * Latest task-list response, null until the first response arrives; a child click before then
	 * throws inside the handler's try and is only printed.
	 */
	private M301Resp m301Resp;
	/**
	 * Sent as the M301Req user type: 1 by default, set to 2 in getListData when getIsGirl is true,
	 * and never set back to 1 here.
	 */
	private int userType=1;
	/**
	 * Request code for the invite screen, matched in onActivityResult to decide whether to
	 * refresh.
	 */
	private static final int REQ_INVITE=1;
	private LinearLayout ll_task_center;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData runs before initListener, and both use the views that initView bound during
		// inflation.
		initData();
		initListener();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout_ attributes on the XML root are not applied
		// to the returned view.
		View view = inflater.inflate(R.layout.fragment_task_center, null);
		initView(view);
		return view;
	}
	
	private void initView(View view) {
		mibiTv=findView(view, R.id.mibiTv);
		xingbiTv=findView(view, R.id.xingbiTv);
		mibiLayout=findView(view, R.id.mibiLayout);
		xingbiLayout=findView(view, R.id.xingbiLayout);
		billBtn = findView(view, R.id.billBtn);
		inviteFriendsBtn=findView(view, R.id.inviteFriendsBtn);
		entranceHaiXuan=findView(view, R.id.entranceHaiXuan);
		taskListView=findView(view, R.id.taskListView);
		ll_task_center=findView(view, R.id.ll_task_center);
	}
	
	private void initData() {
		fragmentManager =getActivity(). getSupportFragmentManager();		
		// Panel width is the screen width less Utils.convertDipOrPx's value for 60, split evenly:
		// a 1080 screen with a result of 180 gives 900, so each panel is 450 wide.
		int width=Utils.getScreenWidth(getActivity())-Utils.convertDipOrPx(getActivity(), 60);		
		// The cast assumes both panels sit in a LinearLayout; any other parent type makes it throw
		// ClassCastException.
		LayoutParams lp = (LayoutParams) mibiLayout.getLayoutParams();
		lp.width=width/2;
		mibiLayout.setLayoutParams(lp);		
		lp = (LayoutParams) xingbiLayout.getLayoutParams();
		lp.width=width/2;
		xingbiLayout.setLayoutParams(lp);
		
		// When getIsGirl is true the xingbi balance shows and the bill button hides; otherwise the
		// reverse.
		if(MesUser.getInstance().getIsGirl()){
			xingbiTv.setVisibility(View.VISIBLE);
			billBtn.setVisibility(View.GONE);
		}else{
			xingbiTv.setVisibility(View.GONE);
			billBtn.setVisibility(View.VISIBLE);
		}
		
		getListData();
	}

	
	private void initListener() {
		
		// Returning true consumes every group click, so tapping a header cannot collapse it and
		// the groups expanded after loading stay open.
		taskListView.setOnGroupClickListener(new OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		
		taskListView.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The state is looked up by the same group and child positions in m301Resp: "1"
				// shows a toast, "2" requests the reward, and any other value does nothing. A null
				// response, an index out of range or a null state is caught and printed.
				try{
				String state=m301Resp.data.tasks.get(groupPosition).list.get(childPosition).state;
				if(state.equals("1")){
					Toast.makeText(getActivity(), "任务未完成", Toast.LENGTH_SHORT).show();;
				}else if(state.equals("2")){
					// The child row id from the list view is sent as the task id of the reward
					// request.
					getTaskReward(id);
				}
				
				}catch(Exception e){e.printStackTrace();}
				return false;
			}
		});
		
		
		billBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), CostDetailActivity.class);
				startActivity(intent);
				
			}
		});
		
		entranceHaiXuan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity,HaiXuanActivity.class));
			}
		});
		
		
		inviteFriendsBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), InviteFriendsActivity.class);
				// Started for a result so that onActivityResult can refresh the balances and tasks
				// after an RESULT_OK return.
				startActivityForResult(intent, REQ_INVITE);
			}
		});
       mibiLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), CostDetailActivity.class);
				// Each balance panel opens the same detail screen and differs only in which extra
				// key it sets; the value repeats the key.
				intent.putExtra("task", "task");
				startActivity(intent);
			}
		});
       xingbiLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), CostDetailActivity.class);
				intent.putExtra("task_center_xingbi", "task_center_xingbi");
				startActivity(intent);
			}
		});
       
       billBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), CostDetailActivity.class);
				intent.putExtra("taskpay", "taskpay");
				startActivity(intent);
			}
		});
	}	
	
	
	private void getListData(){
		// The progress HUD is dismissed in both onFinish and onFailure.
		showProgressHUD("");
		
		if(MesUser.getInstance().getIsGirl()){
			userType=2;
		}
		MesDataManager.getInstance().getData(getActivity(), new M301Req(userType), M301Resp.class,new IBeanTaskListener() {
			@Override
			public void onFinish(BaseResponseBean bean) {
				dissmisProgressHUD();
				if(bean!=null){
					try{
					m301Resp = (M301Resp)bean;
					// The balances and list change only on code "200" with at least one task
					// group; otherwise the previous data stays. A mibi such as "12.5" makes
					// parseInt throw, and the catch then skips both text updates and the list
					// update.
					if(m301Resp.code.equals("200")&&m301Resp.data.tasks.size()>0){
						MesUser.getInstance().setMoney(Integer.parseInt(m301Resp.data.info.mibi));
						
						// Both balances are parsed as floats for display, so decimal values that
						// parseInt rejects would format here.
						mibiTv.setText(Utils.fillerNumber(Float.parseFloat(m301Resp.data.info.mibi),R.string.fan_fee_last,activity.getApplicationContext()));
						xingbiTv.setText(Utils.fillerNumber(Float.parseFloat(m301Resp.data.info.xingbi),R.string.fan_xinbi_last,activity.getApplicationContext()));
						
						// The adapter is built on the first successful load, and every group is
						// expanded then; later loads pass new data through setData without
						// expanding again.
						if(taskCenterListAdatper==null){
							taskCenterListAdatper=new TaskCenterListAdatper(getActivity(),m301Resp);
							taskListView.setAdapter(taskCenterListAdatper);
							for (int i = 0; i < taskCenterListAdatper.getGroupCount(); i++) {
								taskListView.expandGroup(i);
							}
						}else{
							taskCenterListAdatper.setData(m301Resp);
						}
					}
					}catch(Exception e){e.printStackTrace();}
				}
			}
			@Override
			public void onFailure(JSONObject jsonObj) {
				dissmisProgressHUD();
			}
		});
		
	}
    

	private void getTaskReward(long id){
		MesDataManager.getInstance().postData(getActivity(), new M302Req(id), M302Resp.class,new IBeanTaskListener() {
			@Override
			public void onFinish(BaseResponseBean bean) {
				if(bean!=null){
					M302Resp m302Resp = (M302Resp)bean;
					// Any status 0 to 3 shows a toast, and the list is refetched after every "200"
					// response that has data, whatever its status. Network failure is ignored.
					if(m302Resp.code.equals("200")&&m302Resp.data!=null){
						if(m302Resp.data.status.equals("0")){
							Utils.showToast(getActivity().getApplicationContext(), "领取失败");
						}else if(m302Resp.data.status.equals("1")){
							Utils.showToast(getActivity().getApplicationContext(), "任务不存在");
						}else if(m302Resp.data.status.equals("2")){
							Utils.showToast(getActivity().getApplicationContext(), "任务已完成");
						}else if(m302Resp.data.status.equals("3")){
							Utils.showToast(getActivity().getApplicationContext(), "任务完成");
						}						
						getListData();
					}
				}
			}
			@Override
			public void onFailure(JSONObject jsonObj) {}
		});
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_INVITE:
			// The list is reloaded only when the invite screen returns RESULT_OK; cancelled
			// returns leave it as it is.
			if(resultCode==Activity.RESULT_OK){
				getListData();	
			}
			break;

		default:
			break;
		}
	}
	
}
