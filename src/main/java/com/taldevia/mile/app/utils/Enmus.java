/*
 * Integer codes 0x0 to 0x7 naming broadcast targets: none, home page, private chat, charging,
 * task, audition, topic and web.
 */
package com.taldevia.mile.app.utils;

public class Enmus {
	public static final int BROADCAST_NONE = 0x0;// 无
	public static final int BROADCAST_PRO_PAGE = 0x1;// 首页
	public static final int BROADCAST_CHAT = 0x2;// 私聊
	public static final int BROADCAST_CHARGE = 0x3;// 收费
	public static final int BROADCAST_TASK = 0x4;// 任务
	public static final int BROADCAST_AUDITION = 0x5;// 试听
	public static final int BROADCAST_TOPIC = 0x6;// 话题
	public static final int BROADCAST_WEB = 0x7;// web

}
