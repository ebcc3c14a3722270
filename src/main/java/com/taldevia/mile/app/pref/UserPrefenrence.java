/*
 * Mirrors the default SharedPreferences into public static fields, so any code can read the
 * current user, login and ranking values without a Context. Constructing an instance stores the
 * given preferences in the static prefs, registers the instance as a change listener and loads
 * every field. After that, any key change reloads all fields. The static save and clear helpers
 * write through the default preferences, and clear also reloads the fields directly.
 */
package com.taldevia.mile.app.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserPrefenrence implements SharedPreferences.OnSharedPreferenceChangeListener {
	public String TAG = this.getClass().getSimpleName();
	/**
	 * Shared by all instances. Each new constructor call replaces it, so change callbacks reload
	 * from the preferences passed most recently.
	 */
	private static SharedPreferences prefs;
	/**
	 * Set as a side effect of every getSharedPreferences call and kept statically.
	 */
	private static Context mContext;
	/**
	 * Not listed in PrefenrenceKeys and not loaded by loadPrefs.
	 */
	public static final String GIRL_ROOM_ID = "GIRL_ROOM_ID";
	public static boolean autoLogin;
	public static boolean remberPasswd;
	public static boolean is_girl;
	public static boolean firstOpen;
	public static boolean isLoginForChat;
	public static String passWd;
	public static String gender;
	public static String user_id;
	public static String girl_nums;
	public static String girl_max_nums;
	public static String user_name;
	public static String user_pwd;
	public static String user_mid;
	public static String user_nickname;
	public static String user_email;
	public static String user_mob;
	public static String user_sex;
	public static String user_birthday;
	public static String user_head;
	public static String user_create_time;
	public static String user_state;
	public static String user_signature;

	public static String level_id;
	public static String level_user_id;

	public static int level_mibi;
	public static int level_consumption;
	public static int level_level;
	public static int level_ranking;

	public static String serviceUrl;

	public static String access_token;
	public static String nname;
	public static String openid;
	public static String face;
	public static String type;
	public static boolean canSendVoice;

	/** 初始化资源 */
	public UserPrefenrence(SharedPreferences sharedPrefs)

	{
		super();
		prefs = sharedPrefs;
		prefs.registerOnSharedPreferenceChangeListener(this);
		loadPrefs(prefs);
	}

	/** 获得 SharedPreferences */
	public static SharedPreferences getSharedPreferences(Context context) {
		mContext = context;
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 清除所有数据
	 * <p>
	 */
	public static void clear(Context context) {
		SharedPreferences pref = getSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		// Removes every key in the default preferences, not only the ones mirrored here. The
		// reload afterwards resets each static field to its loadPrefs default, for example
		// firstOpen back to true.
		editor.clear();
		editor.commit();
		loadPrefs(pref);
	}

	/**
	 * 保存单个数据
	 * 
	 * @param context
	 * @param tag
	 * @param obj
	 */
	public static void save(Context context, String tag, Object obj) {
		SharedPreferences pref = getSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		// The branch is chosen by runtime type. save(ctx, PrefenrenceKeys.level_mibi, 5) boxes 5
		// as Integer and takes putInt. A Double, any other type or null matches no branch, so
		// commit runs with nothing to write.
		if (obj instanceof Integer) {
			editor.putInt(tag, Integer.parseInt(obj.toString()));
		} else if (obj instanceof Boolean) {
			editor.putBoolean(tag, Boolean.parseBoolean(obj.toString()));
		} else if (obj instanceof String) {
			editor.putString(tag, obj.toString());
		} else if (obj instanceof Float) {
			editor.putFloat(tag, Float.parseFloat(obj.toString()));
		} else if (obj instanceof Long) {
			editor.putLong(tag, Long.parseLong(obj.toString()));
		}
		editor.commit();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Ignores the changed key and the preferences passed in, and re-reads every field from the
		// static prefs.
		loadPrefs(prefs);

	}

	@Override
	protected void finalize() {
		// Unregisters only when the garbage collector finalizes this instance.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	/** 加载所有设置数据 */
	private static void loadPrefs(SharedPreferences prefs) {
		// Defaults when a key is absent: firstOpen is true, the other booleans are false, strings
		// are empty and ints are 0.
		firstOpen = prefs.getBoolean(PrefenrenceKeys.firstOpen, true);
		remberPasswd = prefs.getBoolean(PrefenrenceKeys.remberPasswd, false);
		autoLogin = prefs.getBoolean(PrefenrenceKeys.autoLogin, false);
		passWd = prefs.getString(PrefenrenceKeys.passWd, "");

		user_id = prefs.getString(PrefenrenceKeys.user_id, "");
		user_name = prefs.getString(PrefenrenceKeys.user_name, "");
		user_pwd = prefs.getString(PrefenrenceKeys.user_pwd, "");
		user_mid = prefs.getString(PrefenrenceKeys.user_mid, "");
		user_nickname = prefs.getString(PrefenrenceKeys.user_nickname, "");
		user_email = prefs.getString(PrefenrenceKeys.user_email, "");
		user_mob = prefs.getString(PrefenrenceKeys.user_mob, "");
		user_sex = prefs.getString(PrefenrenceKeys.user_sex, "");

		user_birthday = prefs.getString(PrefenrenceKeys.user_birthday, "");
		user_head = prefs.getString(PrefenrenceKeys.user_head, "");
		user_create_time = prefs.getString(PrefenrenceKeys.user_create_time, "");
		user_state = prefs.getString(PrefenrenceKeys.user_state, "");
		user_signature = prefs.getString(PrefenrenceKeys.user_signature, "");
		girl_nums = prefs.getString(PrefenrenceKeys.girl_nums, "");
		girl_max_nums = prefs.getString(PrefenrenceKeys.girl_max_nums, "");
		level_id = prefs.getString(PrefenrenceKeys.level_id, "");
		level_user_id = prefs.getString(PrefenrenceKeys.level_user_id, "");

		// These four are read with getInt, so a value stored under one of these keys as a string
		// would make getInt throw ClassCastException.
		level_mibi = prefs.getInt(PrefenrenceKeys.level_mibi, 0);
		level_consumption = prefs.getInt(PrefenrenceKeys.level_consumption, 0);
		level_level = prefs.getInt(PrefenrenceKeys.level_level, 0);
		level_ranking = prefs.getInt(PrefenrenceKeys.level_ranking, 0);

		access_token = prefs.getString(PrefenrenceKeys.access_token, "");
		nname = prefs.getString(PrefenrenceKeys.nname, "");
		openid = prefs.getString(PrefenrenceKeys.openid, "");
		face = prefs.getString(PrefenrenceKeys.face, "");
		type = prefs.getString(PrefenrenceKeys.type, "");

		gender = prefs.getString(PrefenrenceKeys.gender, "");

		serviceUrl = prefs.getString(PrefenrenceKeys.serviceUrl, "");

		is_girl = prefs.getBoolean(PrefenrenceKeys.is_girl, false);

		isLoginForChat = prefs.getBoolean(PrefenrenceKeys.isLoginForChat, false);

		canSendVoice = prefs.getBoolean(PrefenrenceKeys.canSendVoice, false);
	}

}
