/*
 * Wraps one Baidu LocationClient in a singleton. init sets high-accuracy mode, bd09ll coordinates,
 * a 1000 ms scan span and address lookup, and registers the listener; each startLocation stores a
 * callback and starts the client. Every fix goes to whichever callbacks are set and updates the
 * address and province kept for the getters. init must run before the start and stop methods,
 * since mLocationClient is null until then.
 */
package com.taldevia.mile.app.manager;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class MesLocationManager {
	public interface LocationCallBack
	{
		public void onFinish(String province);
	}
	
	public interface UserLocationCallBack{
		public void onFinish(String lat,String lng,String desc);
	}
	
	private static MesLocationManager mlMgr;
	private LocationClient mLocationClient;
	private static Context context;
	private LocationCallBack callBack;
	private UserLocationCallBack userCallBack;
	private MesLocationListener mMesLocationListener;
	private String mAddress;
	private String mProvince;
	
	public String getProvince() {
		return mProvince;
	}
	
	private MesLocationManager() {
	}
	
	public String getmAddress() {
		return mAddress;
	}

	public static MesLocationManager getInstance(){
		if(mlMgr==null){
			mlMgr=new MesLocationManager();
		}
		return mlMgr;
	}
	
	public void init(Context context){
		MesLocationManager.context=context;
		mLocationClient=new LocationClient(context);
		mMesLocationListener=new MesLocationListener();
		mLocationClient.registerLocationListener(mMesLocationListener);
		LocationClientOption option=new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// With a nonzero scan span the client can report more than once per start, so callbacks
		// may fire repeatedly until stopLocation.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}
	
	public void startLocation(LocationCallBack callBack){
		// Each overload replaces only its own callback field, so a callback set earlier through
		// the other overload keeps being called.
		this.callBack=callBack;
		mLocationClient.start();
	}
	
	public void startLocation(UserLocationCallBack callBack){
		this.userCallBack=callBack;
		mLocationClient.start();
	}
	
	public void stopLocation(){
		mLocationClient.stop();
	}
	
	public class MesLocationListener implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {
			String province=null;
			String address=location.getAddrStr();
			String lat=location.getLatitude()+"";
			String lng=location.getLongitude()+"";
			if(address!=null){
				mAddress = address;
				// The province is taken as the first three characters of the address: "abcdef"
				// gives "abc", and a two-character address is kept whole.
				province=address.substring(0, Math.min(3, address.length()));
			}
			// mProvince changes only while a LocationCallBack is set, and becomes null when the
			// fix has no address.
			if(callBack!=null){
				mProvince=province;
				callBack.onFinish(province);
			}
			if(userCallBack!=null){
				userCallBack.onFinish(lat, lng, address);
			}
		}
	}
}
