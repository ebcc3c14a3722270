/*
 * Shows a star's activity list through a MesStarProActionView and reports the page height it needs
 * to its container with a broadcast_modify_size intent carrying activePage 2. On activity creation
 * it reads starId and starName from the arguments and takes level and head from the cached
 * profile. It then either reuses an M045Resp the fragment already holds or requests one with
 * M045Req, showing a progress dialog during the call. onDestroy broadcasts
 * broadcast_destroybroadcast and releases the view.
 */
package com.taldevia.mile.app.fragment.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.M045Req;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M045Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.view.MesStarProActionView;
import com.taldevia.mldz.R;

import org.json.JSONObject;

public class MesStarProActionFragment extends BaseFragment {
	/**
	 * When this is still set on a later initData, the request is skipped and this response is
	 * reused.
	 */
	private M045Resp listBean;
	private MesStarProActionView mesStarProActionView;
	
	private int line;
	private String mStarId,mStarName;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_life_list, null);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void initView(View view) {
		
	}

	private void initData() {
		// Arguments must be set; starId keys both the profile cache lookup and the request.
		mStarId = getArguments().getString("starId");
		mStarName = getArguments().getString("starName");
		UserProfileResp userProfileResp =  CacheUtils.getInstance(getActivity()).getUserProfileRespData(mStarId);
		// These defaults are used when no profile is cached for this star.
		String mLevel = "0";
		String mHead = "";
		if(userProfileResp != null){
			mLevel = userProfileResp.data.starcharts.mi_level;
			mHead = userProfileResp.data.starBasicInfor.head;
		}
		mesStarProActionView = new MesStarProActionView(getActivity(), mStarId, mStarName,mLevel);
		if(listBean == null){
			getActionInfo();
		}else{
			// Height is the sum of three parts. Example: if Utils.convertDipOrPx gives 142 for 71
			// and 50 for 25, and the screen is 1080 wide, height is 142 + 100 + 1080 = 1322.
			int height = 0;
			
			height += Utils.convertDipOrPx(getActivity(), 71); //profile
			
			height += Utils.convertDipOrPx(getActivity(), 25) * 2 ; //标签
			
			line = 0;
			height += Utils.getScreenWidth(getActivity());
			Intent intent = new Intent();
			intent.setAction("broadcast_modify_size");
			intent.putExtra("height", height);
			intent.putExtra("activePage", 2);
			getActivity().sendBroadcast(intent);	
			
			mesStarProActionView.setDataSource(listBean.data,mHead);
		}
	}
	
	private void getActionInfo(){
		Utils.startProgressDialog(getActivity());
		MesDataManager.getInstance().getData(getActivity(), new M045Req(mStarId, "0"), M045Resp.class, new IBeanTaskListener() {
			@Override
			public void onFinish(BaseResponseBean bean) {
				if (bean != null) {
					listBean = (M045Resp) bean;
					// The bean is kept even when code isn't "200", so a later initData takes the
					// reuse branch with it. Only a 200 response with data is sized and shown, and
					// this branch uses 141 for the profile part and passes no head.
					if (listBean.code.equals("200") && listBean.data != null) {
						int height = 0;
						
						height += Utils.convertDipOrPx(getActivity(), 141); //profile
						
						height += Utils.convertDipOrPx(getActivity(), 25) * 2 ; //标签
						
						line = 0;
						height += Utils.getScreenWidth(getActivity());
						Intent intent = new Intent();
						intent.setAction("broadcast_modify_size");
						intent.putExtra("height", height);
						intent.putExtra("activePage", 2);
						getActivity().sendBroadcast(intent);	
						
						mesStarProActionView.setDataSource(listBean.data);
					}
				}
				// Stops the dialog for any response, null or not.
				Utils.stopProgressDialog();
			}
			@Override
			public void onFailure(JSONObject jsonObj) {
				Utils.stopProgressDialog();
			}
		});
	}
	@Override
	public void onDestroy() {
		// mesStarProActionView is created in initData, so onDestroy expects onActivityCreated to
		// have run.
		super.onDestroy();
		Utils.sendBroadcast(getActivity(), "broadcast_destroybroadcast");
		mesStarProActionView.destory();
	}
}
