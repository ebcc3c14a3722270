/*
 * Builds the home list header: a banner strip filled from cached ad data, a row of indicator dots,
 * and a Handler timer that advances the strip every 5 seconds. The constructor inflates the views,
 * loads the banner and wires item clicks, which route by jump_type to a web page, a topic screen
 * or a broadcast. The host must call onResume to enable rolling and reload the banner, and
 * onSaveInstanceState to stop the timer. ifFrstLoadData and isRolling together control when a
 * timer chain starts and whether it keeps rescheduling.
 */
package com.taldevia.mile.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldevia.mile.app.adapter.AdvHorizontalAdapter;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.utils.Constants;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.utils.db.bean.TAdvInfo;
import com.taldevia.mile.app.utils.db.bean.TAdvItem;
import com.taldevia.mile.app.wediget.ZHorizontalListView;
import com.taldevia.mldz.R;

/**
 * 首页ListView的Header（广告轮播）
 */
public class HomeMainListViewHead implements Constants {

    private Activity mActivity;

    private View listViewHead;
    private RelativeLayout advLayout;
    private ZHorizontalListView horizontalListView;
    private LinearLayout pointLayout;
    private int pointSize;
    private AdvHorizontalAdapter advHorizontalAdapter;
    private Handler handler;
    /**
     * Set by onResume and cleared by onSaveInstanceState; a timer tick reschedules only while it
     * is true, so a tick that fires before the first onResume does not repeat.
     */
    private boolean isRolling;

    /**
     * True when the next banner load should start a timer; cleared on that load and reset in
     * onSaveInstanceState, so repeated loads do not stack extra timers.
     */
    private boolean ifFrstLoadData = true;
    /**
     * Current banner index; it is kept across pauses, so rolling resumes from where it stopped.
     */
    private int horizontalOFSET;

    public HomeMainListViewHead(Activity activity) {

        mActivity = activity;

        // init must run first: data() and listener() use the views and handler it creates.
        init();
        data();
        listener();
    }

    private void init() {

        listViewHead = LayoutInflater.from(mActivity).inflate(R.layout.head_home_main_listview, null);
        advLayout = (RelativeLayout) listViewHead.findViewById(R.id.advLayout);
        horizontalListView = (ZHorizontalListView) listViewHead.findViewById(R.id.horizontalListView);
        pointLayout = (LinearLayout) listViewHead.findViewById(R.id.pointLayout);
        handler = new Handler();
    }

    private void data() {

        getHomeData();

    }

    private void listener() {

        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TAdvItem adList = advHorizontalAdapter.getItem(position);

                Intent intent = new Intent();

                // jump_type 2 opens a URL, 3 a topic, 4 and 7 send broadcasts; any other value
                // does nothing.
                switch (adList.jump_type) {
                    case 2:
                        intent.setClass(mActivity, WebShowActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("url", adList.target);
                        mActivity.startActivity(intent);
                        break;
                    case 3:
                        intent.setClass(mActivity, TopicActivity.class);
                        // The topic word is wrapped in '#', e.g. target "abc" gives "#abc#".
                        intent.putExtra("topicWord", "#" + adList.target + "#");
                        mActivity.startActivity(intent);
                        break;
                    case 4:
                        Utils.sendBroadcast(mActivity, "broadcast_to_action");
                        break;
                    case 7:
                        Utils.sendBroadcast(mActivity, "broadcast_turnto_hx");
                        break;
                }
            }
        });

    }

    /**
     * 获取首页banner
     */
    public void getHomeData() {

        //获取并显示Banner广告
        if(!Utils.isEmpty(MesUser.getInstance().getUid())) {
            // Nothing is shown without a user id or cached banner data.
            TAdvInfo resp = CacheUtils.getInstance(mActivity).getUserAdvData();
            if (resp != null) {
                ViewGroup.LayoutParams lp = advLayout.getLayoutParams();
                lp.width = Utils.getScreenWidth(mActivity);
                // Height keeps the ad's aspect ratio at full screen width, e.g. a 640x200 ad on a
                // 1080 px screen gives 200 * 1080 / 640 = 337 px after truncation.
                lp.height = (int) (resp.height * (lp.width * 1.0f) / resp.width);
                advLayout.setLayoutParams(lp);

                // The adapter is created once and only has its data replaced on later loads.
                if (advHorizontalAdapter == null) {
                    advHorizontalAdapter = new AdvHorizontalAdapter(mActivity, resp);
                    horizontalListView.setAdapter(advHorizontalAdapter);
                } else {
                    advHorizontalAdapter.setDataSource(resp);
                }

                // Only one timer is started per foreground period, and its size is fixed then.
                // Later reloads in that period with a different item count do not change the loop
                // bound.
                if (ifFrstLoadData) {
                    ifFrstLoadData = false;
                    advTimer(resp.items().size());
                }
                pointSize = resp.items().size();
                // Dots are rebuilt for the new count with the first one lit; the next timer tick
                // relights the dot at horizontalOFSET.
                releasePoint(0);
            }
        }
    }

    /**
     * Advances one item every 5 seconds and wraps to 0 at listSize. It reschedules only while
     * isRolling is true; onSaveInstanceState stops it and the next onResume starts it again.
     */
    private void advTimer(final int listSize) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With listSize 3 the index goes 1, 2, 0, 1 and so on; with listSize 0 it stays at
                // 0.
                horizontalOFSET++;
                if (horizontalOFSET >= listSize) {
                    horizontalOFSET = 0;
                }
                horizontalListView.setSelection(horizontalOFSET);
                if (isRolling && !mActivity.isFinishing()) {
                    advTimer(listSize);
                }
                releasePoint(horizontalOFSET);
            }
        }, 5000);
    }


    public void onSaveInstanceState(Bundle out) {
        isRolling = false;
        // A null token removes every pending runnable and message on this handler, ending the
        // timer chain.
        handler.removeCallbacksAndMessages(null);
        // Reset so the reload in the next onResume starts a new timer using the current item
        // count.
        ifFrstLoadData = true;
    }

    public void onResume() {
        isRolling = true;
        // isRolling is set before the reload, so the first tick of the new timer reschedules.
        getHomeData();
    }

    public View getListViewHead() {
        return listViewHead;
    }


    //重绘指示点，高亮当前位置
    private void releasePoint(int position) {
        // All dots are recreated on each call rather than updated in place.
        pointLayout.removeAllViews();
        // 5 dp, converted to pixels, on each side of every dot.
        int padding = Utils.convertDipOrPx(mActivity, 5);
        for (int i = 0; i < pointSize; i++) {
            ImageView imageView = new ImageView(mActivity);
            if (i == position) {
                imageView.setImageResource(R.drawable.span_on);
            } else {
                imageView.setImageResource(R.drawable.span_off);
            }
            imageView.setPadding(padding, 0, padding, 0);
            pointLayout.addView(imageView);
        }
    }
}
