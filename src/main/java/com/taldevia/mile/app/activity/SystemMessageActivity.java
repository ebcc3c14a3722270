/*
 * Shows system messages in a pull-to-refresh list, paging through the server by message id. Every
 * load goes through initData. A msgId of "0" fetches the first page and clears the shared data
 * list, while pull-up passes the id of the last loaded message as the cursor. Each item's JSON
 * payload is reduced to its alert text and a formatted time, appended to data, and the whole list
 * is handed to the adapter again. The empty view shows only when a load yields nothing and the
 * adapter is still empty.
 */
package com.taldevia.mile.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taldevia.mile.app.adapter.SystemMessageAdapter;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.M523Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M523Resp;
import com.taldevia.mile.app.entity.responsebean.bean.MsgDataContent;
import com.taldevia.mile.app.manager.MesMsgManager;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.TimeUtils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mldz.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */
public class SystemMessageActivity extends BaseActivity {
    PullToRefreshListView listView = null;
    OFActionBar actionBar = null;

    SystemMessageAdapter adapter;

    /**
     * Id of the last message on the latest non-empty page, used by pull-up as the cursor. While it
     * is empty, pull-up just ends the refresh.
     */
    private String lastMsgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_system_message);
        super.onCreate(savedInstanceState);
        initView();
        initData("0");

    }

    private void initView() {
        listView = (PullToRefreshListView) findView(R.id.msgListView);
        actionBar = (OFActionBar) findView(R.id.actionbar);
        actionBar.setTitles("蜜助手");

        // data must exist before the first load, because onFinish appends to it.
        data = new ArrayList<>();
        adapter = new SystemMessageAdapter(this);
        listView.setAdapter(adapter);

        llNoContent=(LinearLayout)findView(R.id.llNoContent);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData("0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!AndroidUtils.isStringEmpty(lastMsgId)) {
                    initData(lastMsgId);
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
    }

    LinearLayout llNoContent;

    List<MsgDataContent> data;

    private void initData(final String msgId) {
        // Called on every load, pull-up pages included, before the request is sent.
        MesMsgManager.getInstance().setSystemToZero();
        showProgressHUD("");
        MesDataManager.getInstance().getData(this,
                new M523Req(msgId, 1), M523Resp.class, new IBeanTaskListener() {
                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        dissmisProgressHUD();
                        listView.onRefreshComplete();
                        if (bean != null) {
                            llNoContent.setVisibility(View.GONE);
                            M523Resp resp = (M523Resp) bean;
                            if (resp.code.equals("200") && resp.data != null && resp.data.size() > 0) {
                                // Only a first-page request clears the list; later pages append.
                                // An empty first-page response goes to the else branch and leaves
                                // the old items in place.
                                if (msgId.equals("0")) {
                                    data.clear();
                                }
                                // The cursor is taken from the last item of this page, before any
                                // payload is parsed.
                                lastMsgId = resp.data.get(resp.data.size() - 1).id;
                                for (int i = 0; i < resp.data.size(); i++) {
                                    try {
                                        // An entry whose data is not valid JSON or has no "alert"
                                        // key throws JSONException and is skipped, while the rest
                                        // of the page is still added.
                                        JSONObject jsonObject = new JSONObject(resp.data.get(i).data);
                                        MsgDataContent content = new MsgDataContent();
                                        content.bottomContent = jsonObject.getString("alert");
                                        // create_time holds seconds, and multiplying by 1000 gives
                                        // the milliseconds Date expects; for example, "60" becomes
                                        // 60000.
                                        content.time = TimeUtils.getCommentTime(new Date(Long.parseLong(resp.data.get(i).create_time) * 1000));
                                        data.add(content);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }
                                // The same list object is passed each time, grown or cleared in
                                // place.
                                adapter.setData(data);
                            } else {
                                // A response without items shows the no-content view only when the
                                // adapter has nothing to show.
                                if (adapter.getCount() > 0) {
                                    llNoContent.setVisibility(View.GONE);
                                } else {
                                    llNoContent.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        dissmisProgressHUD();
                        listView.onRefreshComplete();
                        // After a failed load, any items already loaded stay visible, and the
                        // no-content view appears only if there are none.
                        if (adapter.getCount() > 0) {
                            llNoContent.setVisibility(View.GONE);
                        } else {
                            llNoContent.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
