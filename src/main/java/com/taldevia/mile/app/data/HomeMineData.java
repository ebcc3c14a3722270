package com.taldevia.mile.app.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述：“我”页面列表的条目（image 图标、text 标题、group 分组）
 * Row order is what HomeMineFragment's click handler expects: girls get task center, convert
 * center, recharge, settings; members get task center, recharge, settings and the audition row.
 */
public class HomeMineData {

	/**
	 * Each row is a map with the keys image (a drawable id), text and group (a string).
	 */
	private static HashMap<String, Object> item(int image, String text, String group) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("image", image);
		map.put("text", text);
		map.put("group", group);
		return map;
	}

	/** 美星的列表 */
	public static ArrayList<HashMap<String, Object>> getGirlListData() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		list.add(item(android.R.drawable.ic_menu_agenda, "任务中心", "1"));
		list.add(item(android.R.drawable.ic_menu_rotate, "兑换中心", "1"));
		list.add(item(android.R.drawable.ic_menu_add, "充值", "2"));
		list.add(item(android.R.drawable.ic_menu_preferences, "设置", "3"));
		return list;
	}

	/**
	 * 会员的列表
	 * @param showAudition 是否显示海选条目
	 * @param auditionState 海选状态文字，null 表示还没有申请
	 */
	public static ArrayList<HashMap<String, Object>> getUserListData(boolean showAudition, String auditionState) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		list.add(item(android.R.drawable.ic_menu_agenda, "任务中心", "1"));
		list.add(item(android.R.drawable.ic_menu_add, "充值", "2"));
		list.add(item(android.R.drawable.ic_menu_preferences, "设置", "3"));
		// The audition row comes only when asked and is always last, at index 3 in the members'
		// list.
		if (showAudition) {
			// A null state offers to apply. Otherwise the state goes in the brackets, e.g. "X"
			// gives "美星海选（X）".
			String text = auditionState == null ? "申请美星" : "美星海选（" + auditionState + "）";
			list.add(item(android.R.drawable.ic_menu_myplaces, text, "4"));
		}
		return list;
	}
}
