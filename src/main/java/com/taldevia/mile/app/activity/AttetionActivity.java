/*
 * Shows the signed-in user's followed stars in a pull-to-refresh list, first from a cached list
 * and then from a network request whose result replaces it and is written back to the cache. init
 * finds the views, data creates the adapter and starts loading, and listener wires the back and
 * search buttons, row taps, pulls and long-press unfollowing. listener depends on the adapter that
 * data creates, and data on the views that init finds, so they must run in that order. A confirmed
 * unfollow that succeeds reloads the list and clears that star's follow flag in the cache for the
 * current user id.
 */
package com.taldevia.mile.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldevia.mile.app.adapter.HomeAttentionAdapter;
import com.taldevia.mile.app.base.BaseFragmentActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.dialog.SearchMLWindow;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M039Req;
import com.taldevia.mile.app.entity.requestbean.M052Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.CancelAttention;
import com.taldevia.mile.app.entity.responsebean.M039Resp;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mldz.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AttetionActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Button backBtn;
    private TextView vTitleText;
    private PullToRefreshListView vAttentionList;
    private ImageView vNoDataShow;
    private Button searchBtn;
    private RelativeLayout ll_title;

    private HomeAttentionAdapter homeAttentionAdapter;
    private SearchMLWindow searchMLWindow;

    /**
     * Set by a long press and cleared by the next row tap, so the tap that can follow a long press
     * does not also open the profile.
     */
    private boolean longClick = false;
    /**
     * True only when firstLoadData found a cached list. It alone decides whether loads show and
     * stop the blocking progress dialog, and no network result changes it.
     */
    private boolean isHasData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.fragment_aettetion_action);
        super.onCreate(savedInstanceState);
    }




    @Override
    protected void init() {
        backBtn = (Button)findView(R.id.backBtn);
        vAttentionList = (PullToRefreshListView)findView(R.id.home_attention_stars_list);
        vNoDataShow = (ImageView)findView(R.id.home_attention_stars_image);
        searchBtn = (Button) findView(R.id.searchBtn);
        ll_title = (RelativeLayout) findView(R.id.ll_title);
        vTitleText = (TextView)findView(R.id.home_attention_title);
        // The search window is built with the title bar view, so ll_title has to be looked up
        // before this line.
        searchMLWindow = new SearchMLWindow(mActivity, ll_title);


    }

    @Override
    protected void data() {
        vTitleText.setText("喜欢");
        homeAttentionAdapter = new HomeAttentionAdapter(mActivity);
        vAttentionList.setAdapter(homeAttentionAdapter);
        // Runs after setAdapter so the cached rows have an adapter to go into.
        firstLoadData();
    }

    @Override
    protected void listener() {

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchMLWindow.openDissmissListener();
        // Routes a search hit by its type code. 512 opens the star profile, 256 the user profile
        // and 768 goes through UserUtils, and each of these then closes the window. 1024 only
        // shows a toast and leaves the window open.
        searchMLWindow.setOnSearchResult(new SearchMLWindow.OnSearchResult() {
            @Override
            public void searchResult(int type, String userId, String nickName, String photo) {
                Intent intent = new Intent();
                switch (type) {
                    case 512:
                        intent.putExtra("starId", userId);
                        intent.putExtra("starName", nickName);
                        intent.setClass(mActivity, MesStarProActivity.class);
                        startActivity(intent);
                        searchMLWindow.close();
                        break;
                    case 256:
                        intent.putExtra("userId", userId);
                        intent.putExtra("userName", nickName);
                        intent.setClass(mActivity, MesUserProActivity.class);
                        startActivity(intent);
                        searchMLWindow.close();
                        searchMLWindow.close();
                        break;
                    case 768:
                        UserUtils.gotoHaixuanProActivity(mActivity,userId);
                        searchMLWindow.close();
                        break;
                    case 1024:
                        Utils.showToast( mActivity.getApplicationContext(),"没有该用户");
                        break;
                }
            }
        });

        searchBtn.setOnClickListener(this);

        vAttentionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // A tap that arrives after a long press only resets the flag, so that one tap
                // opens nothing; later taps open the star's profile.
                if(longClick) {
                    longClick = false;
                }else {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, MesStarProActivity.class);
                    // The list position counts one row ahead of the adapter, so position 1 reads
                    // adapter item 0.
                    intent.putExtra("starId", homeAttentionAdapter.getItem(position - 1).girl_id);
                    intent.putExtra("starName", homeAttentionAdapter.getItem(position - 1).girl_nname);
                    startActivity(intent);
                }
            }
        });

        // Pulling down and pulling up both rerun the same full load. There is no paging, so
        // pulling up fetches the whole list again.
        vAttentionList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadAttention();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadAttention();
            }
        });

        // When the adapter reports a removed star, only the local follow flag for the current user
        // is cleared; no request is sent from here.
        homeAttentionAdapter.setDelAttent(new HomeAttentionAdapter.DelAttent() {
            @Override
            public void del(String gilrId) {
                CacheUtils.getInstance(mActivity).cacheAttentById(MesUser.getInstance().getUid(), gilrId, false);
            }
        });



        vAttentionList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {

                // Returning false below leaves the press unconsumed, so the flag is set to swallow
                // the row tap that may follow.
                longClick = true;
                String titleDel = getResources().getString(R.string.cancel_your_attention);
                String title = String.format(titleDel, homeAttentionAdapter.getItem(position - 1).girl_nname);
                // The star id is captured now for the cache update after a successful unfollow.
                final String girlId = homeAttentionAdapter.getItem(position - 1).girl_id;
                new AlertDialog.Builder(mActivity)
                        .setTitle(R.string.warn)
                        .setMessage(title)
                        .setPositiveButton(R.string.make_sure, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                showProgressHUD("");
                                // The unfollow request sends the row's id field, not girl_id;
                                // girl_id is used only for the local cache.
                                MesDataManager.getInstance().getData(mActivity, new M052Req(homeAttentionAdapter.getItem(position - 1).id),
                                        CancelAttention.class, new IBeanTaskListener() {

                                            @Override
                                            public void onFinish(BaseResponseBean bean) {
                                                dissmisProgressHUD();
                                                CancelAttention resp = (CancelAttention) bean;
                                                // Only a "200" code reloads the list and updates the
                                                // cache. Any other code, or a failure, just hides
                                                // the HUD and leaves the list as it is.
                                                if (resp.code.equals("200")) {
                                                    loadAttention();
                                                    CacheUtils.getInstance(mActivity).cacheAttentById(MesUser.getInstance().getUid(), girlId, false);
                                                }
                                            }

                                            @Override
                                            public void onFailure(JSONObject jsonObj) {
                                                dissmisProgressHUD();
                                            }
                                        });
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchBtn:
                searchMLWindow.show();
                break;
        }
    }

    /**
     * Shows the cached list at once when there is one, then always requests fresh data. With no
     * cache, the list's visibility is left to loadAttention.
     */
    private void firstLoadData() {

        M039Resp listBean = CacheUtils.getInstance(mActivity).get39ListData();

        if (listBean != null) {
            isHasData = true;
            homeAttentionAdapter.setDataSource(listBean.data);
            vAttentionList.setVisibility(View.VISIBLE);
            vNoDataShow.setVisibility(View.GONE);
        } else {
            isHasData = false;
        }

        loadAttention();
    }

    public void loadAttention() {

        // Without cached data there is nothing on screen, so a blocking dialog is shown. The same
        // isHasData test stops it in both callbacks.
        if (!isHasData) {
            Utils.startProgressDialog(mActivity);
        }

        MesDataManager.getInstance().getData(mActivity, new M039Req(),
                M039Resp.class, new IBeanTaskListener() {

                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        // Ends the pull animation whichever branch follows.
                        vAttentionList.onRefreshComplete();
                        M039Resp listBean = (M039Resp) bean;
                        // A null response, a null list and an empty list all show the no-data
                        // image instead of the list.
                        if (listBean == null || listBean.data == null || listBean.data.size() == 0) {
                            vNoDataShow.setVisibility(View.VISIBLE);
                            vAttentionList.setVisibility(View.GONE);
                        } else {
                            homeAttentionAdapter.setDataSource(listBean.data);
                            vNoDataShow.setVisibility(View.GONE);
                            vAttentionList.setVisibility(View.VISIBLE);
                        }
                        // The result is cached even when it is null or empty, so the next
                        // firstLoadData starts from it.
                        CacheUtils.getInstance(mActivity).save39ListData(listBean);

                        List<Long> starIdList = new ArrayList<Long>();
                        if (listBean != null && listBean.data != null) {
                            // Each girl_id must be a decimal long string. For example, "37"
                            // becomes 37L, while a non-numeric id makes parseLong throw.
                            for (int i = 0; i < listBean.data.size(); i++) {
                                starIdList.add(Long.parseLong(listBean.data.get(i).girl_id));
                            }
                        }
                        // Updates the cached followed ids from this result; a null response passes
                        // an empty list.
                        CacheUtils.getInstance(mActivity).updateAttentList(starIdList);
                        if (!isHasData) {
                            Utils.stopProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        // On failure, the list and no-data views keep whatever firstLoadData or an
                        // earlier load set.
                        if (!isHasData) {
                            Utils.stopProgressDialog();
                        }
                        vAttentionList.onRefreshComplete();
                    }
                });
    }

}
