/*
 * Every bean starts with shared parameters: t as the current time in milliseconds, v fixed at 2.1,
 * and uuid as the device id.
 */
package com.taldevia.mile.app.entity.requestbean;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.taldevia.mile.app.HornbillApplication;

import java.util.Date;
import java.util.HashMap;

public class BaseRequestBean {
	public HashMap<String, String> params;

	public BaseRequestBean(){
		params = new HashMap<>();
        Date date = new Date();
		params.put("t", date.getTime() + "");
		params.put("v", "2.1");
		// Reads the static application context, so it must be set before any bean is built.
		TelephonyManager telephonyManager = (TelephonyManager) HornbillApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei=telephonyManager.getDeviceId();
		params.put("uuid", imei);
	}
}
