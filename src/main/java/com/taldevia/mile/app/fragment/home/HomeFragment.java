/*
 * Shows a two-page home screen: a ViewPager holding a DiscoveryFragment and a HaiXuanFragment, two
 * header tabs with a sliding cursor image under them, a rank button and a search popup.
 * onCreateFragmentContainer runs init, data and listener in that order, and each step needs the
 * fields the step before it set up: injected views, the SearchWindow and the Handler. Search
 * choices that differ from the saved ones are stored in MesUser and announced with a
 * DISCOVERY_SEARCH broadcast. An ATTENT_ACTION broadcast makes the discovery page call refAttent.
 */
package com.taldevia.mile.app.fragment.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.activity.MesUserProActivity;
import com.taldevia.mile.app.activity.RankActivity;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.customview.ZPopupWindow;
import com.taldevia.mile.app.dialog.SearchWindow;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment {
	
	@ViewInject(R.id.rankBtn) private Button rankBtn;//排行榜
	@ViewInject(R.id.cursor) private ImageView cursor;// 动画图片
	@ViewInject(R.id.discoveryTv) private TextView discoveryTv;//发现
	@ViewInject(R.id.auditionTv) private TextView auditionTv;//试听
	@ViewInject(R.id.upView) private RelativeLayout upView;//上部的布局
	@ViewInject(R.id.discoveryBtn) private LinearLayout discoveryBtn;//发现的布局
	@ViewInject(R.id.auditionBtn) private LinearLayout auditionBtn;//试听的布局
	@ViewInject(R.id.viewPage) private ViewPager viewPage;//viewPage
	@ViewInject(R.id.searchBtn) private Button searchBtn;//搜索按钮
	
	/**
	 * Popup anchored to upView; it is built in init, so listener must not run before init.
	 */
	private SearchWindow searchWindow;//搜索窗口
	private HomeFragmentReciver homeFragmentReciver;//广播

	/**
	 * Action this fragment sends when the search filters change; its own receiver does not listen
	 * for it.
	 */
	private static final String DISCOVERY_SEARCH = "broadcast_discovery_search";
	private boolean isDiscoverySearch = false;
	private boolean isAuditionSearch = false;
	
	/**
	 * The only action HomeFragmentReciver is registered for, so onReceive always sees a non-null
	 * action.
	 */
	private static final String ATTENT_ACTION = "broadcast_attent";
	
	private Handler mHandler;
	
	private HomePageAdapter homePageAdapter;//viewPage_Adapter
	private ArrayList<BaseFragment> fragmentList;//fragmentList
	/**
	 * Index of the last selected page (0 or 1), used as the start point of the next cursor
	 * animation.
	 */
	private int currIndex;//viewpager的当前位置
	/**
	 * Cursor width in pixels, which is also the distance the cursor moves for each page step.
	 */
	private int cursorLength;//游标长度
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		// The null check and reset stop a second unregister call, which would throw
		// IllegalArgumentException for a receiver that is no longer registered.
		if(homeFragmentReciver != null){
			getActivity().unregisterReceiver(homeFragmentReciver);
			homeFragmentReciver = null;
		}
		super.onDestroyView();
	}

	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_home, null);
		init(view);
		data();
		listener();
		return view;
	}

	@SuppressLint("WrongViewCast")
	protected void init(View view){
		// Fills every @ViewInject field from the inflated view; until this runs they are all null,
		// and SearchWindow below needs upView.
		ViewUtils.inject(this,view);
		searchWindow = new SearchWindow(getActivity(),upView);
		searchWindow.openDissmissListener();
		searchWindow.setAnim(R.style.popupWinodw_scale);
		mHandler = new Handler();
		//注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(ATTENT_ACTION);
		homeFragmentReciver = new HomeFragmentReciver();
		// Registered against the host activity and unregistered in onDestroyView, so the receiver
		// lives only as long as this fragment's view.
		getActivity().registerReceiver(homeFragmentReciver,filter);
	}
	
	protected void data(){
		// Example: if the conversions return 180 for 60 and 270 for 90 on a 1080-pixel screen,
		// then offset = 1080 - 270 = 810 and cursorMargin = 405 - 180 = 225.
		cursorLength = Utils.convertDipOrPx(getActivity(), 60);//设置游标长度
		int offset = Utils.getScreenWidth(getActivity())-Utils.convertDipOrPx(getActivity(), 90);
		int cursorMargin = offset/2 - cursorLength;
		// The cast only works while the cursor's parent in the layout is a LinearLayout; otherwise
		// it throws ClassCastException.
		LinearLayout.LayoutParams cursorLayoutParams = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		cursorLayoutParams.width = cursorLength;
		cursorLayoutParams.setMargins(cursorMargin, 0, 0, 0);
		cursor.setLayoutParams(cursorLayoutParams);
		
		//给viewpager添加数据
		fragmentList = new ArrayList<BaseFragment>();
		DiscoveryFragment discoveryFragment = new DiscoveryFragment(); 
		HaiXuanFragment haiXuanFragment = new HaiXuanFragment();
		fragmentList.add(discoveryFragment);
		fragmentList.add(haiXuanFragment);
		// The child fragment manager nests both pages inside this fragment rather than in the host
		// activity.
		homePageAdapter = new HomePageAdapter(getChildFragmentManager());
		
		// Posting to the main-thread Handler means the adapter is set on a later loop pass, after
		// the view has been returned, so the pager shows no pages until then.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				viewPage.setAdapter(homePageAdapter);
			}
		});
	}
	
	protected void listener(){
		rankBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, RankActivity.class);
				activity.startActivity(intent);
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays hidden while the popup is open; the dismiss listener below
				// shows it again.
				searchBtn.setVisibility(View.GONE);
				searchWindow.show();
			}
		});
		searchWindow.setOnDissmissListener(new ZPopupWindow.OnDissmissListener() {
			@Override
			public void onDismiss() {
				searchBtn.setVisibility(View.VISIBLE);
			}
		});
		searchWindow.setOnSearchResult(new SearchWindow.OnSearchResult() {
			@Override
			public void searchResult(int sexCheck, String posStr, int sortChek) {
				int selectSex = MesUser.getInstance().getSelectSex();
				String selectCity = MesUser.getInstance().getSelectCity();
				int selectState = MesUser.getInstance().getSelectSort();
				
				// Compares the new sex, city and sort choices with the saved ones;
				// TextUtils.equals also treats two null cities as equal. If all three match, only
				// a toast appears and nothing is saved or sent.
				if(selectSex == sexCheck && TextUtils.equals(selectCity, posStr) && selectState == sortChek){
					Toast.makeText(getActivity(), "筛选条件相同,请重新尝试", Toast.LENGTH_SHORT).show();
				}else{
					isDiscoverySearch = true;
					Utils.startProgressDialog(getActivity());
					MesUser.getInstance().saveSelectStatus(sexCheck, posStr, sortChek);
					Intent intent = new Intent();
					intent.setAction(DISCOVERY_SEARCH);
					intent.putExtra("isDiscoverySearch", isDiscoverySearch);
					getActivity().sendBroadcast(intent);
				}
			}
		});
		searchWindow.setOnSearchMLResult(new SearchWindow.OnSearchMLResult() {
			@Override
			public void searchMLResult(int type, String userId, String name, String str) {
				Intent intent = new Intent();
				// Branches on the result type exactly as the case labels give it. Cases 512, 768
				// and 256 open a profile screen and then close the popup; 1024 only shows a toast
				// and leaves the popup open; any other value does nothing.
				switch(type){
				case 512:
					intent.putExtra("starId", userId);
					intent.putExtra("starName", name);
					intent.setClass(getActivity(), MesStarProActivity.class);
					startActivity(intent);
					searchWindow.close();
					break;
				case 768:
                    UserUtils.gotoHaixuanProActivity(getActivity(), userId);
					searchWindow.close();
					break;
                    //发现用户搜索成功
				case 256:
					intent.putExtra("userId", userId);
					intent.putExtra("userName", name);
					intent.setClass(getActivity(), MesUserProActivity.class);
					startActivity(intent);
					searchWindow.close();
					break;
				case 1024:
					Utils.showToast(getActivity().getApplicationContext(), "没有该用户");
					break;
				}
			}
		});
		viewPage.setOnPageChangeListener(new ViewPageChangeListener());
		discoveryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setCurrentItem fires onPageSelected, and that is where the tab colours, the
				// cursor and the search button are updated.
				viewPage.setCurrentItem(0);
			}
		});
		auditionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPage.setCurrentItem(1);
			}
		});
	}
	
	
    private  class ViewPageChangeListener implements  ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position,
                float positionOffset, int positionOffsetPixels) {
        }

		@Override
        public void onPageSelected(int position) {
            // The animation is built from the old currIndex before it is overwritten. For example,
            // moving from page 0 to page 1 slides the cursor from 0 to cursorLength pixels.
            Animation animation = new TranslateAnimation(cursorLength * currIndex, cursorLength * position, 0, 0);
            currIndex = position;
            animation.setFillAfter(true);// true:图片停在动画结束位置
            animation.setDuration(300);
            cursor.startAnimation(animation);
            // The search button is shown only on page 0; the selected tab text turns white and the
            // other tab takes the 0xffffb3c7 colour.
            if(currIndex == 0){//发现
            	searchBtn.setVisibility(View.VISIBLE);
            	discoveryTv.setTextColor(Color.WHITE);
				auditionTv.setTextColor(0xffffb3c7);
			}else if(currIndex == 1){//海选
				searchBtn.setVisibility(View.GONE);
				discoveryTv.setTextColor(0xffffb3c7);
				auditionTv.setTextColor(Color.WHITE);
			}
        }
    }
	
	private class HomeFragmentReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ATTENT_ACTION)){
				// fragmentList is filled in data() with the discovery page at index 0; the
				// instanceof check guards the cast.
				if(fragmentList.get(0) instanceof DiscoveryFragment){
					((DiscoveryFragment) fragmentList.get(0)).refAttent();
				}
			}
		}
	}
	
	 /**
	  * Serves the pages straight from fragmentList, so the page count and order follow that list.
	  */
	 private class HomePageAdapter extends FragmentPagerAdapter{

	        public HomePageAdapter(FragmentManager fm){
	            super(fm);
	            fragmentManager = fm;
	        }
	        private FragmentManager fragmentManager;
	        @Override
	        public int getCount() {
	            return fragmentList.size();
	        }

	        @Override
	        public Fragment getItem(int position) {
	            return fragmentList.get(position);
	        }
	        
	    }
}
