/*
 * Shows the membership centre: a header with the photo, name and id passed in the arguments, and a
 * list comparing silver and gold tiers loaded by an M513 request. Each buy button posts an M096
 * order request and passes the returned order id to startPay. getDataFromNetMakeSureOrder later
 * confirms the order with M097, using the order_id saved from the M096 response, and stores the
 * returned balance in MesUser. So a confirmation only refers to an order if an order call
 * succeeded first in the same instance.
 */
package com.taldevia.mile.app.fragment.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldevia.mile.app.adapter.MineServiceVipListAdapter;
import com.taldevia.mile.app.base.BaseFragment;
import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.MesDataManager;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.entity.requestbean.M096Req;
import com.taldevia.mile.app.entity.requestbean.M097Req;
import com.taldevia.mile.app.entity.requestbean.M513Req;
import com.taldevia.mile.app.entity.responsebean.BaseResponseBean;
import com.taldevia.mile.app.entity.responsebean.M096Resp;
import com.taldevia.mile.app.entity.responsebean.M097Resp;
import com.taldevia.mile.app.entity.responsebean.M513Resp;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.pulltorefresh.PullToRefreshListView;
import com.taldevia.mldz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONObject;

/**
 * 我－会员中心 fragment
 */
public class MineVipServiceFragment extends BaseFragment {
	private ImageView photoIv;
	private TextView userNameTv,userContentTv;
	private ImageView userVipIv;
	private TextView goldDayTv,goldPriceTv;
	private TextView silverDayTv,silverPriceTv;
	private LinearLayout goldBuyBtn,silverBuyBtn;
	private PullToRefreshListView serviceListView;
	private MineServiceVipListAdapter listAdapter;
	private TextView listViewPermisTitleTv,listViewSilverTitleTv,listViewGoldTitleTv;
	private DisplayImageOptions circleOptions;
	
	public MineVipServiceFragment(){
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initListener();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected View onCreateFragmentContainer(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine_service, null);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		photoIv = (ImageView) findView(view, R.id.photoIv);
		userNameTv = (TextView) findView(view, R.id.userNameTv);
		userVipIv = (ImageView) findView(view, R.id.userVipIv);
		userContentTv = (TextView) findView(view, R.id.userContentTv);
		
		silverBuyBtn = (LinearLayout) findView(view, R.id.silverBuyBtn);
		silverDayTv = (TextView) findView(view, R.id.silverDayTv);
		silverPriceTv = (TextView) findView(view, R.id.silverPriceTv);
		goldBuyBtn = (LinearLayout) findView(view, R.id.goldBuyBtn);
		goldDayTv = (TextView) findView(view, R.id.goldDayTv);
		goldPriceTv = (TextView) findView(view, R.id.goldPriceTv);
		
		serviceListView = (PullToRefreshListView) findView(view, R.id.serviceListView);
		
		listViewPermisTitleTv = (TextView) findView(view, R.id.listViewPermisTitleTv);
		listViewSilverTitleTv = (TextView) findView(view, R.id.listViewSilverTitleTv);
		listViewGoldTitleTv = (TextView) findView(view, R.id.listViewGoldTitleTv);
		
		// Round avatar with corner radius 100, a loading placeholder for both the pending and the
		// empty-URI cases, and in-sample downscaling.
		circleOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading_200_200)
		.showImageForEmptyUri(R.drawable.loading_200_200)
		.displayer(new RoundedBitmapDisplayer(100))
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}
	
	private void initData(){
		// Arguments are required: the bundle is dereferenced with no null check.
		Bundle bundle = getArguments();
		ImageLoader.getInstance().displayImage(bundle.getString("photo"),photoIv,circleOptions);
		userNameTv.setText(bundle.getString("userName"));
		userContentTv.setText(bundle.getString("mileId"));
		listAdapter = new MineServiceVipListAdapter(getActivity());
		serviceListView.setAdapter(listAdapter);
		
		// The list width is the screen width minus 40dp, split into quarters: the permission
		// column gets two and each tier one. For a 1080px screen where 40dp converts to 120px, the
		// width is 960, the quarter is 240, and the columns are 480, 240 and 240. Integer division
		// drops any remainder pixels.
		int listViewWith = Utils.getScreenWidth(getActivity()) - Utils.convertDipOrPx(getActivity(), 40);
		int minLength = listViewWith/4;
		ViewGroup.LayoutParams lp = listViewPermisTitleTv.getLayoutParams();
		lp.width = minLength*2;
		listViewPermisTitleTv.setLayoutParams(lp);
		
		lp = listViewSilverTitleTv.getLayoutParams();
		lp.width = minLength;
		listViewSilverTitleTv.setLayoutParams(lp);
		
		lp = listViewGoldTitleTv.getLayoutParams();
		lp.width = minLength;
		listViewGoldTitleTv.setLayoutParams(lp);
		
		getVipInfo();
	}
	
	private void initListener(){
		silverBuyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both buttons send pay type "11", the same name resource and the price string
				// "600". Only good_id differs: "6" for silver and "7" for gold.
				String pay_type_id = "11";
				String good_id = "6";
				String good_name = getResources().getString(R.string.good_name_one);
				String good_price = "600";
				getDataFromNetOrder(good_id,good_name,good_price,pay_type_id);
			}
		});
		goldBuyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String pay_type_id = "11";
				String good_id = "7";
				String good_name = getResources().getString(R.string.good_name_one);
				String good_price = "600";
				getDataFromNetOrder(good_id,good_name,good_price,pay_type_id);
			}
		});
	}
	
	private void getVipInfo(){
		// The progress HUD is dismissed in both callbacks.
		showProgressHUD("");
		MesDataManager.getInstance().getData(getActivity(), new M513Req(), M513Resp.class, new IBeanTaskListener() {
			
			@Override
			public void onFinish(BaseResponseBean bean) {
				dissmisProgressHUD();
				M513Resp resp = (M513Resp) bean;
				// Index 0 of info feeds the silver duration and index 1 the gold one, so the
				// response must hold at least two entries or get throws.
				silverDayTv.setText(resp.data.info.get(0).time);
				goldDayTv.setText(resp.data.info.get(1).time);
				listAdapter.setData(resp);
			}
			
			@Override
			public void onFailure(JSONObject jsonObj) {
				dissmisProgressHUD();
			}
		});
	}

	/**
	 * Public with string arguments, so callers outside the buttons can start an order. goodId and
	 * goodPrice are final so the callback can pass them to startPay.
	 */
	public void getDataFromNetOrder(final String goodId,final String goodName,final String goodPrice,
			final String payType){
		showProgressHUD("");
		MesDataManager.getInstance().postData(getActivity(), new M096Req(goodId, goodName, goodPrice, payType), M096Resp.class, new IBeanTaskListener() {
			
			@Override
			public void onFinish(BaseResponseBean bean) {
				dissmisProgressHUD();
				M096Resp m096Resp = (M096Resp) bean;
				// The response field is spelled oreder_id. Saving it in order_id is what lets the
				// later confirmation refer to this order.
				order_id = m096Resp.data.oreder_id;
				startPay(goodId,goodPrice,m096Resp.data.oreder_id);
			}
			
			@Override
			public void onFailure(JSONObject jsonObj) {
				dissmisProgressHUD();
			}
		});
	}

	/**
	 * Package-private and null until an M096 call succeeds. A newer successful order overwrites
	 * it.
	 */
	String order_id;
	public void getDataFromNetMakeSureOrder(String transaction_receipt){
		showProgressHUD("");
		// The receipt must be non-null. Every "&" in it is replaced with "@" before it goes into
		// the M097 request.
		MesDataManager.getInstance().postData(getActivity(), new M097Req(order_id, transaction_receipt.replace("&", "@")), M097Resp.class, new IBeanTaskListener() {
			
			@Override
			public void onFinish(BaseResponseBean bean) {
				dissmisProgressHUD();
				M097Resp m097Resp = (M097Resp) bean;
				// mibi must be a decimal integer string, or parseInt throws inside the callback.
				// The parsed value replaces the balance held by the MesUser singleton.
				MesUser.getInstance().setMoney(Integer.parseInt(m097Resp.data.mibi));
			}
			
			@Override
			public void onFailure(JSONObject jsonObj) {
				dissmisProgressHUD();
			}
		});
	}
	
	/**
	 * Called once the M096 order succeeds, with the goods id, the price string and the server
	 * order id.
	 */
	private void startPay(String waresid,String price,String exorderno){
	}
}
