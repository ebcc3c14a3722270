/*
 * A link span whose URL encodes an action as "type_colour_param"; for example "6_#FF0000_cats"
 * draws red text that opens the topic screen for "cats". The constructor parses the three fields,
 * updateDrawState paints the colour, and onClick dispatches by type. Some types start an activity
 * at once, while others chain server requests through MesDataManager before navigating. The status
 * field, set on click, tells the shared getGirlInfo callback whether to open a star profile or
 * start a chat.
 */
package com.taldevia.mile.app.wediget.textView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import com.taldevia.mile.app.activity.MesStarProActivity;
import com.taldevia.mile.app.activity.MesUserProActivity;
import com.taldevia.mile.app.activity.RechargeFeeActivity;
import com.taldevia.mile.app.activity.TaskCenterActivity;
import com.taldevia.mile.app.activity.TopicActivity;
import com.taldevia.mile.app.activity.WebShowActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.requestbean.M002Req;
import com.taldevia.mile.app.entity.requestbean.M357Req;
import com.taldevia.mile.app.entity.requestbean.M514Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M002Resp;
import com.taldevia.mile.app.entity.responsebean.M357Resp;
import com.taldevia.mile.app.entity.responsebean.M514Resp;
import com.taldevia.mile.app.utils.ChatUtils;
import com.taldevia.mile.app.utils.Utils;

import org.json.JSONObject;

public class HtmlURLSpan extends URLSpan {


    /**
     * Action code from the first URL field; it is 0 when missing or not an integer, which matches
     * no case, so the click does nothing.
     */
    private int type;
    private String param;
    /**
     * Red, green and blue as two-digit hex strings, white (FF, FF, FF) by default.
     */
    private String[] color = new String[3];
    private Activity mActivity;

    public HtmlURLSpan(String url,Activity activity) {
        super(url);
        mActivity = activity;
        // A null URL becomes empty, and TextUtils.split on "" yields an empty array, so every
        // field takes its default.
        String []s = TextUtils.split(url == null ? "" : url, "_");
        try {
            type = s.length > 0 ? Integer.parseInt(s[0].trim()) : 0;
        } catch (NumberFormatException e) {
            type = 0;
        }
        // The colour field must be exactly 7 characters with the last six hex; the first character
        // is skipped unchecked. For example "#1A2B3C" gives 1A, 2B, 3C.
        if(s.length > 1 && s[1].length()==7 && s[1].substring(1).matches("[0-9a-fA-F]{6}")){
            color[0]=s[1].substring(1, 3);
            color[1]=s[1].substring(3, 5);
            color[2]=s[1].substring(5, 7);
        }else{
            color[0]="FF";
            color[1]="FF";
            color[2]="FF";
        }
        // Only the third field is kept, so an underscore inside param splits it: "7_#000000_a_b"
        // gives param "a".
        param = s.length > 2 ? s[2] : "";
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Replaces the colour set by super with the parsed RGB at full alpha, e.g. "1A" becomes
        // 26. Parsing can't fail, because the constructor stored either validated hex or FF.
        ds.setARGB(0xFF, Integer.parseInt(color[0],16), Integer.parseInt(color[1],16), Integer.parseInt(color[2],16));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // Direct navigations use the clicked view's context; the request-backed types use
        // mActivity instead.
        Context context = widget.getContext();
        Intent intent = new Intent();
        switch (type) {
        case 1:
            // 用户主页
            status = PRO;
            checkUserId();
            break;
        case 2:
            // 聊天
            status = CHAT;
            getGirlInfo();
            break;
        case 3:
            // 充值
            intent.setClass(context, RechargeFeeActivity.class);
            context.startActivity(intent);
            break;
        case 4:
            // 任务
            intent.setClass(context, TaskCenterActivity.class);
            context.startActivity(intent);
            break;
        case 5:
            // 海选
            isHaixuan();
            break;
        case 6:// 话题
            intent.setClass(context, TopicActivity.class);
            intent.putExtra("topicWord", param);
            context.startActivity(intent);
            break;
        case 7:// 网页
            intent.setClass(context, WebShowActivity.class);
            intent.putExtra("title", "网页");
            intent.putExtra("url", param);
            context.startActivity(intent);
            break;
        }
    }

    private static final int PRO = 0x100;
    private static final int CHAT = 0x200;
    /**
     * Set before a request so that getGirlInfo's later callback knows which action was clicked.
     */
    private int status;

    /**
     * Shows a progress dialog and sends an M514 request for param, routing by is_star: "0"
     * continues to isHaixuan and "1" to getGirlInfo, whose callbacks close the dialog. On a
     * non-200 code or a failure the dialog is closed here.
     */
    private void checkUserId() {
        Utils.startProgressDialog(mActivity);
        MesDataManager.getInstance().getData(mActivity, new M514Req(param),
                M514Resp.class, new IBeanTaskListener() {

                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        if (bean != null) {
                            M514Resp resp = (M514Resp) bean;
                            if (resp.code == 200) {
                                if (resp.data.is_star.equals("0")) {
                                    isHaixuan();
                                } else if (resp.data.is_star.equals("1")) {
                                    getGirlInfo();
                                }
                            } else {
                                Utils.stopProgressDialog();
                            }
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        Utils.stopProgressDialog();
                    }
                });
    }

    /**
     * Sends an M357 request for param and opens a profile by state: 1 to 4 and 6 open the user
     * profile and 5 the star profile. States 1 to 4 pass head as the name, while 6 passes nname.
     */
    private void isHaixuan() {
        MesDataManager.getInstance().getData(mActivity, new M357Req(param), M357Resp.class, new IBeanTaskListener() {
            @Override
            public void onFinish(BaseResponseBean bean) {
                if (bean != null) {
                    M357Resp resp = (M357Resp) bean;
                    if (resp.code.equals("200")) {
                        if (resp.data.state.equals("1")) {
                            gotoUser(param,resp.data.head);
                        } else if (resp.data.state.equals("2")) {
                            gotoUser(param,resp.data.head);
                        } else if (resp.data.state.equals("3")) {
                            gotoUser(param,resp.data.head);
                        } else if (resp.data.state.equals("4")) {
                            gotoUser(param,resp.data.head);
                        } else if (resp.data.state.equals("5")) {
                            gotoStar(param, resp.data.nname);
                        } else if (resp.data.state.equals("6")) {
                            gotoUser(param, resp.data.nname);
                        }
                        // The dialog is closed on any 200 response, whatever the state.
                        Utils.stopProgressDialog();
                    }
                }
            }

            @Override
            public void onFailure(JSONObject jsonObj) {
                Utils.stopProgressDialog();
            }
        });
    }

    /**
     * Sends an M002 request for param and closes the dialog as soon as a result arrives. On a 200
     * code, status picks the action: PRO opens the star profile with girl_nname, and CHAT starts a
     * chat via ChatUtils with name, head and mi_level.
     */
    private void getGirlInfo() {
        MesDataManager.getInstance().getData(mActivity,
                new M002Req(param), M002Resp.class,
                new IBeanTaskListener() {

                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        Utils.stopProgressDialog();
                        if (bean != null) {
                            M002Resp resp = (M002Resp) bean;
                            if (resp.code.equals("200")) {
                                if (status == PRO) {
                                    gotoStar(param, resp.data.girl_nname);
                                } else if (status == CHAT) {
                                    ChatUtils.getInstance(mActivity).startChat(
                                            param, resp.data.girl_nname,
                                            resp.data.head, resp.data.mi_level,
                                            true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        Utils.stopProgressDialog();
                    }
                });
    }

    /**
     * Opens the user profile, passing the id and display name as extras.
     */
    private void gotoUser(String uid,String name) {
        Intent intent = new Intent();
        intent.setClass(mActivity, MesUserProActivity.class);
        intent.putExtra("userId", uid);
        intent.putExtra("userName", name);
        mActivity.startActivity(intent);
    }

    /**
     * Opens the star profile, passing the id and display name as extras.
     */
    private void gotoStar(String uid,String name) {
        Intent intent = new Intent();
        intent.putExtra("starId", uid);
        intent.putExtra("starName", name);
        intent.setClass(mActivity, MesStarProActivity.class);
        mActivity.startActivity(intent);
    }

}
