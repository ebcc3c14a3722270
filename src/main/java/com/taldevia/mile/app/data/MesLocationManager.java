/*
 * Wraps a Baidu LocationClient in a lazily created singleton. init must run before startLocation
 * or stopLocation, because it builds the client and registers the inner listener; each fix then
 * goes to whichever callbacks are set. A LocationCallBack gets the first three characters of the
 * address as a province, which is also kept for getProvince, and a UserLocationCallBack gets
 * latitude, longitude and the full address.
 */
package com.taldevia.mile.app.data;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class MesLocationManager {
    private static MesLocationManager mlMgr;
    private static Context context;
    private LocationClient mLocationClient;
    private String mProvince;
    private UserLocationCallBack userCallBack;
    private String mAddress;
    public String getProvince() {
        return mProvince;
    }
    private MesLocationManager() {
    }

    public String getmAddress() {
        return mAddress;
    }

    public static MesLocationManager getInstance() {
        if (mlMgr == null) {
            mlMgr = new MesLocationManager();
        }
        return mlMgr;
    }

    /**
     * Builds a new client on each call and asks for high-accuracy fixes in bd09ll coordinates,
     * repeated every 1000 ms, with the address filled in so getAddrStr has a value.
     */
    public void init(Context c) {
        context = c;
        mLocationClient = new LocationClient(context);
        mMesLocationListener = new MesLocationListener();
        mLocationClient.registerLocationListener(mMesLocationListener);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        int span = 1000;
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    public interface LocationCallBack {
        void onFinish(String address);
    }

    /**
     * Setting one kind of callback leaves the other in place, so both keep receiving fixes until
     * stopLocation.
     */
    public void startLocation(LocationCallBack callBack) {
        this.callBack = callBack;
        mLocationClient.start();
    }

    public void startLocation(UserLocationCallBack callBack) {
        this.userCallBack = callBack;
        mLocationClient.start();
    }

    public void stopLocation() {
        mLocationClient.stop();
    }

    private LocationCallBack callBack;
    private MesLocationListener mMesLocationListener;

    public class MesLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            String result = location.getAddrStr();
            // Coordinates are turned into strings by concatenation, the form the user callback
            // takes.
            String lat = location.getLatitude()+"";
            String lon = location.getLongitude()+"";

            String province = null;
            if (result != null) {
                mAddress = result;
                // Takes the first three characters as the province, which assumes a
                // three-character province name, as in the example.
                province = result.substring(0, Math.min(3, result.length()));// 河北省

            }

            // mProvince is updated only while a LocationCallBack is set, and becomes null when the
            // fix has no address.
            if (callBack != null) {
                mProvince = province;
                callBack.onFinish(province);
            }

            if (userCallBack != null) {
                userCallBack.onFinish(lat, lon, result);
            }
        }
    }

    public interface  UserLocationCallBack {
        void onFinish(String lat, String lon, String address);
    }
}
