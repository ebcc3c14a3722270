/*
 * Shows the user's wealth level, coin balance and VIP state, and lets them buy coin packs or VIP
 * terms through a billing screen. Profile data comes from UserUtils.getUserProfileWithoutLoading
 * into the level and mibiNum fields, which setdata then draws, and onResume reloads it every time
 * the screen returns. A purchase tap fills the good_* fields and creates a server order, M096Req
 * for coin packs and M511Req for VIP terms. The returned id is kept in order_id and wexorderno
 * before startPay opens BillingActivity for a result. onActivityResult then branches on
 * isVipOrder: coin orders are confirmed with M097Req and the balance is updated from its reply,
 * while VIP orders reload the profile.
 */
package com.taldevia.mile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldevia.mile.app.adapter.MineServiceVipListAdapter;
import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.data.OnTaskListener;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M096Req;
import com.taldevia.mile.app.entity.requestbean.M097Req;
import com.taldevia.mile.app.entity.requestbean.M511Req;
import com.taldevia.mile.app.entity.requestbean.M513Req;
import com.taldevia.mile.app.entity.response.BaseResponse;
import com.taldevia.mile.app.entity.response.UserProfileResp;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M096Resp;
import com.taldevia.mile.app.entity.responsebean.M097Resp;
import com.taldevia.mile.app.entity.responsebean.M511Resp;
import com.taldevia.mile.app.entity.responsebean.M513Resp;
import com.taldevia.mile.app.utils.AndroidUtils;
import com.taldevia.mile.app.utils.StatUtil;
import com.taldevia.mile.app.utils.UserUtils;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.wediget.NoScrollListview;
import com.taldevia.mldz.R;
import com.srapp.abm.BillingActivity;

import java.util.Date;

import org.json.JSONObject;

/**
 * Activity that is also the click listener for the five coin packs, the two VIP terms and the
 * balance label; the fields below carry the state linking an order request to the billing result.
 */
public class RechargeFeeActivity extends BaseActivity implements
        View.OnClickListener {
    public static final String notifyurl = "";

    private ImageView vUserLevel;
    private TextView mUserLevelLabel;
    private TextView UserLevelText;
    private ImageView recharge_vip_icon;
    private TextView tv_vip_type;
    private TextView recharge_retime_count;
    //余额
    private TextView vLastFee;

    //米币加钱按钮
    private LinearLayout vOneLayout;
    private LinearLayout vTwoLayout;
    private LinearLayout vThreeLayout;
    private LinearLayout vFourLayout;
    private LinearLayout vFiveLayout;

    //会员购买
    private LinearLayout recharge_three_vip;
    private LinearLayout recharge_ninety_vip;

    /**
     * Server order id from the last order created here; getDataFromNetMakeSureOrder reads it, so a
     * coin confirmation always refers to the most recent order.
     */
    private String order_id = "";
    private TextView mSilverDayTv;
    private TextView mGoldDayTv;
    private NoScrollListview mListView;
    private MineServiceVipListAdapter mListAdapter;

    /**
     * Wealth level from the profile; setdata maps 0 to 23 to a badge and shows the number. It
     * stays 0 until a profile reply arrives.
     */
    private int level = 0;

    /**
     * Coin balance from the profile, drawn by setdata; it stays 0 until the first successful
     * profile reply.
     */
    private int mibiNum;
    /**
     * Holds the same id as order_id, set in startPay; onActivityResult passes it as the receipt
     * argument of the coin confirmation.
     */
    private String wexorderno;

    /**
     * Set by onClick just before an order request; startPay reads good_name for the billing
     * description when the order reply arrives.
     */
    String good_id = "";
    String good_name = "";
    String good_price = "";


    /**
     * Chooses the branch in onActivityResult: true after makeVipOrder succeeds, false after
     * getDataFromNetOrder succeeds. A failed order request leaves the previous value.
     */
    private boolean isVipOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fee_recharge);
        super.onCreate(savedInstanceState);
        setTitles("充值中心");
        // initView must run before getVipInfo and setListener, because the VIP reply calls
        // mListAdapter.setData and the listeners attach to views looked up there.
        initView();
        // The VIP list is requested once per creation, unlike the profile, which onResume reloads
        // on every return.
        getVipInfo();
        setListener();
    }

    /**
     * Binds every view field and attaches the adapter to the list; every later method assumes
     * these fields are non-null.
     */
    public void initView() {
        mUserLevelLabel = (TextView) findView(R.id.recharge_level_label);
        vUserLevel = (ImageView) findView(R.id.recharge_level_icon);
        UserLevelText = (TextView) findView(R.id.recharge_level_count);
        tv_vip_type = (TextView) findView(R.id.tv_vip_type);
        recharge_retime_count = (TextView) findView(R.id.recharge_retime_count);
        vLastFee = (TextView) findView(R.id.recharge_last_fee);
        recharge_vip_icon = (ImageView) findView(R.id.recharge_vip_icon);
        vOneLayout = (LinearLayout) findView(R.id.recharge_one_layout);
        vTwoLayout = (LinearLayout) findView(R.id.recharge_two_layout);
        vThreeLayout = (LinearLayout) findView(R.id.recharge_three_layout);
        vFourLayout = (LinearLayout) findView(R.id.recharge_four_layout);
        vFiveLayout = (LinearLayout) findView(R.id.recharge_five_layout);
        recharge_three_vip = (LinearLayout) findView(R.id.recharge_three_vip);
        recharge_ninety_vip = (LinearLayout) findView(R.id.recharge_ninety_vip);
        mSilverDayTv = (TextView) findView(R.id.silverDayTv);
        mGoldDayTv = (TextView) findView(R.id.goldDayTv);
        mListAdapter = new MineServiceVipListAdapter(this);
        mListView = (NoScrollListview) findView(R.id.list_view);
        mListView.setAdapter(mListAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile request is asynchronous, so setdata right after draws the current level and
        // mibiNum (0 and 0 on first show); the reply calls setdata again with fresh values.
        refreshUserInfo();
        setdata();
    }

    private void refreshUserInfo() {

        // The dialog is stopped in both callbacks, including when the reply carries no data.
        Utils.startProgressDialog(mActivity);
        UserUtils.getUserProfileWithoutLoading(mActivity, MesUser.getInstance().getUid(), new OnTaskListener() {
                    @Override
                    public void onSuccess(BaseResponse resp) {
                        super.onSuccess(resp);
                        UserProfileResp userInfoBean = (UserProfileResp) resp;
                        if (userInfoBean != null && userInfoBean.data != null) {
                            if (userInfoBean.code.equals("200")) {
                                // These numeric fields arrive as strings and are parsed here;
                                // vipendtime is in seconds, compared with the current time
                                // converted from milliseconds.
                                level = Integer.parseInt(userInfoBean.data.wealth.wealthLevel);
                                mibiNum = Integer.parseInt(userInfoBean.data.wealth.mibiExisting);
                                int vip = Integer.parseInt(userInfoBean.data.info.vip);
                                String extaTime = userInfoBean.data.info.vipendtime;
                                if (!AndroidUtils.isStringEmpty(extaTime)) {
                                    long vipTime = Long.parseLong(extaTime);
                                    long nowTime = new Date().getTime() / 1000;
                                    // Whole days left, truncated: 172800 seconds gives 2, 86399
                                    // gives 0, and an end time 90000 seconds in the past gives -1,
                                    // since Java division truncates toward zero.
                                    long lastDay = (vipTime - nowTime) / 86400;
                                    // Only vip value 2 changes the icon, text colour and
                                    // remaining-days text; any other value leaves the layout
                                    // defaults.
                                    if (vip == 2) {
                                        recharge_vip_icon.setImageResource(R.drawable.icon_vip_gold);
                                        tv_vip_type.setTextColor(getResources().getColor(R.color.free_rechange_textsize_color));
                                        recharge_retime_count.setText("剩余时间:" + lastDay + "天");
                                    }

                                }

                            }
                            // Runs whenever data is present, even when code is not "200", in which
                            // case the views are redrawn with the previous level and balance.
                            setdata();
                        }
                        Utils.stopProgressDialog();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        Utils.stopProgressDialog();
                    }
                }
        );
    }

    private void setdata() {
        try {
            // Starts as the level 0 badge; a level outside 0 to 23 keeps this badge while the
            // number itself is still shown.
            int imageUrl = R.drawable.level_u_0;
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
            vUserLevel.setBackgroundResource(imageUrl);
            UserLevelText.setText(level + "");
            Utils.fillerNumber(Float.parseFloat(mibiNum + ""), R.string.fan_fee_last, mActivity.getApplicationContext());
            // The balance goes through Utils.fillerNumber with the fan_fee_last string; a balance
            // of 1800 is passed as 1800.0f via its string form.
            vLastFee.setText(Utils.fillerNumber(Float.parseFloat(mibiNum + ""), R.string.fan_fee_last, mActivity.getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Purchases and the balance tap go to this activity's onClick; the level label and badge get
     * their own listeners that open LevelSystemShowActivity.
     */
    public void setListener() {
        vOneLayout.setOnClickListener(this);
        vTwoLayout.setOnClickListener(this);
        vThreeLayout.setOnClickListener(this);
        vFourLayout.setOnClickListener(this);
        vFiveLayout.setOnClickListener(this);
        vLastFee.setOnClickListener(this);
        recharge_three_vip.setOnClickListener(this);
        recharge_ninety_vip.setOnClickListener(this);
        mUserLevelLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openActivity(mActivity, LevelSystemShowActivity.class);
            }
        });

        vUserLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openActivity(mActivity, LevelSystemShowActivity.class);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every product is ordered with this same pay type.
        String pay_type_id = "12";
        switch (v.getId()) {
            case R.id.recharge_last_fee://余额
                // Opens CostDetailActivity with the "pay" extra set to "pay"; no order is created
                // for this tap.
                Intent intent = new Intent(this, CostDetailActivity.class);
                intent.putExtra("pay", "pay");
                startActivity(intent);
                break;
            case R.id.recharge_one_layout:
                // Coin packs 1 to 5 go through getDataFromNetOrder, while VIP terms 8 and 9 below
                // go through makeVipOrder. Prices are strings that startPay parses as int, so they
                // must stay plain digits.
                good_id = "1";
                good_name = getResources().getString(R.string.good_name_one);
                good_price = "1800";
                getDataFromNetOrder(good_id, good_name, good_price, pay_type_id);
                // Records a statistic event; packs one to four use ids 30 to 33.
                StatUtil.statisic(this, 30);
                break;
            case R.id.recharge_two_layout:
                good_id = "2";
                good_name = getResources().getString(R.string.good_name_two);
                good_price = "6800";
                getDataFromNetOrder(good_id, good_name, good_price, pay_type_id);
                StatUtil.statisic(this, 31);
                break;
            case R.id.recharge_three_layout:
                good_id = "3";
                good_name = getResources().getString(R.string.good_name_three);
                good_price = "15800";
                getDataFromNetOrder(good_id, good_name, good_price, pay_type_id);
                StatUtil.statisic(this, 32);
                break;
            case R.id.recharge_four_layout:
                good_id = "4";
                good_name = getResources().getString(R.string.good_name_four);
                good_price = "58800";
                getDataFromNetOrder(good_id, good_name, good_price, pay_type_id);
                StatUtil.statisic(this, 33);
                break;
            case R.id.recharge_five_layout:
                good_id = "5";
                good_name = getResources().getString(R.string.good_name_five);
                good_price = "199800";
                getDataFromNetOrder(good_id, good_name, good_price, pay_type_id);
                break;
            case R.id.recharge_three_vip:
                good_id = "8";
                good_name = getResources().getString(R.string.recharge_three_vip);
                good_price = "600";
                makeVipOrder(good_id, good_name, good_price, pay_type_id);
                break;
            case R.id.recharge_ninety_vip:
                good_id = "9";
                good_name = getResources().getString(R.string.recharge_ninety_vip);
                good_price = "10800";
                makeVipOrder(good_id, good_name, good_price, pay_type_id);
                break;
        }
    }

    /**
     * Posts an M096Req with the chosen goods; on success it stores the returned oreder_id, marks
     * the order as non-VIP and starts billing. goodPrice is final because the callback passes it
     * to startPay. On failure only the progress HUD closes and no billing starts.
     */
    public void getDataFromNetOrder(String goodId, String goodName, final String goodPrice, String payType) {
        showProgressHUD("");
        MesDataManager.getInstance().postData(this, new M096Req(goodId, goodName, goodPrice, payType), M096Resp.class,
                new IBeanTaskListener() {
                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        dissmisProgressHUD();
                        M096Resp m096Resp = (M096Resp) bean;
                        order_id = m096Resp.data.oreder_id;
                        isVipOrder = false;
                        startPay(goodPrice, m096Resp.data.oreder_id);
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        dissmisProgressHUD();
                    }
                });
    }

    /**
     * Posts an M097Req pairing order_id with the given receipt; on success the returned mibi
     * becomes both the MesUser money and the balance label. Only onActivityResult calls it, for
     * coin orders.
     */
    public void getDataFromNetMakeSureOrder(String transaction_receipt) {
        showProgressHUD("");
        MesDataManager.getInstance().postData(this, new M097Req(order_id, transaction_receipt), M097Resp.class,
                new IBeanTaskListener() {
                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        dissmisProgressHUD();
                        M097Resp m097Resp = (M097Resp) bean;
                        // mibi must be an integer string, since it is parsed with Integer.parseInt
                        // for MesUser and with Float.parseFloat for the label.
                        MesUser.getInstance().setMoney(Integer.parseInt(m097Resp.data.mibi));
                        Utils.fillerNumber(Float.parseFloat(m097Resp.data.mibi + ""), R.string.fan_fee_last, mActivity.getApplicationContext());
                        vLastFee.setText(Utils.fillerNumber(Float.parseFloat(m097Resp.data.mibi + ""), R.string.fan_fee_last, mActivity.getApplicationContext()));
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        dissmisProgressHUD();
                    }
                });

    }

    /**
     * Records the order id for the later confirmation, then opens BillingActivity for a result
     * with request code 0. The price string becomes an int extra, so "15800" gives 15800, and the
     * order id is sent as BILLING_USER_DATA.
     */
    private void startPay(String price, String exorderno) {
        wexorderno = exorderno;
        int mbPrice = Integer.parseInt(price);
        Intent it = new Intent(this, BillingActivity.class);
        it.putExtra("BILLING_POINT", "001");
        it.putExtra("BILLING_INFO", good_name);
        it.putExtra("BILLING_PRICE", mbPrice);
        it.putExtra("BILLING_USER_DATA", exorderno);
        it.putExtra("BILLING_PAY_MESSAGE", "购买蜜乐储值!");
        it.putExtra("BILLING_SUCCESS_MESSAGE", "支付成功!");
        it.putExtra("BILLING_FAILURE_MESSAGE", "支付失败!");
        startActivityForResult(it, 0);
    }

    /**
     * Loads the VIP list data with M513Req and hands the whole reply to the adapter, then moves
     * focus to the level label; on failure only the progress HUD closes.
     */
    private void getVipInfo() {
        showProgressHUD("");
        MesDataManager.getInstance().getData(this, new M513Req(), M513Resp.class,
                new IBeanTaskListener() {
                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        dissmisProgressHUD();
                        M513Resp resp = (M513Resp) bean;
                        mListAdapter.setData(resp);
                        mUserLevelLabel.setFocusable(true);
                        mUserLevelLabel.setFocusableInTouchMode(true);
                        mUserLevelLabel.requestFocus();
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        dissmisProgressHUD();
                    }
                });
    }

    /**
     * Counterpart of getDataFromNetOrder for VIP terms, using M511Req and setting isVipOrder to
     * true, so the billing result reloads the profile instead of confirming coins.
     */
    public void makeVipOrder(String goodId, String goodName, final String goodPrice, String payType) {
        showProgressHUD("");
        MesDataManager.getInstance().postData(this, new M511Req(goodId, goodName, goodPrice, payType), M511Resp.class,
                new IBeanTaskListener() {
                    @Override
                    public void onFinish(BaseResponseBean bean) {
                        dissmisProgressHUD();
                        M511Resp resp = (M511Resp) bean;
                        order_id = resp.data.oreder_id;
                        isVipOrder = true;
                        startPay(goodPrice, resp.data.oreder_id);
                    }

                    @Override
                    public void onFailure(JSONObject jsonObj) {
                        dissmisProgressHUD();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither requestCode nor data is checked, so any result with code 0 returned here is
        // treated as the last order placed by this activity.
        super.onActivityResult(requestCode, resultCode, data);
        // the billing screen reports a completed payment with result code 0
        if (resultCode == 0) {
            if (isVipOrder) {
                Utils.showToast(mContext, "支付成功，欢迎您的使用!");
                // VIP purchases send no confirmation request; reloading the profile picks up the
                // new VIP end time.
                getUserInfo();
            } else {
                Utils.showToast(mContext, "支付成功，蜜币马上就会冲入到您的账户中!");
                // Coin purchases are confirmed with the stored order id, and the balance label
                // updates from that reply.
                getDataFromNetMakeSureOrder(wexorderno);
            }
        }


    }


    /**
     * Like refreshUserInfo, but it requires code "200" before touching any field, and it skips an
     * empty coin balance instead of parsing it.
     */
    private void getUserInfo() {
        Utils.startProgressDialog(this);
        UserUtils.getUserProfileWithoutLoading(mActivity, MesUser.getInstance().getUid(), new OnTaskListener() {
            @Override
            public void onSuccess(BaseResponse resp) {
                super.onSuccess(resp);
                UserProfileResp userInfoBean = (UserProfileResp) resp;
                if (userInfoBean != null && userInfoBean.data != null && userInfoBean.code.equals("200")) {
                    level = Integer.parseInt(userInfoBean.data.wealth.wealthLevel);
                    // This local shadows the field, so the field is written through
                    // RechargeFeeActivity.this.
                    String mibiNum = userInfoBean.data.wealth.mibiExisting;
                    int vip = Integer.parseInt(userInfoBean.data.info.vip);
                    String extaTime = userInfoBean.data.info.vipendtime;
                    if (mibiNum != null && !mibiNum.equals("")) {
                        RechargeFeeActivity.this.mibiNum = Integer.parseInt(mibiNum);
                        // Drawn here with the total_renqi string; setdata at the end redraws the
                        // same label from the updated field with the fan_fee_last string.
                        vLastFee.setText(Utils.fillerNumber(Float.parseFloat(mibiNum), R.string.total_renqi, RechargeFeeActivity.this));
                    }
                    if (!AndroidUtils.isStringEmpty(extaTime)) {
                        long vipTime = Long.parseLong(extaTime);
                        long nowTime = new Date().getTime() / 1000;
                        // Same truncating day count as in refreshUserInfo: seconds left divided by
                        // 86400.
                        long lastDay = (vipTime - nowTime) / 86400;
                        if (vip == 2) {
                            recharge_vip_icon.setImageResource(R.drawable.icon_vip_gold);
                            tv_vip_type.setTextColor(getResources().getColor(R.color.free_rechange_textsize_color));
                            recharge_retime_count.setText("剩余时间:" + lastDay + "天");
                        }
                    }
                    setdata();
                }
                Utils.stopProgressDialog();
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                Utils.stopProgressDialog();
            }
        });

    }
}
