/*
 * Keeps one unread-push counter in a private preference file and sends the broadcast action
 * broadcast_avos_msg_changed after each change, so listeners can re-read getUnreadMsgCount after
 * clear or addUnreadMsgCount.
 */
package com.taldevia.mile.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldevia.mile.app.utils.Utils;

public class AvosMsgPref {
	private static final String NAME = "avos_msg_preference";

	private static final String UNREAD_MSG_COUNT = "avos_unread_msg_count";

	private Context context;
	private SharedPreferences pref;

	public AvosMsgPref(Context context) {
		this.context = context;
		pref = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 未读消息数清零
	 * <p>
	 */
	public void clear() {
		pref.edit().putInt(UNREAD_MSG_COUNT, 0).commit();
		Utils.sendBroadcast(context, "broadcast_avos_msg_changed");
	}

	public int getUnreadMsgCount() {
		return pref.getInt(UNREAD_MSG_COUNT, 0);
	}

	public void addUnreadMsgCount() {
		// Reads, then writes: a stored 3 is pre-incremented to 4 and committed, and a missing key
		// starts from 0 and becomes 1.
		int count = getUnreadMsgCount();
		pref.edit().putInt(UNREAD_MSG_COUNT, ++count).commit();
		Utils.sendBroadcast(context, "broadcast_avos_msg_changed");
	}
}
