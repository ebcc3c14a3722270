/*
 * Lists a star's games from the cached profile and opens or downloads a game when its row is
 * tapped. On activity creation, initData binds the adapter and sums the scaled image heights of
 * all entries. listener then registers the click handler, broadcasts that total as
 * broadcast_modify_size with activePage 3, and caches it for this star and page 3. A tap launches
 * the game's package when it is installed; otherwise DownloadApk shows a download for its URL.
 */
package com.taldevia.mile.app.fragment.action;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taldevia.mile.app.adapter.MesStarProGameAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.utils.recorder.DownloadApk;
import com.taldevia.mile.app.wediget.NoScrollListview;
import com.taldevia.mldz.R;

import java.util.List;

public class MesStarProGameFragment extends BaseFragment {
	private NoScrollListview listView;

	private MesStarProGameAdapter mesStarProGameAdapter;
	private DownloadApk downloadApk;
	/**
	 * Total list height in pixels; it grows in initData and is never reset in this class.
	 */
	private int viewHeight;
	
	private String mStarId,mStarName;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_listview, null);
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
		// listener must follow initData, which computes the viewHeight that listener broadcasts.
		listener();
	}

	private void initView(View view) {
		listView = (NoScrollListview) view.findViewById(R.id.listView);
		mesStarProGameAdapter = new MesStarProGameAdapter(getActivity());
		
		downloadApk = new DownloadApk(getActivity());
	}

	private void initData() {
		listView.setAdapter(mesStarProGameAdapter);		
		mStarId = getArguments().getString("starId");
		mStarName = getArguments().getString("starName");
        // A cached profile for mStarId must exist; its mesGirlGameInfor list feeds both the
        // adapter and the height sum.
        UserProfileResp userProfileResp = CacheUtils.getInstance(getActivity()).getUserProfileRespData(mStarId); 
        mesStarProGameAdapter.setDataSource(userProfileResp.data.mesGirlGameInfor);
        for(int i = 0 ; i< userProfileResp.data.mesGirlGameInfor.size() ; i++){
        	int Res_Width = 640;
        	int Res_Height =   userProfileResp.data.mesGirlGameInfor.get(i).height;       	
        	int Img_Width  =   userProfileResp.data.mesGirlGameInfor.get(i).width;
        	// 宽度缺失时按 640 计算，避免除零
        	if(Img_Width == 0){Img_Width=Res_Width;}
        	// Each image is scaled to screen width with integer math. Example: a 640x320 image on
        	// a 1080-wide screen adds 1080 * 320 / 640 = 540.
        	viewHeight +=Utils.getScreenWidth(getActivity()) * Res_Height /Img_Width;
        }
	}
	
	private void listener(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserProfileResp.MesGirlGameInfor mesGirlGameInfor = (UserProfileResp.MesGirlGameInfor) mesStarProGameAdapter.getItem(position);
				launchGame(mesGirlGameInfor.game_package_key,mesGirlGameInfor.gamename,mesGirlGameInfor.gameurl);
			}
		});
		Intent intent = new Intent();
		intent.setAction("broadcast_modify_size");
		intent.putExtra("height", viewHeight);
		intent.putExtra("activePage", 3);
		getActivity().sendBroadcast(intent);
		
		CacheUtils.getInstance(getActivity()).cacheViewPageHeight(mStarId, 3, viewHeight);
	}
	
	private void launchGame(String pagckageName,String gameName,String gameUrl){
		if(isHasGame(pagckageName)){
			openGame(pagckageName);
		}else{
			// The download title prefixes the game name with 下载.
			downloadGame("下载"+gameName,gameUrl);
		}
	}
	

	/**
	 * Scans every installed package in order for an exact name match; a null packageName gives
	 * false, since equals(null) is false.
	 */
	private boolean isHasGame(String packageName) {
		PackageManager packageManager = getActivity().getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	private void openGame(String packageName) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		// Tags the launch with source=mile before starting it.
		intent.putExtra("source", "mile");
		startActivity(intent);
	}
	
	private void downloadGame(String title, String apkUrl){
		downloadApk.show(title,apkUrl);
	}
}
