/*
 * A confirmation popup for cashing out a reward, which fetches and shows the user's payout account
 * and then posts the exchange request. pageInit binds the views and starts the account lookup, and
 * show repeats that lookup while the name line is still empty. The caller gives the amount and the
 * reward id through setPrice; the confirm button sends them to the server. On success the locally
 * cached quota for that id is lowered by one and a "broadcast_convert" broadcast goes out so other
 * screens can refresh.
 */
package com.taldevia.mile.app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldevia.mile.app.customview.ZPopupWindow;
import com.taldevia.mile.app.data.ConvertCache;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M213Req;
import com.taldevia.mile.app.entity.requestbean.M215Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M213Resp;
import com.taldevia.mile.app.entity.responsebean.M215Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mldz.R;

import org.json.JSONObject;

public class ConvertWindow extends ZPopupWindow {
	private Activity activity;

	private TextView priceTv;
	private TextView realNameTv;
	private TextView idCardTv;
	private TextView bankCardTv;
	private Button enterBtn;
	private Button cancelBtn;
	/**
	 * Holds the per-id quota counts that are decremented after a successful exchange.
	 */
	private ConvertCache cache;
	/**
	 * Id of the reward being exchanged; stays null until setPrice is called.
	 */
	private String gid;
	/**
	 * Sent with the request as "1" unless the current user reports getIsGirl() true, in which case
	 * submit sets it to "2".
	 */
	private String userType = "1";

	public ConvertWindow(Activity activity, View parent) {
		this.activity = activity;
		cache = new ConvertCache(activity);
		int width = Utils.getScreenWidth(activity);
		int height = Utils.convertDipOrPx(activity, 330);
		init(activity, parent, R.layout.dialog_convert, width, height, 6);
	}

	/**
	 * priceTv is only bound in pageInit, so this must run after that hook has run.
	 */
	public void setPrice(String money, String gid) {
		priceTv.setText("是否确定兑换" + money + "元赏金（税前）到以下账户：");
		this.gid = gid;
	}

	@Override
	protected void pageInit() {
		priceTv = (TextView) getParent().findViewById(R.id.priceTv);
		realNameTv = (TextView) getParent().findViewById(R.id.realNameTv);
		idCardTv = (TextView) getParent().findViewById(R.id.idCardTv);
		bankCardTv = (TextView) getParent().findViewById(R.id.bankCardTv);
		enterBtn = (Button) getParent().findViewById(R.id.enterBtn);
		cancelBtn = (Button) getParent().findViewById(R.id.cancelBtn);
		
		enterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// submit only starts an asynchronous post, so the window closes before the result
				// arrives; the outcome is shown as a toast.
				submit();
				close();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				close();
			}
		});
		
		getConvertInfo();
	}
	
	@Override
	protected void pageData() {
	}

	@Override
	protected void pageListener() {
	}

	@Override
	public void show() {
		super.show();
		// The name line is only filled by a successful lookup, so an empty line means the earlier
		// fetch failed, returned a non-200 code or had no data, and is retried.
		if (realNameTv.getText().toString().equals("")) {
			getConvertInfo();
		}
	}

	/**
	 * 获取兑换信息
	 * */
	private void getConvertInfo() {
		MesDataManager.getInstance().getData(activity, new M215Req(),
				M215Resp.class, new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean o) {
						// A null response, a non-200 code or missing data leave the three text
						// lines as they were.
						if (o != null) {
							M215Resp resp = (M215Resp) o;
							if (resp.code.equals("200")) {
								if (resp.data != null) {
									realNameTv.setText("姓名：" + resp.data.name);
									bankCardTv.setText("建设银行卡号："
											+ resp.data.bank_card_no);
									idCardTv.setText("身份证：" + resp.data.id_card);
								}
							}
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
					}
				});
	}
	
	/**
	 * 提交兑换
	 * */
	private void submit() {
		if(MesUser.getInstance().getIsGirl()){
			userType = "2";
		}
		
		MesDataManager.getInstance().postData(activity,
				new M213Req(userType, gid), M213Resp.class, new IBeanTaskListener() {
					@Override
					public void onFinish(BaseResponseBean o) {
						if (o != null) {
							M213Resp res = (M213Resp) o;
							if(res.code.equals("200")){
								// The cached quota is read and stored back minus one, e.g. 3
								// becomes 2 for this gid.
								int quota = cache.getQuota(gid);
								cache.saveQuota(gid, quota-1);
								Utils.sendBroadcast(activity, "broadcast_convert");
								Utils.showToast(activity.getApplicationContext(), "申请兑换成功!");
							} else {
								// On a non-200 code the server's own message is shown.
								Utils.showToast(activity.getApplicationContext(), res.msg);
							}
						}
					}

					@Override
					public void onFailure(JSONObject jsonObj) {
						Utils.showToast(activity.getApplicationContext(), "网络异常！");
					}
				});
	}
}
