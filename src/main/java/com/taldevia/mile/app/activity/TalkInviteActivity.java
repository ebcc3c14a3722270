/*
 * Shows a pull-to-refresh list of chat invites and lets the current user publish a new one.
 * initData fetches one page by time cursor, with "0" for the first page. It feeds the adapter and
 * records the last item's creatTime in lastTime, and pull-up reuses that as the next cursor.
 * Tapping a row resolves the poster's profile, from the cache first and the network on a miss, and
 * startJump opens a chat only for STAR users. addNewInvite branches on the current user's gender
 * flag and cached role: it posts the invite, shows a toast, or checks audition status through M351
 * before prompting.
 */
package com.taldevia.mile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taldevia.mile.app.adapter.TalkInviteAdpter;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.MesHttpManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.request.TalkInvitListReq;
import com.taldevia.mile.app.entity.request.TalkInviteReq;
import com.taldevia.mile.app.entity.requestbean.M351Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.TalkInviteListResp;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M351Resp;
import com.taldevia.mile.app.entity.responsebean.bean.MsgDataContent;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.ChatUtils;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.utils.db.CacheUtils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mile.pulltorefresh.PullToRefreshBase;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mldz.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TalkInviteActivity extends BaseActivity{
    
    PullToRefreshListView listView = null;
    OFActionBar actionBar = null;
    TalkInviteAdpter adapter;
    List<MsgDataContent> data;
    LinearLayout llNoContent;
    /**
     * Cursor for the next page: the creatTime of the last item in the most recent non-empty page.
     * Empty until the first such page arrives.
     */
    String lastTime;
    
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        setContentView(R.layout.activity_talkinvite_message);
        super.onCreate(savedInstanceState);
        initView();
        // "0" asks for the newest page; later pages pass lastTime instead.
        initData("0");
    }
    
    private void initView(){
        listView = (PullToRefreshListView) findView(R.id.msgListView);
        actionBar = (OFActionBar) findView(R.id.actionbar);
        actionBar.setTitles("聊天邀请");
        data = new ArrayList<MsgDataContent>();
        adapter = new TalkInviteAdpter(this);
        listView.setAdapter(adapter);
        llNoContent = (LinearLayout) findView(R.id.llNoContent);

        
        // The right action bar button publishes a new invite through addNewInvite.
        actionBar.setRightBtnStr("发布", new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                addNewInvite();
                
            }
        });
        actionBar.setRightBtnSize();
        
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                
                initData("0");
                
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                
                // With no cursor yet there is nothing to page from, so the pull-up spinner is
                // closed at once instead of being left running.
                if(!AndroidUtils.isStringEmpty(lastTime))
                   initData(lastTime);
                else
                   listView.onRefreshComplete();
                
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted down by one before indexing talkList, so position 1
                // maps to the first entry.
                TalkInviteListResp.Data data = adapter.talkList.get(position - 1);
                // Cached profile first; the network lookup runs only when the cache has none, and
                // startJump then runs from its success callback.
                UserProfileResp userProfileResp =  CacheUtils.getInstance(mContext).getUserProfileRespData(data.userid);
                if(userProfileResp == null){
                    UserUtils.getUserProfile(mContext,data.userid, new OnTaskListener(){
                        @Override
                        public void onSuccess(BaseResponse resp) {
                            super.onSuccess(resp);
                            startJump((UserProfileResp) resp);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            super.onFailure(code, msg);
                        }
                        
                    });
                }else{
                    startJump(userProfileResp);
                }
            }
        });

        
        initData("0");
    }
    private void startJump(UserProfileResp resp){
        // Only profiles whose role is exactly "STAR" open a chat; any other role gets a toast
        // instead.
        if(resp.data.role.equals("STAR")){
            String id = resp.data.userid;
            String name = resp.data.starBasicInfor.girl_nname;
            String head = resp.data.starBasicInfor.head;
            String level = resp.data.starcharts.mi_level;
            
            ChatUtils.getInstance(TalkInviteActivity.this).startChat(id,name, head, level,true);
        }else{
            Utils.showToast(TalkInviteActivity.this, "该用户还不是蜜星");
        }
    }

    private void initData(final String time){
        // The progress dialog opened here is closed in both the success and the failure callback.
        Utils.startProgressDialog(this);

        MesHttpManager.getInstance().doGet(this, "http://api.service.example:9080/mesapi/star/chat", new TalkInvitListReq(time),TalkInviteListResp.class, new OnTaskListener() {
            
            @Override
            public void onSuccess(BaseResponse resp) {
                super.onSuccess(resp);
                Utils.stopProgressDialog();
                // Ends the pull-to-refresh animation whichever direction started this load.
                listView.onRefreshComplete();
                if(resp!= null){
                    TalkInviteListResp trueReponse = (TalkInviteListResp) resp;
                    // lastTime moves only when the page has items. An empty page keeps the old
                    // cursor: if the last page ended at creatTime T, the next pull-up asks for T
                    // again.
                    if(trueReponse.data != null && trueReponse.data.size() > 0){
                        lastTime = trueReponse.data.get(trueReponse.data.size() - 1).creatTime;
                    }
                    // The adapter receives the same time string that was sent in the request,
                    // along with the response.
                    adapter.setData((TalkInviteListResp) resp,time);
                    // Shows the no-content view instead of the list when the adapter holds no rows
                    // after this page.
                    if(adapter.getCount() > 0){
                        llNoContent.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }else{
                        llNoContent.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
            }
            
            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                Utils.stopProgressDialog();
                listView.onRefreshComplete();
                // On failure the list stays visible if earlier rows exist; otherwise the empty
                // view is shown.
                if(adapter.getCount() > 0){
                    llNoContent.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }else{
                    llNoContent.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        });
        
    }

    private void addNewInvite(){
        try {
            // The gender-flag branch may publish directly, but only if the cached profile of the
            // current user has role "STAR".
            if(MesUser.getInstance().getIsGirl()){
                UserProfileResp userProfileResp = CacheUtils.getInstance(mContext).getUserProfileRespData(MesUser.getInstance().getUid());
                if(!userProfileResp.data.role.equals("STAR")){
                    Utils.showToast(this, "您还不是蜜星，无法发布聊天邀请哦");
                }else{
                    MesHttpManager.getInstance().post(this, "http://api.service.example:9080/mesapi/star/chat", new TalkInviteReq(MesUser.getInstance().getUid()),BaseResponse.class, new OnTaskListener() {
                        
                        @Override
                        public void onSuccess(BaseResponse resp) {
                            super.onSuccess(resp);
                            // Only a response code of exactly "200" shows the success toast and
                            // reloads from the first page so the new invite appears.
                            if(resp.code.equals("200")){
                                Utils.showToast(TalkInviteActivity.this, getString(R.string.publish_invite_ok));
                                initData("0");
                            }
                        }
                        
                        @Override
                        public void onFailure(int code, String msg) {
                            super.onFailure(code, msg);
                        }
                    });
                }
             }else{
                 // Other users cannot publish; this branch only tells them how to qualify, based
                 // on their cached role.
                 UserProfileResp[] userProfileResp = new UserProfileResp[1];
                 userProfileResp[0] = CacheUtils.getInstance(mContext).getUserProfileRespData(MesUser.getInstance().getUid());
                 // Role "USER": audition status is fetched through M351 to pick between a toast
                 // and a prompt.
                 if(userProfileResp[0].data.role.equals("USER")){
                     Utils.startProgressDialog(mActivity);
                     MesDataManager.getInstance().getData(mActivity, new M351Req(), M351Resp.class, new IBeanTaskListener() {
                         @Override
                         public void onFinish(BaseResponseBean bean) {
                             Utils.stopProgressDialog();
                             if (bean != null) {
                                 M351Resp m351 = (M351Resp) bean;
                                 if(m351.data != null){
                                     // With status "1" and info.state anything but "1", only a
                                     // toast appears. Every other case shows the audition prompt,
                                     // for example status "0", or status "1" with state "1".
                                     if(m351.data.status.equals("1") && !m351.data.info.state.equals("1")){
                                        Utils.showToast(mContext, "通过海选即可发布");
                                     }else{
                                         final PromptDialog dialog = new PromptDialog(mActivity, "提示", "只有通过海选的蜜星可以发布聊天邀请");
                                         dialog.setSureTitle("参加海选");
                                         dialog.setCancelTitle("取消");
                                         dialog.setSureListener(new View.OnClickListener() {
                                             
                                             @Override
                                             public void onClick(View v) {
                                                 dialog.dismiss();
                                                 // The dialog is dismissed first, then the audition
                                                 // sign-up screen opens.
                                                 Intent intent = new Intent(TalkInviteActivity.this,ApplyJoinAuditionActivity.class);
                                                 startActivity(intent);
                                             }
                                         });
                                         dialog.show();
                                     }
                                 }
                             }
                         }
                         
                         @Override
                         public void onFailure(JSONObject jsonObj) {
                             // A failed status request only closes the progress dialog; nothing
                             // else is shown.
                             Utils.stopProgressDialog();
                         }
                     });
                 }else if(userProfileResp[0].data.role.equals("AUDITION")){

                     // Role "AUDITION" gets a toast. Any role other than "USER" or "AUDITION"
                     // falls through with no feedback.
                     Utils.showToast(mContext, "通过海选即可发布");
                 }
             }
        } catch (Exception e) {
            // Any exception in either branch is caught here and only printed, so the tap ends
            // silently.
            e.printStackTrace();
        }
    }
}
