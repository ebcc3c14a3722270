/*
 * Shows a star's fan ranking. The star id and name arrive as intent extras. The cached ranking is
 * drawn first, then replaced by a network fetch whose result is stored back to the cache. A shared
 * response field and two flags link the steps: setData checks whether the current user is among
 * the first 20 entries and, when there are more than 50 entries, fills a floating row from entry
 * 50 and shows it. The scroll listener later hides or shows that row using the same flags, and
 * tapping the row opens the current user's own page.
 */
package com.taldevia.mile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldevia.mile.app.adapter.StarFansAdapter;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M077Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M077Resp;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONObject;

public class StarFansActivity extends BaseActivity {

    /**
     * Floating row kept over the list. Its child views are looked up inside it, and it starts
     * hidden until setData decides whether to show it.
     */
    private LinearLayout xuanfuLayout;
    // 控件集合
    private TextView vRanking_count;
    private ImageView vIcon;
    private TextView vName;
    private TextView vDescrible;
    private TextView vShow_count;
    private ImageView vZhuangImg;
    private String starId;
    private ListView starListView;
    private StarFansAdapter starFansAdapter;
    /**
     * Latest ranking response, from the cache or the network. Both setData and isHaveUserIn20 read
     * it, so it must be set before either runs.
     */
    private M077Resp resp;
    /**
     * Set true once the current user's uid is found among the first 20 entries. Nothing sets it
     * back to false, so it stays true for the life of this activity.
     */
    private boolean isHaveUser = false;
    /**
     * True only when setData found more than 50 entries and chose to show the floating row; the
     * scroll listener keeps the row hidden while it is false.
     */
    private boolean isDayu20 ;
    private String starName;
    /**
     * Rounded avatar options for the floating row: a corner radius of 100 px and a placeholder
     * when the url is empty.
     */
    private DisplayImageOptions circleOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_star_fans);

        super.onCreate(savedInstanceState);
        // 创建显示图片的可选项
        circleOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loading_head_200_200)
                .displayer(new RoundedBitmapDisplayer(100)).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        // The order matters here. Views must be found before initData gives the adapter to the
        // list and starts loading, and setListener compares against starId, which initData sets.
        initView();

        initData();
        setListener();

    }

    /**
     * 找view
     */
    private void initView() {

        xuanfuLayout = (LinearLayout) findViewById(R.id.fans_list_item);
        xuanfuLayout.setVisibility(View.GONE);
        vRanking_count = (TextView) findView(xuanfuLayout, R.id.home_ranking_count);
        vIcon = (ImageView) findView(xuanfuLayout, R.id.ranking_icon);
        vName = (TextView) findView(xuanfuLayout, R.id.ranking_people_name);
        vDescrible = (TextView) findView(xuanfuLayout, R.id.ranking_describle);
        vShow_count = (TextView) findView(xuanfuLayout, R.id.ranking_show_count);
        vZhuangImg = (ImageView) findView(xuanfuLayout, R.id.ranking_show_icon);
        starListView = (ListView) findView(R.id.starListView);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        starId = getIntent().getStringExtra("starId");
        // Appends the fan-ranking suffix for the title. If the extra is missing, Java string
        // concatenation produces the text "null" followed by the suffix.
        starName = getIntent().getStringExtra("starName")+"的粉丝榜" ;
        starFansAdapter = new StarFansAdapter(this, starId);
        starListView.setAdapter(starFansAdapter);
        getListData(starId);
        setTitles(starName);
    }

    private void setListener() {
        // The scroll listener is attached only when the viewer is not this star; setData never
        // shows the floating row in that case either.
        if (!(MesUser.getInstance().getUid()).equals(starId)){
            starListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (isHaveUser) {
                        xuanfuLayout.setVisibility(View.GONE);
                    } else {
                        // Hides the row once the list's last row is on screen, or when setData did
                        // not enable it. With 60 rows, first visible 52 and 8 visible gives 60 >
                        // 59, so it is hidden; first visible 10 gives 18, so it is shown.
                        if ((firstVisibleItem + visibleItemCount > totalItemCount - 1) || isDayu20 == false) {
                            xuanfuLayout.setVisibility(View.GONE);
                        } else {
                            xuanfuLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        starListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                M077Resp.StarFansData  fan = starFansAdapter.getItem(position);
                // getItem may return null for a position; only a non-null entry opens that user's
                // page by uid.
                if ( fan!=null ) {
                    UserUtils.openUser(mActivity,  fan.uid );
                }
            }
        });

        xuanfuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating row always opens the current user's own page. It picks the star
                // page or the user page from the isGirl flag, and each target uses its own pair of
                // extra keys.
                boolean isGirl = MesUser.getInstance().getIsGirl();
                if (isGirl) {
                    Intent intent = new Intent();
                    intent.putExtra("starId", MesUser.getInstance().getUid());
                    intent.putExtra("starName", MesUser.getInstance().getNname());
                    intent.setClass(mActivity, MesStarProActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("userId", MesUser.getInstance().getUid());
                    intent.putExtra("userName", MesUser.getInstance().getNname());
                    intent.setClass(mActivity, MesUserProActivity.class);
                    startActivity(intent);
                }
            }
        }) ;
    }


    /**
     * 获取粉丝榜数据，先显示缓存，再从网络更新
     *
     * @param gid 明星id
     */
    private void getListData(final String gid) {

        // The HUD stays up until the network call ends, even when cached data has already been
        // drawn.
        showProgressHUD("");
        // Cached response for this star id, or null when there is none. It is shown at once so the
        // list is not empty while the request runs.
        resp = CacheUtils.getInstance(mActivity).get77Data(gid);
        if (resp != null) {
            setData();
        }

        MesDataManager.getInstance().getData(StarFansActivity.this, new M077Req(gid),M077Resp.class, new IBeanTaskListener() {
            @Override
            public void onFinish(BaseResponseBean bean) {
                dissmisProgressHUD();
                // A null bean leaves whatever the cache drew. A non-null one replaces resp, is
                // saved under the same gid, and is redrawn.
                if (bean != null) {
                    resp = (M077Resp) bean;
                    CacheUtils.getInstance(mActivity).save77Data(resp,gid);
                    setData();

                }
            }

            @Override
            public void onFailure(JSONObject jsonObj) {
                // On failure only the HUD is dismissed; any cached list stays on screen.
                dissmisProgressHUD();
            }
        });

    }

    private void setData() {
        // Nothing changes unless the response has code 200 and at least one entry. isHaveUserIn20
        // must run first because the next condition reads isHaveUser.
        if (resp.code == 200 && resp.data.size() > 0) {
            isHaveUserIn20();
            // With 51 or more entries, a viewer who is neither the star nor in the top 20 sees
            // entry index 50 in the floating row, and the full list still goes to the adapter.
            if (resp.data.size() > 50 && !(MesUser.getInstance().getUid()).equals(starId) && !isHaveUser) { // 如果大于50显示浮动层
                xuanfuLayout.setBackgroundResource(R.color.rank_mine_back);
                setFloatView(resp.data.get(50));
                xuanfuLayout.setVisibility(View.VISIBLE);
                isDayu20 = true;
            } else {
                isDayu20 = false;
                // Otherwise the last entry is removed before the list goes to the adapter. With 30
                // entries the adapter gets 29, and a single-entry response leaves it empty.
                resp.data.remove(resp.data.size() - 1);
                xuanfuLayout.setVisibility(View.GONE);
            }
            starFansAdapter.setDataSource(resp.data);

        }
    }

    /**
     * 设置浮动view的值
     */
    public void setFloatView(M077Resp.StarFansData bean) {
        String starIconUrl = bean.facePath;
        String userName = bean.username;
        // gongxian must be a decimal string: Float.parseFloat throws NumberFormatException on
        // other text and NullPointerException on null.
        float gongXian = Float.parseFloat(bean.gongxian);

        int level = 0;
        // An empty or null level counts as 0; a non-empty level must parse as an integer.
        if (!TextUtils.isEmpty(bean.level)){ // 如果level为空则为0
            level = Integer.parseInt(bean.level);
        }
        String ranking = bean.index + "";

        int imageUrl = 0;
        // Levels 0 to 23 each pick a badge drawable. Any other level keeps 0, and
        // setBackgroundResource(0) then clears the badge background.
        switch (level) {
            case 0:
                imageUrl = R.drawable.level_u_0;
                break;
            case 1:
                imageUrl = R.drawable.level_u_01;
                break;
            case 2:
                imageUrl = R.drawable.level_u_02;
                break;
            case 3:
                imageUrl = R.drawable.level_u_03;
                break;
            case 4:
                imageUrl = R.drawable.level_u_04;
                break;
            case 5:
                imageUrl = R.drawable.level_u_05;
                break;
            case 6:
                imageUrl = R.drawable.level_u_06;
                break;
            case 7:
                imageUrl = R.drawable.level_u_07;
                break;
            case 8:
                imageUrl = R.drawable.level_u_08;
                break;
            case 9:
                imageUrl = R.drawable.level_u_09;
                break;
            case 10:
                imageUrl = R.drawable.level_u_10;
                break;
            case 11:
                imageUrl = R.drawable.level_u_11;
                break;
            case 12:
                imageUrl = R.drawable.level_u_12;
                break;
            case 13:
                imageUrl = R.drawable.level_u_13;
                break;
            case 14:
                imageUrl = R.drawable.level_u_14;
                break;
            case 15:
                imageUrl = R.drawable.level_u_15;
                break;
            case 16:
                imageUrl = R.drawable.level_u_16;
                break;
            case 17:
                imageUrl = R.drawable.level_u_17;
                break;
            case 18:
                imageUrl = R.drawable.level_u_18;
                break;
            case 19:
                imageUrl = R.drawable.level_u_19;
                break;
            case 20:
                imageUrl = R.drawable.level_u_20;
                break;
            case 21:
                imageUrl = R.drawable.level_u_21;
                break;
            case 22:
                imageUrl = R.drawable.level_u_22;
                break;
            case 23:
                imageUrl = R.drawable.level_u_23;
                break;
        }
        // 因为是50之外的用户，显示为50名之外
        if ( Integer.parseInt(ranking) > 50 ){
            vRanking_count.setText("50+");
        }else{
            vRanking_count.setText(ranking);
        }
        // 通过图片url 获取图片到imageview
        final String url = starIconUrl;

        // The image load is posted to the calling thread's looper, so it runs after the current
        // call returns. url is a final local so the runnable can capture it.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                ImageLoader.getInstance().displayImage(url, vIcon,circleOptions);
            }
        });
            vName.setText(userName);
            // Formats the contribution number through the add_fans_count string resource.
            String temp = Utils.fillerNumber(gongXian, R.string.add_fans_count, mActivity.getApplicationContext());
            vDescrible.setText(temp);
            vShow_count.setText("" + level);
            vZhuangImg.setBackgroundResource(imageUrl);

    }

    /**
     * 获得前20块是否有本人
     */
    private void isHaveUserIn20(){
        if (resp != null ){
            int length ;
            // Scans at most the first 20 entries; a list of 8 scans all 8.
            if ( resp.data.size() > 20 ){
                length = 20 ;
            } else{
                length = resp.data.size() ;
            }
            for (int i = 0; i < length ; i++){
                // equals is called on each entry's uid, so every scanned entry needs a non-null
                // uid.
                if ( (resp.data.get(i).uid).equals (MesUser.getInstance().getUid())){
                    isHaveUser = true ;
                }
            }
        }

    }

}
