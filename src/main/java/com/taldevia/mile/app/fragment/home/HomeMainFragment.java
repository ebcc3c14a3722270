/*
 * Home screen container with a ViewPager of child pages from HomePieceAdapter, a tab indicator, a
 * search popup and a ranking button. The province is read from cache and passed to the adapter.
 * Reselecting tab 3 opens an area picker, whose result stores the new province and returns to tab
 * 3. Selecting or clicking tabs 0 to 4 logs statistic ids 9 to 13. A receiver registered on the
 * host activity switches to tab 1 on the "broadcast_turnto_hx" action, and onDestroy unregisters
 * it.
 */
package com.taldevia.mile.app.fragment.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.taldevia.mile.app.activity.RankingActivity;
import com.taldevia.mile.app.activity.SelectAreaActivity;
import com.taldevia.mile.app.adapter.HomePieceAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.dialog.SearchWindow;
import com.taldevia.mile.app.utils.Constants;
import com.taldevia.mile.app.utils.StatUtil;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.wediget.ZHorizontalListView;
import com.taldevia.mldz.R;
import com.viewpagerindicator.TabPageIndicator;

public class HomeMainFragment extends BaseFragment implements View.OnClickListener, Constants {

    private ViewPager vViewPager;
    private HomePieceAdapter homePieceAdapter;
    private TabPageIndicator indicator;
    private SearchWindow searchWindow;
    private RelativeLayout headLayout;
    private Button rankBtn;
    private Button searchBtn;
    private ZHorizontalListView horizontalListView;

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int SELECT_CITY = 10;
    /**
     * Static, so the chosen province outlives this fragment instance; it is set from cache in
     * initView and from the picker result.
     */
    public static String province = null;

    /**
     * Static tab index restored in initView; the shown code only ever sets it to 3, after an area
     * is picked, so a recreated fragment opens on that tab.
     */
    public static int currentIndex = 0;
    private HomeMainReciver homeMainReciver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected View onCreateFragmentContainer(LayoutInflater inflater,
                                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_piece, null);
        initView(view);
        setListener();
        return view;
    }


    private void setListener() {
        // Statistic id is the page index plus 9, e.g. page 2 logs 11; indexes above 4 log nothing.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                switch (arg0) {
                    case 0:
                        StatUtil.statisic(getActivity(), 9);
                        break;
                    case 1:
                        StatUtil.statisic(getActivity(), 10);
                        break;
                    case 2:
                        StatUtil.statisic(getActivity(), 11);
                        break;
                    case 3:
                        StatUtil.statisic(getActivity(), 12);
                        break;
                    case 4:
                        StatUtil.statisic(getActivity(), 13);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        indicator.SetOnTitleClickListener(new TabPageIndicator.OnTitleClickListener() {
            @Override
            public void onPageClick(int oldSelect, int newSelect) {
                //点击的事件
                switch (newSelect) {
                    case 0:
                        StatUtil.statisic(getActivity(), 9);
                        break;
                    case 1:
                        StatUtil.statisic(getActivity(), 10);
                        break;
                    case 2:
                        StatUtil.statisic(getActivity(), 11);
                        break;
                    case 3:
                        StatUtil.statisic(getActivity(), 12);
                        break;
                    case 4:
                        StatUtil.statisic(getActivity(), 13);
                        break;
                }
            }
        });
        indicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int i) {
                // Only index 3 reacts to a reselect, opening the area picker for a result.
                if (i == 3) {
                    Intent intent = new Intent(getActivity(), SelectAreaActivity.class);
                    startActivityForResult(intent, SELECT_CITY);
                }
            }
        });
        searchWindow.openDissmissListener();
    }

    private void initView(View view) {
        horizontalListView = (ZHorizontalListView) findView(view, R.id.horizontalListView);
        indicator = (TabPageIndicator) findView(view, R.id.home_piece_indicator);
        vViewPager = (ViewPager) findView(view, R.id.home_piece_viewpager);
        headLayout = (RelativeLayout) findView(view, R.id.headLayout);
        rankBtn = (Button) findView(view, R.id.rankBtn);
        searchBtn = (Button) findView(view,R.id.searchBtn);

        // The search popup is anchored to the header layout and shown from onClick.
        searchWindow = new SearchWindow(getActivity(), headLayout);
        homePieceAdapter = new HomePieceAdapter(getChildFragmentManager(), getActivity());
        province = CacheUtils.getInstance(getActivity()).getProvince();
        // The province is given to the adapter before setAdapter, so the first pages are built
        // with it.
        homePieceAdapter.setProvince(province);
        vViewPager.setAdapter(homePieceAdapter);
        indicator.setViewPager(vViewPager);
        // The indicator is bound after the pager has its adapter, then moved to the remembered
        // tab.
        indicator.setCurrentItem(currentIndex);
        searchBtn.setOnClickListener(this);
        rankBtn.setOnClickListener(this);
        try {
            IntentFilter intentFilter =new IntentFilter();
            intentFilter.addAction("broadcast_turnto_hx");
            homeMainReciver = new HomeMainReciver();
            // Registered on the activity, not the fragment, so it must be unregistered in
            // onDestroy to avoid outliving this fragment.
            getActivity().registerReceiver(homeMainReciver,intentFilter);
        }catch (Exception e){ e.printStackTrace(); }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchBtn:
                searchWindow.show();
                break;
            case R.id.rankBtn:
                Intent intent = new Intent();
                // The ranking screen receives "week" under the "which" extra.
                intent.putExtra("which", "week");
                intent.setClass(activity, RankingActivity.class);
                activity.startActivity(intent);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initView.
        getActivity().unregisterReceiver(homeMainReciver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, if the picker returns RESULT_OK with province "X", the static province
        // becomes "X", the adapter receives it and the pager jumps to tab 3. A cancelled picker or
        // null data changes nothing.
        if (requestCode == SELECT_CITY) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String pr = data.getStringExtra("province");
                    currentIndex = 3;
                    this.province = pr;
                    homePieceAdapter.setProvince(province);
                    indicator.setCurrentItem(currentIndex);
                    // The indicator rebuilds its tabs from the adapter so the titles reflect the
                    // new province.
                    indicator.notifyDataSetChanged();

                }

            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    protected class HomeMainReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            System.gc();
            // Receiving this action jumps the pager to tab 1.
            if (action.equals("broadcast_turnto_hx")) {
                indicator.setCurrentItem(1);
            }
        }
    }

}
