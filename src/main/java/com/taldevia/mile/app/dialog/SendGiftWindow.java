/*
 * Shows a popup with six gift slots for sending a gift, along with the current coin balance and
 * links to recharge or earn more. pageData reads the balance from MesUser and loads the gift list
 * through MesDataManager. That list is kept in a static cache, so later windows reuse it instead
 * of requesting it again, and setGiftData paints the slots from it. Tapping a slot calls useGift,
 * which checks the balance and deducts the price locally. It then queues a SendManager.GiftTask
 * and notifies the listener; if the balance is too low, it opens a recharge prompt. setId supplies
 * the ids that each queued task carries.
 */
package com.taldevia.mile.app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldevia.mile.app.activity.RechargeFeeActivity;
import com.taldevia.mile.app.activity.TaskCenterActivity;
import com.taldevia.mile.app.customview.ZPopupWindow;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.PreUtil;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M041Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M041Resp;
import com.taldevia.mile.app.manager.SendManager;
import com.taldevia.mile.app.utils.StatUtil;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class SendGiftWindow extends ZPopupWindow {
    private Activity mActivity;
    private LinearLayout ll_plus1, ll_plus20, ll_plus210, ll_plus99, ll_plus5200, ll_plus9999;
    private Button dialog_send_close_btn;
    private TextView recharge_last_fee, tv_recharge_pay, tv_earn_money;
    private int mibiNum;
    private OnSendGiftListener onSendGiftListener;
    private Object tag;
    private String girlId;
    private String aid;

    public int payIndex = 0;
    /**
     * Static, so it is shared by every instance in the process: once one window loads a valid
     * list, later windows skip the request. It is set back to null only when a response has no
     * data.
     */
    private static M041Resp presentData;

    /**
     * Parallel to giftTv: position i holds the image view of gift i in the loaded list, so
     * setGiftData expects at most six gifts.
     */
    private int[] giftIv = {R.id.chat_gift_free, R.id.chat_gift_30, R.id.chat_gift_90, R.id.chat_gift_100, R.id.chat_gift_520, R.id.chat_gift_999};
    private int[] giftTv = {R.id.chat_gift_free_tv, R.id.chat_gift_30_tv, R.id.chat_gift_90_tv, R.id.chat_gift_100_tv, R.id.chat_gift_520_tv, R.id.chat_gift_999_tv};

    public SendGiftWindow(Activity context, View parent) {
        mActivity = context;
        int width = Utils.getScreenWidth(context);
        // The popup spans the full screen width and is 220dp tall, converted to pixels for the
        // current display.
        int height = Utils.convertDipOrPx(context, 220);
        init(context, parent, R.layout.dialog_send_gift, width, height, 6);
    }

    @Override
    protected void pageInit() {
        ll_plus1 = (LinearLayout) getParent().findViewById(R.id.ll_plus1);
        ll_plus20 = (LinearLayout) getParent().findViewById(R.id.ll_plus20);
        ll_plus99 = (LinearLayout) getParent().findViewById(R.id.ll_plus99);
        ll_plus210 = (LinearLayout) getParent().findViewById(R.id.ll_plus210);
        ll_plus5200 = (LinearLayout) getParent().findViewById(R.id.ll_plus5200);
        ll_plus9999 = (LinearLayout) getParent().findViewById(R.id.ll_plus9999);
        dialog_send_close_btn = (Button) getParent().findViewById(R.id.dialog_send_close_btn);
        recharge_last_fee = (TextView) getParent().findViewById(R.id.recharge_last_fee);
        tv_recharge_pay = (TextView) getParent().findViewById(R.id.tv_recharge_pay);
        tv_earn_money = (TextView) getParent().findViewById(R.id.tv_earn_money);
    }

    @Override
    protected void pageData() {
        // Needs pageInit to have run first, because recharge_last_fee is dereferenced here.
        mibiNum = MesUser.getInstance().getMoney();
        // The int balance becomes a float through string concatenation and is formatted with the
        // fan_fee_last string resource.
        recharge_last_fee.setText(Utils.fillerNumber(Float.parseFloat("" + mibiNum), R.string.fan_fee_last, mActivity.getApplicationContext()));
        // The request is made only while the cache is empty, and a progress dialog covers the
        // wait.
        if (presentData == null) {
            Utils.startProgressDialog(mActivity);
            MesDataManager.getInstance().getData(mActivity, new M041Req(), M041Resp.class, new IBeanTaskListener() {
                @Override
                public void onFinish(BaseResponseBean bean) {
                    presentData = (M041Resp) bean;
                    if (presentData != null && presentData.data != null) {
                        setGiftData();
                    } else {
                        // Clears a response that had no data so the next pageData call requests
                        // the list again instead of reusing an empty cache.
                        presentData = null;// 没取到列表，下次再取
                    }
                    Utils.stopProgressDialog();
                }

                @Override
                public void onFailure(JSONObject jsonObj) {
                    // On failure the cache stays null, so the slots keep their layout defaults and
                    // the next pageData retries.
                    Utils.stopProgressDialog();
                }
            });
        } else {
            setGiftData();
        }
    }

    /**
     * Replaces only this window's local balance and its label. MesUser is not updated here.
     */
    public void setMoney(int money) {
        mibiNum = money;
        recharge_last_fee.setText(Utils.fillerNumber(Float.parseFloat("" + mibiNum), R.string.fan_fee_last, mActivity.getApplicationContext()));
    }

    @Override
    protected void pageListener() {
        // Each slot passes its list position to useGift and logs its own stat event, 14 through
        // 19. Positions follow this click order, so ll_plus99 is gift 2 and ll_plus210 is gift 3.
        ll_plus1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                useGift(0);
                StatUtil.statisic(mActivity, 14);
            }
        });
        ll_plus20.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                useGift(1);
                StatUtil.statisic(mActivity, 15);
            }
        });
        ll_plus99.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                useGift(2);
                StatUtil.statisic(mActivity, 16);
            }
        });
        ll_plus210.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                useGift(3);
                StatUtil.statisic(mActivity, 17);
            }
        });
        ll_plus5200.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                useGift(4);
                StatUtil.statisic(mActivity, 18);
            }
        });
        ll_plus9999.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                useGift(5);
                StatUtil.statisic(mActivity, 19);
            }
        });
        dialog_send_close_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
            }
        });
        tv_recharge_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the recharge screen without the level and balance extras that showRecharge
                // adds.
                Intent intent = new Intent(mActivity, RechargeFeeActivity.class);
                mActivity.startActivity(intent);
            }
        });
        tv_earn_money.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, TaskCenterActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Both ids are copied into every GiftTask built by useGift, so they should be set before the
     * user can tap a gift.
     */
    public void setId(String girlId, String aid) {
        this.girlId = girlId;
        this.aid = aid;
    }

    // Fills each gift slot with its price and image from the loaded gift list
    private void setGiftData() {

        // Bounded by the list size, so slots beyond the list keep whatever the layout shows.
        for (int i = 0; i < presentData.data.size(); i++) {
            TextView tv = (TextView) getParent().findViewById(giftTv[i]);
            tv.setText(presentData.data.get(i).mibi + "蜜币");
            ImageView iv = (ImageView) getParent().findViewById(giftIv[i]);
            ImageLoader.getInstance().displayImage(presentData.data.get(i).prop_img, iv);
        }
    }

    /**
     * @description 发送礼物
     */
    private void useGift(int i) {
        // Ignores taps made before the list has loaded, and taps on slots past the end of the
        // list.
        if (presentData == null || presentData.data == null || i >= presentData.data.size()) {
            return;
        }
        String presentMibi = presentData.data.get(i).mibi;
        // The price arrives as a string and is parsed on every tap; a non-integer value throws
        // NumberFormatException.
        int presentMibiInt = Integer.parseInt(presentMibi);
        // Both conditions must hold. With a balance of 100 and a price of 30, the gift is sent and
        // the label shows 70. With a balance of 0, even a gift priced at 0 goes to the recharge
        // prompt, because mibiNum > 0 fails.
        if (mibiNum > 0 && mibiNum >= presentMibiInt) {
            Utils.showGift(mActivity, presentData.data.get(i).prop_img, "+" + presentData.data.get(i).mixing + "人气");
            // The deduction is local to this window; later pageData or setMoney calls overwrite
            // it.
            mibiNum = mibiNum - presentMibiInt;
            recharge_last_fee.setText(Utils.fillerNumber(Float.parseFloat("" + mibiNum), R.string.fan_fee_last, mActivity.getApplicationContext()));
            SendManager manager = SendManager.getInstance(mActivity);
            // GiftTask is an inner class of SendManager, so it is built from the singleton
            // instance and then handed back to it through putTask.
            SendManager.GiftTask task = manager.new GiftTask(presentData.data.get(i).id, girlId, aid,
                    presentData.data.get(i).prop_name);
            manager.putTask(task);

            if (onSendGiftListener != null) {
                // The listener receives the gift name and its mixing value, the same value shown
                // as the popularity gain in the animation above.
                onSendGiftListener.sendGift(presentData.data.get(i).prop_name, presentData.data.get(i).mixing);
            }
        } else {
            showRecharge(mibiNum, presentMibiInt);
        }
    }

    /**
     * money is final because the sure-button listener reads it later, when the user taps recharge.
     */
    private void showRecharge(final int money, int presentMibiInt) {
        PromptDialog dialog = new PromptDialog(mActivity, "蜜币不足啦", "礼物所需蜜币：" + presentMibiInt + "\n当前蜜币：" + money);
        dialog.setSureTitle("充值");
        dialog.setCancelTitle("取消");
        dialog.setSureListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, RechargeFeeActivity.class);
                // The recharge screen receives the stored user level and the balance at the time
                // of the prompt, both as strings.
                intent.putExtra("level", "" + PreUtil.getIntByName("level_level"));
                intent.putExtra("mibi", "" + money);
                mActivity.startActivity(intent);
            }
        });
        dialog.show();
    }

    public void setOnSendGiftListener(OnSendGiftListener l) {
        this.onSendGiftListener = l;
    }

    public interface OnSendGiftListener {
        public void sendGift(String propName, String amount);

        void senGiftError(JSONObject jsonObj);
    }

    /**
     * 设置tag信息
     *
     * @param tag
     */
    public void setTag(Object tag) {
        // Holds an arbitrary caller-supplied object; the window itself never reads it.
        this.tag = tag;
    }

    /**
     * 获取tag信息
     *
     * @return tag
     */
    public Object getTag() {
        return this.tag;
    }
}
