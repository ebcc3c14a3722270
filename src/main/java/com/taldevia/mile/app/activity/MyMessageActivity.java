/*
 * Lists the current user's messages and opens the one that is tapped. initData requests the list
 * with cursor "0" through one of two requests, chosen by whether MesUser reports the user as a
 * girl, and then clears AvosMsgPref. Tapping a message of type "5" or "6" fetches its media info
 * and opens CommentActivity. Any other message with a push type opens MyMessageDetailActivity with
 * its text and time. Every request shows a progress HUD and dismisses it on both finish and
 * failure.
 */
package com.taldevia.mile.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.taldevia.mile.app.adapter.MessageListAdapter;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.IFastJsonBeanListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M106Req;
import com.taldevia.mile.app.entity.requestbean.M115Req;
import com.taldevia.mile.app.entity.requestbean.M116Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M106Resp;
import com.taldevia.mile.app.entity.responsebean.M115Resp;
import com.taldevia.mile.app.entity.responsebean.M116Resp;
import com.taldevia.mile.app.entity.responsebean.bean.MsgDataContent;
import com.taldevia.mile.app.pref.AvosMsgPref;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mldz.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyMessageActivity extends BaseActivity {

    private OFActionBar actionBar;
    private PullToRefreshListView msgListView;

    private ArrayList<MsgDataContent> listData;
    private MessageListAdapter messageAdapter;
    /**
     * Starts at "0" and is not changed in this class, so the list request is always made with "0".
     */
    private String messageId = "0";

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_message);
        super.onCreate(savedInstanceState);
        // Views are found first because the request callbacks from initData and the listeners from
        // setListener use msgListView and actionBar.
        initView();
        initData();
        setListener();
    }

    public void initView() {
        msgListView = (PullToRefreshListView) findView(R.id.msgListView);
        actionBar = (OFActionBar) findView(R.id.actionBar);
        actionBar.setTitles("我的消息");
    }

    public void initData() {
        context = this;
        listData = new ArrayList<MsgDataContent>();
        // The user type decides between M116Req and M115Req; both are sent with the same cursor.
        if (MesUser.getInstance().getIsGirl()) {
            getGirlMsgList(messageId);
        } else {
            getUserMsgList(messageId);
        }
        // The pref is cleared right after the request is started, not when it completes, so it is
        // cleared even if the request later fails.
        new AvosMsgPref(this).clear();
    }

    private void getGirlMsgList(String mid) {
        showProgressHUD("");
        MesDataManager.getInstance().getData(this, new M116Req(mid),M116Resp.class,
                new IFastJsonBeanListener() {

                    @Override
                    public void onFinish(BaseResponseBean responseBean) {
                        // The HUD is dismissed first, so it closes even for a null or non-"200"
                        // response.
                        dissmisProgressHUD();
                        if (responseBean != null) {
                            M116Resp mResponse = (M116Resp) responseBean;
                            // Only a "200" code with a non-empty list touches listData; any other
                            // reply leaves the screen as it was.
                            if (mResponse.code.equals("200")
                                    && mResponse.data != null) {
                                if (mResponse.data.size() > 0) {
                                    listData.clear();
                                    for (int i = 0; i < mResponse.data.size(); i++) {
                                        // For each returned entry, the list view is given the
                                        // adapter while the field is null; otherwise the existing
                                        // adapter is told its data changed.
                                        if (messageAdapter == null) {
                                            msgListView.setAdapter(messageAdapter);
                                        } else {
                                            messageAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        dissmisProgressHUD();
                    }
                });
    }

    private void getUserMsgList(String mid) {
        showProgressHUD("");
        MesDataManager.getInstance().getData(this, new M115Req(mid),
                M115Resp.class, new IFastJsonBeanListener() {

                    @Override
                    public void onFinish(BaseResponseBean responseBean) {
                        dissmisProgressHUD();
                        if (responseBean != null) {
                            // Same acceptance rule as the girl list: a "200" code and a non-empty
                            // list.
                            M115Resp mResponse = (M115Resp) responseBean;
                            if (mResponse.code.equals("200")
                                    && mResponse.data != null) {
                                if (mResponse.data.size() > 0) {
                                    listData.clear();
                                    for (int i = 0; i < mResponse.data.size(); i++) {
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        dissmisProgressHUD();
                    }
                });
    }

    public void setListener() {
        actionBar.setLeftBtnLitener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // List positions are offset by one, so position 1 maps to listData index 0; the
                // size check ignores taps past the end of the list.
                if (listData.size() > (position - 1)) {
                    final MsgDataContent msg = listData.get((position - 1));
                    // A message with no push type is not opened.
                    if (msg.pushType != null) {
                        // Types "5" and "6" need the media record, fetched by activityId, before
                        // CommentActivity can be started.
                        if (msg.pushType.equals("5") || msg.pushType.equals("6")) {
                            showProgressHUD("");
                            MesDataManager.getInstance().getData(MyMessageActivity.this,
                                    new M106Req(msg.activityId), M106Resp.class,
                                    new IBeanTaskListener() {
                                        @Override
                                        public void onFinish(BaseResponseBean responseBean) {
                                            dissmisProgressHUD();
                                            M106Resp resp = (M106Resp) responseBean;
                                            // A null response, or one with no data or info, ends
                                            // silently after the progress HUD is dismissed.
                                            if (resp == null || resp.data == null || resp.data.info == null) {
                                                return;
                                            }
                                            Intent intent = new Intent();
                                            // The info object travels as the "mediaInfo" extra, so
                                            // CommentActivity reads it from the intent rather than
                                            // fetching it again.
                                            intent.putExtra("mediaInfo", resp.data.info);
                                            intent.setClass(MyMessageActivity.this, CommentActivity.class);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onFailure(JSONObject jsonObj) {
                                            dissmisProgressHUD();
                                        }
                                    });

                        } else {
                            // Other types need no server call: the alert text and time are passed
                            // straight to the detail screen.
                            Intent intent = new Intent(MyMessageActivity.this, MyMessageDetailActivity.class);
                            intent.putExtra("content", msg.alert);
                            intent.putExtra("time", msg.time);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }
}
