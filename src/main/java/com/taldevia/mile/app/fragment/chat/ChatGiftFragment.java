/*
 * Shows a chat room's gift panel, lets the user send one of six gifts to the room's star, and
 * reports the result in the room. Once the activity is created it fetches the gift list and the
 * room's popularity score, and the popularity reply then loads the sender's balance. Sending a
 * gift checks whether the gift is free or affordable, posts the gift request, and then refreshes
 * popularity, free counts or balance. On success it either hands a thank-you text to the
 * registered listener or posts a system text to the group chat. The free gift has a one-minute
 * cooldown kept in preferences and shown by a background-driven progress bar.
 */
package com.taldevia.mile.app.fragment.chat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.taldevia.mile.app.activity.RechargeFeeActivity;
import com.taldevia.mile.app.adapter.ChatPublicAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.dialog.PromptDialog;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M002Req;
import com.taldevia.mile.app.entity.requestbean.M032Req;
import com.taldevia.mile.app.entity.requestbean.M177Req;
import com.taldevia.mile.app.entity.requestbean.M178Req;
import com.taldevia.mile.app.entity.requestbean.M179Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.ChatRenQiResponseResponseBean;
import com.taldevia.mile.app.entity.responsebean.ChatRoomGiftListResponseBean;
import com.taldevia.mile.app.entity.responsebean.CodeResponseBean;
import com.taldevia.mile.app.entity.responsebean.M002Resp;
import com.taldevia.mile.app.entity.responsebean.M032Resp;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.ChatConversationUtil;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.wediget.MyProgressBar;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 聊天，送礼
 */
public class ChatGiftFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Captured in onAttach and used for all view lookups, requests and UI-thread posts, so it must
     * be set before initView runs.
     */
    private Activity mActivity;

    /**
     * Click-target ids matched by position to gift list entries 0 to 5; entry 0 is the free gift,
     * whose id is the progress bar rather than an image.
     */
    private int[] giftIv = new int[]{R.id.chat_gift_free, R.id.chat_gift_30,
            R.id.chat_gift_90, R.id.chat_gift_100, R.id.chat_gift_520,
            R.id.chat_gift_999};

    /**
     * Price label ids, matched by the same position as giftIv and the gift list entries.
     */
    private int[] giftTv = new int[]{R.id.chat_gift_free_tv,
            R.id.chat_gift_30_tv, R.id.chat_gift_90_tv, R.id.chat_gift_100_tv,
            R.id.chat_gift_520_tv, R.id.chat_gift_999_tv,};

    private MyProgressBar freeIv;
    private ImageView gift30Iv, gift90Iv, gift100Iv, gift520Iv, gift999Iv;
    private Button btnClose;
    /**
     * Starts as an empty bean whose data is null, which tells initData to fetch the list; it is
     * replaced by the server reply once it arrives.
     */
    private ChatRoomGiftListResponseBean giftData;
    private String roomId, starName;
    private TextView renQiTv;
    private TextView chatMoneyTv;
    /**
     * Sender's balance as last read by getUserInfo or getGirlInfo; useGift compares gift prices
     * against it.
     */
    private int money;

    /**
     * Elapsed milliseconds of the free-gift cooldown. The progress thread writes it and the
     * UI-thread runnables read it.
     */
    private int progress = 0;
    /**
     * True when gift entry 0 still has free uses left; it gates the cooldown check in onClick and
     * the progress restart after a send.
     */
    private boolean fristFree = false;
    private boolean isPublic;
    private String startId;
    private ChatPublicAdapter publicAdapter;

    /**
     * Shared instance handed out by getInstance; onDestroy clears it so the next call builds a new
     * fragment.
     */
    public static ChatGiftFragment instance;

    /**
     * Preference key holding the last free-gift claim time, stored as a decimal string of epoch
     * milliseconds.
     */
    private static final String GIFT_CD = "gift_folwer";

    /**
     * Returns the existing instance unchanged when one is alive, so a different startId or adapter
     * passed later is ignored until onDestroy clears it.
     */
    public static ChatGiftFragment getInstance(String startId, ChatPublicAdapter publicAdapter) {
        if (instance == null) {
            instance = new ChatGiftFragment(startId, publicAdapter);
        }

        return instance;
    }

    /**
     * Used only through getInstance; it keeps the star id and the public chat adapter that
     * sendText appends to.
     */
    private ChatGiftFragment(String startId, ChatPublicAdapter publicAdapter) {
        this.startId = startId;
        this.publicAdapter = publicAdapter;
        giftData = new ChatRoomGiftListResponseBean();
    }

    /**
     * No-arg form the framework uses when it recreates the fragment; startId is then restored from
     * saved state in onCreate and publicAdapter stays null.
     */
    public ChatGiftFragment() {
        giftData = new ChatRoomGiftListResponseBean();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores startId only when the constructor did not already set it, which is the
        // recreation case.
        if (savedInstanceState != null && startId == null) {
            startId = savedInstanceState.getString("startId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("startId", startId);
    }

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    protected View onCreateFragmentContainer(LayoutInflater inflater,
                                             ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be added with arguments holding roomId and name; isPublic defaults to
        // false when absent.
        roomId = getArguments().getString("roomId");
        starName = getArguments().getString("name");
        isPublic = getArguments().getBoolean("isPublic", false);

        View view = inflater.inflate(R.layout.fragment_chat_gift, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here rather than in onCreateFragmentContainer because views are looked up through
        // the activity, so the inflated layout must already be in the activity's view tree.
        initView();
        initData();
        setListener();
    }

    /**
     * Finds views through the activity instead of the fragment's own view, so the ids must be
     * unique within the activity layout.
     */
    private void initView() {
        renQiTv = (TextView) mActivity.findViewById(R.id.chat_gift_renqi_tv);
        freeIv = (MyProgressBar) mActivity.findViewById(R.id.chat_gift_free);
        gift90Iv = (ImageView) mActivity.findViewById(R.id.chat_gift_90);
        gift30Iv = (ImageView) mActivity.findViewById(R.id.chat_gift_30);
        gift100Iv = (ImageView) mActivity.findViewById(R.id.chat_gift_100);
        gift520Iv = (ImageView) mActivity.findViewById(R.id.chat_gift_520);
        gift999Iv = (ImageView) mActivity.findViewById(R.id.chat_gift_999);
        chatMoneyTv = (TextView) mActivity.findViewById(R.id.chat_gift_money_tv);
        btnClose = (Button) mActivity.findViewById(R.id.dialog_send_close_btn);
    }

    @TargetApi(11)
    private void initData() {
        // 设置透明度
        freeIv.setAlpha(0.7f);

        // Skips the network call when a gift list from an earlier load is already held.
        if (giftData.data == null) {
            getGiftList();
        } else {
            setGiftData();
        }

        // The popularity reply triggers the balance load, so calling this also fills in the
        // balance text.
        getRenQi();
    }

    private void setListener() {
        freeIv.setOnClickListener(this);
        gift30Iv.setOnClickListener(this);
        gift100Iv.setOnClickListener(this);
        gift90Iv.setOnClickListener(this);
        gift520Iv.setOnClickListener(this);
        gift999Iv.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    /**
     * 获取当前房间人气
     */
    private void getRenQi() {
        // Request M177 for the room; the reply's renqi string drives the label, the balance reload
        // and the voice permission.
        MesDataManager.getInstance().getData(mActivity,
                new M177Req(roomId),
                ChatRenQiResponseResponseBean.class,
                new IBeanTaskListener() {
                    @Override
                    public void onFinish(BaseResponseBean obj) {
                        if (obj != null) {
                            ChatRenQiResponseResponseBean responseBean = (ChatRenQiResponseResponseBean) obj;
                            renQiTv.setText("今日贡献人气：" + responseBean.data.renqi);

                            // Picks the balance source by the user's role: getGirlInfo for girls,
                            // getUserInfo for everyone else.
                            if (MesUser.getInstance().getIsGirl()) {
                                getGirlInfo();
                            } else {
                                getUserInfo();
                            }
                            // A score of 50 or more grants voice chat. For example, "52" lets a
                            // non-girl user who lacks the stored voice flag post the guest system
                            // message once and then sets the flag, while "49" clears it.
                            if (Integer.parseInt(responseBean.data.renqi) >= 50) {
                                if (!MesUser.getInstance().getIsGirl() && !PreUtil.getBoolByName(PreUtil.canSendVoice)) {
                                    String msg = ChatConversationUtil.combineMsgContent(MesUser.getInstance().getUserName(),
                                            "sys", null, "成为今日本聊天室嘉宾，可以语音聊天");
                                    sendText(msg, "成为今日本聊天室嘉宾，可以语音聊天");
                                    MesUser.getInstance().setCanSendVoice(true);
                                }
                            } else {
                                MesUser.getInstance().setCanSendVoice(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(JSONObject obj) {

                    }
                });
    }

    /**
     * Fills each slot's label and image from giftData by position; it runs after the list loads
     * and again after a free gift is used.
     */
    private void setGiftData() {
        if (giftData != null) {
            for (int i = 0; i < giftData.data.length; i++) {
                TextView tv = (TextView) mActivity.findViewById(giftTv[i]);
                // Remaining free uses are free_num minus free_done_nums. For example, "3" and "1"
                // leave 2, so the label shows the free text; at 0 it shows the price followed by
                // the currency word.
                if ((Integer.parseInt(giftData.data[i].free_num) - Integer.parseInt(giftData.data[i].free_done_nums)) > 0) {
                    tv.setText("免费");
                } else {
                    tv.setText(giftData.data[i].mibi + "蜜币");
                }
                // Slot 0 decides fristFree from the label it just set, and its image goes into a
                // separate image view because its click id belongs to the progress bar.
                if (i == 0) {
                    if ("免费".equals(tv.getText().toString().trim())) {
                        fristFree = true;
                    } else {
                        fristFree = false;
                    }
                    ImageView imageView = (ImageView) mActivity.findViewById(R.id.chat_gift_free_img);
                    ImageLoader.getInstance().displayImage(giftData.data[i].prop_img, imageView);
                } else {
                    ImageView iv = (ImageView) mActivity.findViewById(giftIv[i]);
                    ImageLoader.getInstance().displayImage(giftData.data[i].prop_img, iv);
                }
            }
        }
    }

    // 获取礼物列表
    private void getGiftList() {
        // Loads the gift list for the star with M179; the reply replaces giftData and is rendered
        // at once.
        MesDataManager.getInstance().getData(mActivity,
                new M179Req(startId, "2"),
                ChatRoomGiftListResponseBean.class,
                new IBeanTaskListener() {
                    @Override
                    public void onFinish(BaseResponseBean obj) {
                        if (obj != null) {
                            giftData = (ChatRoomGiftListResponseBean) obj;
                            setGiftData();
                        }
                    }

                    @Override
                    public void onFailure(JSONObject obj) {
                        Utils.showToast(mActivity.getApplicationContext(), "网络请求失败");
                    }
                });
    }

    /**
     * Index is the gift list position chosen in onClick. The checks may stop early with a toast or
     * a recharge prompt; otherwise the gift request is posted.
     */
    private void useGift(final int index) {
        try {
            // Sending to oneself is refused before any price check or request.
            if (startId.equals(MesUser.getInstance().getUid())) {
                Toast.makeText(getActivity(), "不能给自己送礼物", Toast.LENGTH_SHORT).show();
                return;
            }

            // 不免费
            if (!((Integer.parseInt(giftData.data[index].free_num) - Integer.parseInt(giftData.data[index].free_done_nums)) > 0)) {
                // Only paid gifts are compared with the balance. For example, price "90" with
                // money 30 shows the prompt, and its confirm button opens recharge with the stored
                // level and the current balance.
                if (Integer.parseInt(giftData.data[index].mibi) > money) {
                    // 蜜币不足
                    PromptDialog dialog = new PromptDialog(mActivity, "蜜币不足啦", "礼物所需蜜币："
                            + giftData.data[index].mibi + "\n当前蜜币：" + money);
                    dialog.setSureTitle("充值");
                    dialog.setCancelTitle("取消");
                    dialog.setSureListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(),
                                    RechargeFeeActivity.class);
                            intent.putExtra("level",
                                    "" + PreUtil.getIntByName("level_level"));
                            intent.putExtra("mibi", "" + money);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                    return;
                }
            }
        } catch (Exception e) {
            // An exception thrown by the checks above is printed, and execution continues to the
            // send request.
            e.printStackTrace();
        }
        // 送礼物
        MesDataManager.getInstance().postData(mActivity,
                new M178Req(startId, giftData.data[index].id),
                CodeResponseBean.class, new IBeanTaskListener() {

                    @Override
                    public void onFinish(BaseResponseBean obj) {
                        if (obj != null) {
                            CodeResponseBean responseBean = (CodeResponseBean) obj;
                            if ("200".equals(responseBean.code)) {
                                // 送礼成功
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.showToast(mActivity.getApplicationContext(), "赠送成功");
                                        String msg = ChatConversationUtil.combineMsgContent(starName, "sys", null, "赠送了" + giftData.data[index].prop_name);
                                        // With a listener set, the listener gets the thank-you
                                        // text naming the gift and its popularity gain. Without
                                        // one, only non-girl users post the system message to the
                                        // room.
                                        if (onSendGiftEndListener != null) {
                                            onSendGiftEndListener.onFinished("送您"
                                                    + giftData.data[index].prop_name
                                                    + ",人气增加"
                                                    + giftData.data[index].mixing
                                                    + "，助您成星，加油！");
                                        } else {
                                            if (!MesUser.getInstance().getIsGirl()) {
                                                sendText(msg, "赠送了" + giftData.data[index].prop_name);
                                            }
                                        }

                                        // 刷新人气
                                        getRenQi();

                                        // 刷新礼物次数、刷新蜜币
                                        if ((Integer.parseInt(giftData.data[index].free_num) - Integer.parseInt(giftData.data[index].free_done_nums)) > 0) {
                                            // A free send adds one to the used count, stored back
                                            // as a string. For example, "1" becomes "2", and
                                            // re-rendering may switch the label to the price.
                                            giftData.data[index].free_done_nums = ""
                                                    + (Integer.parseInt(giftData.data[index].free_done_nums) + 1);
                                            // 免费1分钟自动进度条
                                            // 判断是否为免费礼物
                                            if (index == 0 && fristFree) {
                                                // Only the free gift starts the one-minute bar,
                                                // reset from zero.
                                                progress = 0;
                                                startProgress();
                                            }
                                            setGiftData();
                                        } else {
                                            // A paid send records the balance minus the gift price
                                            // on the shared user object.
                                            MesUser.getInstance().setMoney(money - Integer.parseInt(giftData.data[index].mibi));
                                            chatMoneyTv.setText("" + money);
                                        }
                                    }
                                });
                            } else {
                                Utils.showToast(mActivity.getApplicationContext(), responseBean.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(JSONObject obj) {
                        Utils.showToast(mActivity.getApplicationContext(), "网络请求失败");
                    }
                });
    }

    /**
     * Runs on a new thread, adding 1000 to progress each second and posting the value to the bar.
     * Starting from 0, it loops 61 times until progress reaches 61000, then posts a reset to 0.
     */
    private void startProgress() {
        new Thread(new Runnable() {

            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                // The loop exits only once progress passes 60000, so a progress value set above
                // that before the call skips straight to the reset.
                while (progress <= 60 * 1000) {
                    progress += 1000;
                    System.out.println(progress);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            freeIv.setProgress(progress);
                        }
                    });
                    // 等待
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        freeIv.setProgress(0);
                    }
                });

                Thread.currentThread().interrupt();
            }
        }).start();
    }

    /**
     * 发送文本
     */
    private void sendText(String content, final String prefix) {
        // Looks up the local conversation for the room so the sent message can be added to it
        // after upload.
        final EMConversation conversation = EMChatManager.getInstance()
                .getConversation(roomId);
        // An empty content string sends nothing and gives no feedback.
        if (content.length() > 0) {
            final EMMessage message = EMMessage
                    .createSendMessage(EMMessage.Type.TXT);
            message.setChatType(EMMessage.ChatType.GroupChat);
            TextMessageBody txtBody = new TextMessageBody(content);
            message.addBody(txtBody);
            message.setReceipt(roomId);
            // Sends the text as a group message addressed to roomId. The outcome arrives on SDK
            // callbacks, so UI work is posted to the UI thread.
            EMChatManager.getInstance().sendGroupMessage(message, new EMCallBack() {

                @Override
                public void onSuccess() {
                    // After the SDK send succeeds, the text is also uploaded with prefix plus
                    // "sys". The message is added locally only after that upload finishes, and not
                    // if the upload fails.
                    ChatConversationUtil.upLoadTextMsg(mActivity, roomId, prefix + "sys", new IBeanTaskListener() {
                        @Override
                        public void onFinish(BaseResponseBean obj) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    conversation.addMessage(message);
                                    if (publicAdapter != null) {
                                        // Appends the message body string to the public chat
                                        // adapter's data list when an adapter was supplied.
                                        publicAdapter.data.add(ChatConversationUtil.getMsgBodyStr(message));
                                    }
                                }
                            });

                        }

                        @Override
                        public void onFailure(JSONObject obj) {
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                    // A failed SDK send only shows a toast; nothing is added to the conversation.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showToast(mActivity.getApplicationContext(),
                                    "发送失败");
                        }
                    });

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
    }

    /**
     * Loads a regular user's balance with M032, where mibi is already an int. The progress HUD is
     * dismissed on both success and failure.
     */
    private void getUserInfo() {
        showProgressHUD("getUserInfo");
        MesDataManager.getInstance().getData(mActivity, new M032Req(), M032Resp.class, new IBeanTaskListener() {

            @Override
            public void onFinish(BaseResponseBean obj) {
                M032Resp resp = (M032Resp) obj;
                if (resp != null && resp.data != null) {
                    money = resp.data.level.mibi;
                    chatMoneyTv.setText("余额：" + money);
                }


                dissmisProgressHUD();
            }

            @Override
            public void onFailure(JSONObject obj) {
                dissmisProgressHUD();
            }
        });

    }

    /**
     * Loads a girl's balance with M002 and accepts it only with code "200"; mibi arrives as a
     * string and is parsed to an int.
     */
    private void getGirlInfo() {
        showProgressHUD("getGirlInfo");
        MesDataManager.getInstance().getData(mActivity, new M002Req(), M002Resp.class, new IBeanTaskListener() {
            @Override
            public void onFinish(BaseResponseBean obj) {
                if (obj != null) {
                    M002Resp resp = (M002Resp) obj;
                    if (resp.code.equals("200") && resp.data != null) {
                        money = Integer.parseInt(resp.data.user_info.level.mibi);
                        chatMoneyTv.setText("余额：" + money);
                    }
                }

                dissmisProgressHUD();
            }

            @Override
            public void onFailure(JSONObject obj) {
                dissmisProgressHUD();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The free gift goes through the cooldown check; the five other image views map straight
        // to gift positions 1 to 5.
        if (v.getId() == freeIv.getId()) {
            // 距离上一次领取大于1分钟 请求接口领取礼物
            if (fristFree) {
                long nowTime = System.currentTimeMillis();

                // The cooldown applies only while fristFree is true; once the free uses run out,
                // slot 0 is sent without it.
                String cacheTime = PreUtil.getStrByName(GIFT_CD);
                // No stored time means a first claim, so the current time is saved and the gift is
                // sent.
                if (cacheTime == null) {
                    // 第一次领取
                    PreUtil.save(GIFT_CD, "" + nowTime);
                } else {
                    // An empty stored time is treated as 0, so the elapsed time is always large
                    // enough and the claim goes through.
                    if (AndroidUtils.isStringEmpty(cacheTime)) {
                        cacheTime = "0";
                    }
                    long cacheTimeL = Long.parseLong(cacheTime);
                    // For example, a stored 1000 and now 45000 give 44000 ms, under 60000, so the
                    // claim is refused until 61000.
                    if ((nowTime - cacheTimeL) < 1 * 60 * 1000) {
                        // 还在cd中,不能领取
                        Utils.showToast(mActivity.getApplicationContext(), "冷却中");
                        return;
                    } else {
                        // The new claim time is saved before the request is sent, so the cooldown
                        // starts even if the send later fails.
                        PreUtil.save(GIFT_CD, "" + nowTime);
                    }
                }
            }

            useGift(0);
        } else if (v.getId() == gift30Iv.getId()) {
            useGift(1);
        } else if (v.getId() == gift90Iv.getId()) {
            useGift(2);
        } else if (v.getId() == gift100Iv.getId()) {
            useGift(3);
        } else if (v.getId() == gift520Iv.getId()) {
            useGift(4);
        } else if (v.getId() == gift999Iv.getId()) {
            useGift(5);
        } else if (v.getId() == R.id.dialog_send_close_btn) {
            // Removes this fragment from its manager; commitAllowingStateLoss does not throw when
            // the activity has already saved its state.
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 从上次领取到现在的距离时间
     */
    private void distanceCd() {
        String cacheTime = PreUtil.getStrByName(GIFT_CD);
        if (!AndroidUtils.isStringEmpty(cacheTime)) {
            long oldTime = Long.parseLong(cacheTime);
            long cd = System.currentTimeMillis() - oldTime;
            if (cd < 1 * 60 * 1000) {
                progress = (int) cd;
                startProgress();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Clears the shared instance so getInstance builds a new fragment with fresh arguments
        // next time.
        instance = null;
        super.onDestroy();
    }

    /**
     * Optional receiver of the thank-you text after a successful send; when set, it replaces the
     * room system message.
     */
    OnSendGiftEndListener onSendGiftEndListener;

    public void setOnSendGiftEndListener(OnSendGiftEndListener onSendGiftEndListener) {
        this.onSendGiftEndListener = onSendGiftEndListener;
    }

    /**
     * Callback for a completed gift send; the text names the gift and its popularity gain.
     */
    public interface OnSendGiftEndListener {
        void onFinished(String text);
    }
}
