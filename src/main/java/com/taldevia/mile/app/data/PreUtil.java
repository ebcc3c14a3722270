/*
 * Wraps one SharedPreferences file behind static, typed save and load methods. The context and the
 * preference handle are shared static state, filled lazily. Each accessor falls back to
 * HornbillApplication.context when no context was set, opens the file named by SPNAME_STRING once,
 * and reuses the cached handle afterwards. init(Context) also seeds default flags the first time
 * it runs. save(String, Object) and load(String, int) pick the typed method from the value's
 * runtime type or from a type tag. Every write uses commit, so it finishes before the call
 * returns.
 */
package com.taldevia.mile.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldevia.mile.app.HornbillApplication;
import com.taldevia.mile.app.pref.PrefenrenceKeys;
import com.taldevia.mile.app.utils.AndroidUtils;

public class PreUtil extends PrefenrenceKeys {

	/**
	 * Only read when the handle is first opened, so changing it after any accessor has run does
	 * not switch files.
	 */
	private static String SPNAME_STRING = "com.sweetbox.smsPay";
	/**
	 * Created on first use by any accessor or clear, then shared by all later calls.
	 */
	private static SharedPreferences mSharedPreference = null;

	private static Context context;
	
	/**
	 * Tags for load's which argument; the switch only needs them to be distinct.
	 */
	public static final int STRING = 256;
	public static final int INT = 512;
	public static final int LONG = 768;
	public static final int FLOAT = 1024;
	public static final int BOOL = 1280;

	public static void init(Context ctx) {
		context = ctx;
		// initData reads through getBoolByName, which opens the file using the context just set.
		initData();
	}
	
	/**数据初始化*/
	private static void initData(){
		// A missing key reads as false, so a new or cleared file triggers seeding; once isPushInit
		// is stored as true, later calls skip it.
		boolean isInitData = getBoolByName("isPushInit");
		if(!isInitData){
			save("pingLun", true);
			save("systemMsg", true);
			save("siLiao", true);
			save("myAttetion", true);
			// Each save commits on its own, so if this flag was never written, the next init seeds
			// all defaults again.
			save("isPushInit", true);
			save("WIFIAuto", false);
		}
	}

	public static void init(Context ctx, String preName) {
		context = ctx;
		// Unlike init(Context), this overload seeds no defaults.
		SPNAME_STRING = preName;
	}

	/**
	 * 保存用Object的方法
	 * 
	 * @param key
	 * @param value
	 * 
	 *            Object的基本类型：String,Integer,Boolean,Float,Long。
	 */
	public static void save(String key, Object value) {
		// A null value matches none of the instanceof checks below, so nothing is stored; other
		// types such as Double are also ignored.
		String text = "";

		if (value != null) {
			text = value.toString();
		}

		if (value instanceof Integer) {
			// The value goes through its string form, for example Integer 42 becomes "42" and then
			// 42.
			int temp = Integer.parseInt(text);
			saveInt(key, temp);
			return;
		}

		if (value instanceof Boolean) {
			boolean temp = Boolean.parseBoolean(text);
			saveBool(key, temp);
			return;
		}

		if (value instanceof String) {
			saveStr(key, text);
			return;
		}

		if (value instanceof Float) {
			float temp = Float.parseFloat(text);
			saveFloat(key, temp);
			return;
		}

		if (value instanceof Long) {
			long temp = Long.parseLong(text);
			saveLong(key, temp);
			return;
		}

	}
	
	/**
	 * 以Object形式读取值，并同时传入一个int参数作为根据String,Integer,Boolean,Float,Long来判断该拿取的值类型。
	 *            <br>PreUtil.STRING,PreUtil.INT等等
	 * @param key
	 * @param which
	 * @return Object形式的返回值，请另外根据需要来将其转换为真正的类型。
	 */
	public static Object load(String key, int which) {

		// An empty key, or a tag matching no case, returns the empty string whatever type was
		// asked for.
		Object o = "";
		if (AndroidUtils.isStringEmpty(key)) {
			return o;
		}
		switch (which) {
		case STRING:
			o = getStrByName(key);
			break;
		case INT:
			// The primitive is boxed, so the caller must cast; a missing key under INT yields
			// Integer 0.
			o = getIntByName(key);
			break;
		case BOOL:
			o = getBoolByName(key);
			break;
		case FLOAT:
			o = getFloatByName(key);
			break;
		case LONG:
			o = getLongByName(key);
			break;
		default:
			break;
		}

		return o;
	}
	
	public static void clear() {
		if (context == null)
			context = HornbillApplication.context;
		if (mSharedPreference == null) {
			mSharedPreference = context.getSharedPreferences(SPNAME_STRING,
					Context.MODE_PRIVATE);
		}
		// Removes every key, including isPushInit, so the next init(Context) seeds the defaults
		// again.
		mSharedPreference.edit().clear().commit();
	}

	/** 以String形式返回在SharedPreferences中名为keyName的值 */
	public static String load(String keyName) {
		String tmp = "";
		if (AndroidUtils.isStringEmpty(keyName)) {
			return tmp;
		}
		tmp = getStrByName(keyName);
		return tmp;
	}
	
	/** 新建一个名为keyName的String类型值content并保存于SharedPreferences中 */
	public static void saveStr(String keyName, String content) {
		if (context == null)
			context = HornbillApplication.context;
		if (mSharedPreference == null)
			mSharedPreference = context.getSharedPreferences(SPNAME_STRING,
					Context.MODE_PRIVATE);
		// commit writes synchronously; the returned success flag is discarded.
		mSharedPreference.edit().putString(keyName, content).commit();
	}

	/** 以String形式返回在SharedPreferences中名为keyName的值 */
	public static String getStrByName(String keyName) {
		if (context == null)
			context = HornbillApplication.context;
		if (mSharedPreference == null)
			mSharedPreference = context.getSharedPreferences(SPNAME_STRING,
					Context.MODE_PRIVATE);
		// A missing key returns ""; SharedPreferences throws ClassCastException if the key holds
		// another type.
		return mSharedPreference.getString(keyName, "");
	}

	/** 新建一个名为keyName的Integer类型值value并保存于SharedPreferences中 */
	public static void saveInt(String keyName, int value) {
		if (context == null)
			context = HornbillApplication.context;
		if (mSharedPreference == null)
			mSharedPreference = context.getSharedPreferences(SPNAME_STRING,
					Context.MODE_PRIVATE);
		mSharedPreference.edit().putInt(keyName, value).commit();
	}

	/** 以int形式返回在SharedPreferences中名为keyName的值 */
	public static int getIntByName(String keyName) {
		if (context == null)
			context = HornbillApplication.context;
		if (mSharedPreference == null)
			mSharedPreference = context.getSharedPreferences(SPNAME_STRING,
					Context.MODE_PRIVATE);
		// A missing key returns 0, which cannot be told apart from a stored 0.
		return mSharedPreference.getInt(keyName, 0);
	}

	/** 新建一个名为keyName的boolean类型值value并保存于SharedPreferences中 */
	public static void saveBool(String keyName, boolean value) {
		if (context == null)
			context = HornbillApplication.context;
		if (mSharedPreference == null)
			mSharedPreference = context.getSharedPreferences(SPNAME_STRING,
					Context.MODE_PRIVATE);
		mSharedPreference.edit().putBoolean(keyName, value).commit();
	}

	/** 以boolean形式返回在SharedPreferences中名为keyName的值 */
	public static boolean getBoolByName(String keyName) {
		if (context == null)
			context = HornbillApplication.context;
		if (mSharedPreference == null)
			mSharedPreference = context.getSharedPreferences(SPNAME_STRING,
					Context.MODE_PRIVATE);
		// A missing key returns false, which is what initData relies on.
		return mSharedPreference.getBoolean(keyName, false);
	}

	/** 新建一个名为keyName的float类型值value并保存于SharedPreferences中 */
	public static void saveFloat(String keyName, float value) {
		if (context == null)
			context = HornbillApplication.context;
		if (mSharedPreference == null)
			mSharedPreference = context.getSharedPreferences(SPNAME_STRING,
					Context.MODE_PRIVATE);
		mSharedPreference.edit().putFloat(keyName, value).commit();
	}

	/** 以float形式返回在SharedPreferences中名为keyName的值 */
	public static float getFloatByName(String keyName) {
		if (context == null)
			context = HornbillApplication.context;
		if (mSharedPreference == null)
			mSharedPreference = context.getSharedPreferences(SPNAME_STRING,
					Context.MODE_PRIVATE);
		return mSharedPreference.getFloat(keyName, 0);
	}

	/** 新建一个名为keyName的long类型值value并保存于SharedPreferences中 */
	public static void saveLong(String keyName, long value) {
		if (context == null)
			context = HornbillApplication.context;
		if (mSharedPreference == null)
			mSharedPreference = context.getSharedPreferences(SPNAME_STRING,
					Context.MODE_PRIVATE);
		mSharedPreference.edit().putLong(keyName, value).commit();
	}

	/** 以long形式返回在SharedPreferences中名为keyName的值 */
	public static long getLongByName(String keyName) {
		if (context == null)
			context = HornbillApplication.context;
		if (mSharedPreference == null)
			mSharedPreference = context.getSharedPreferences(SPNAME_STRING,
					Context.MODE_PRIVATE);
		return mSharedPreference.getLong(keyName, 0);
	}
}
